/*
 * Adds a pull-down header to a ListView. initHeader inflates and measures the header, hides it
 * with a negative top padding equal to its height, and registers this list as its own scroll
 * listener, so firstVisibleItem shows whether the list is at its top. onTouchEvent tracks a drag
 * begun at the top, moves state through updateHeaderState and shifts the header by a third of the
 * finger's travel; a release past the threshold calls onAction. Every event still reaches ListView
 * so ordinary scrolling continues.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmedor.videobench.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh list. While dragging it goes DONE to PULL_To_REFRESH, then RELEASE_To_REFRESH past
 * the threshold. On release it goes to REFRESHING and stays there until onRefreshComplete.
 * Nothing is handled before setOnRefreshListener.
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    private RotateAnimation flipAnimation; // 向上翻转
    private RotateAnimation reverseAnimation; // 向下反转

    private LinearLayout headerView;

    private TextView lastUpdatedText;
    private TextView tipsText;
    private ImageView arrowImage;
    private ProgressBar progressBar;


    private int startY; // 开始拖动时手指的纵坐标

    private int state;

    /**
     * isArrowFlipped stays true from entering RELEASE_To_REFRESH until a release, so a return to
     * PULL_To_REFRESH plays the reverse rotation. isDragging marks a gesture whose start point is
     * recorded.
     */
    private boolean isArrowFlipped;
    private boolean isDragging;

    /**
     * The UI for each state is set in updateHeaderState. RELEASE_To_REFRESH shows list_songkai with
     * the arrow flipped, PULL_To_REFRESH shows list_drag, and REFRESHING shows the progress
     * bar.
     */
    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_To_REFRESH = 1;
    private final static int REFRESHING = 2;

    private final static int LOADING = 4;

    private final static int DONE = 3;
    private LayoutInflater inflater;

    /**
     * Set by onScroll; a drag can only begin while this is 0.
     */
    private int firstVisibleItem;
    private final static int RATIO = 3; // 实际的padding的距离与界面上偏移距离的比例

    private boolean refreshEnabled;

    private ActionListener onRefreshListener;

    private int headerWidth;
    /**
     * Serves both as the hidden offset and as the pull needed to arm a refresh, measured as finger
     * travel divided by RATIO.
     */
    private int headerHeight;

    public DragListView(Context context, AttributeSet attrs){
        super(context, attrs);
        initHeader(context);
    }

    public DragListView(Context context){
        super(context);
        initHeader(context);
    }

    /**
     * 初始化list的头部
     *
     * @param context
     */
    private void initHeader(Context context){
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so getLayoutParams returns null and the MATCH_PARENT by
        // WRAP_CONTENT default below applies.
        headerView = (LinearLayout) inflater.inflate(R.layout.head, null); //获取headView
        //从headView找到箭头图标
        arrowImage = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);

        progressBar = (ProgressBar) headerView
                .findViewById(R.id.head_progressBar);
        tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);
        //测量headView真实的高度
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Measuring with an unspecified width, and an unspecified height unless a positive height
        // is fixed, gives the header's natural size before the list lays it out.
        int viewWidth = getChildMeasureSpec(0, 0, layoutParams.width);
        int viewHeight = layoutParams.height;
        int vHeight;
        if (viewHeight > 0) {
            vHeight = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        } else {
            vHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        headerView.measure(viewWidth, vHeight);

        //headView 的真实高度 ，留存待用
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // 设置topPadding的值为负的header View高度,即将其隐藏在最上方
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
        //设置 head view 到屏幕上.
        addHeaderView(headerView, null, false);
        //设置滚动监听器
        setOnScrollListener(this);

        //绕自身中心从0度转到-180度
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        //  保持并固定在动画转换后的状态
        flipAnimation.setFillAfter(true);

        // Both rotations keep their end angle. The flip runs 250 ms and the reverse 200 ms.
        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        // Touch handling stays off until setOnRefreshListener.
        state = DONE;
        refreshEnabled = false;
    }

    /**
     * 不同状态的ui表现
     */
    private void updateHeaderState() {
        // RELEASE_To_REFRESH restarts the flip each time it is entered. DONE resets the arrow
        // image and hides the header again. REFRESHING sets top padding 0 so the whole header
        // stays visible while the refresh runs.
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipAnimation);
                tipsText.setText(getContext().getString(R.string.list_songkai));
                Log.v("listview", "当前状态，松开刷新");
                break;
            case PULL_To_REFRESH:
                //隐藏progressBar
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE); //再次显示上次更新时间
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // 由RELEASE_To_REFRESH状态退回时箭头转回原方向
                if (isArrowFlipped) {
                    isArrowFlipped = false;
                    //清理动画并安装
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(reverseAnimation);
                }
                //改变标题内容
                tipsText.setText(getContext().getString(R.string.list_drag));
                Log.v("listview", "当前状态，下拉刷新");
                break;
            case REFRESHING:
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation(); //取消动画
                arrowImage.setVisibility(View.GONE);
                tipsText.setText(getContext().getString(R.string.list_refreshing));
                lastUpdatedText.setVisibility(View.VISIBLE); //显示上次更新时间
                Log.v("listview", "当前状态,正在刷新...");
                break;
            case DONE:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.arrow_down);
                tipsText.setText(getContext().getString(R.string.list_drag));
                lastUpdatedText.setVisibility(View.VISIBLE); //显示上次更新时间
                Log.v("listview", "当前状态，done");
                break;
        }

    }

    /**
     * The only way out of REFRESHING; until it is called, moves and releases are ignored.
     */
    public final void onRefreshComplete() {
        state = DONE;
        // The stamp uses the default locale and time zone, with two spaces between the date and
        // the time.
        String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date());
        String time = getContext().getString(R.string.list_recent);
        //显示最近刷新
        lastUpdatedText.setText(time + date);
        updateHeaderState();
    }

    /**
     * 设置适配器并更新当前时间
     *
     * @param adapter
     */
    public final void setAdapterAndUpdateTime(BaseAdapter adapter) {
        // Uses the same stamp format as onRefreshComplete.
        String date = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date());
        String time = getContext().getString(R.string.list_recent);
        lastUpdatedText.setText(time + date);
        //设置新的adapter
        super.setAdapter(adapter);
    }

    public final void setOnRefreshListener(ActionListener refreshListener) {
        // A null listener still enables pulling. A release past the threshold then enters
        // REFRESHING with no callback and stays there until onRefreshComplete.
        this.onRefreshListener = refreshListener;
        refreshEnabled = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            switch (ev.getAction()) {
                //按下
                case MotionEvent.ACTION_DOWN:
                    //如果滚动到顶部
                    if (firstVisibleItem == 0) {
                        // A down away from the top starts nothing. ACTION_MOVE can still begin the
                        // drag once the list reaches its top, taking that move's y as startY.
                        if (!isDragging) {
                            isDragging = true;
                            startY = (int) ev.getY();
                        }


                    }
                    break;
                //放手
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release or cancel short of the threshold hides the header. One past it
                    // starts the refresh and calls onAction once.
                    if (state != REFRESHING && state != LOADING) {
                        if (state == PULL_To_REFRESH) {
                            state = DONE;
                            updateHeaderState();
                        }
                        if (state == RELEASE_To_REFRESH) {
                            //     触发刷新器，欲重新刷新
                            state = REFRESHING;
                            updateHeaderState();
                            //若存在刷新器
                            if (onRefreshListener != null) {
                                onRefreshListener.onAction();
                            }
                        }
                    }
                    // Both flags reset on every release or cancel, so the next gesture starts a
                    // fresh drag.
                    isDragging = false;
                    isArrowFlipped = false;
                    break;
                //开始滚动
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    if (!isDragging && firstVisibleItem == 0) {
                        Log.v("listview", "在move时候记录下位置");
                        isDragging = true;
                        startY = tempY;
                    }
                    //正在刷新或未开始拖动时不处理
                    if (state == REFRESHING || !isDragging || state == LOADING) {
                        break;
                    }

                    // The three state blocks run in order within one move, so a change made by an
                    // earlier block is seen by later ones. DONE to PULL_To_REFRESH is checked
                    // last, and its padding is still applied in the same event.
                    if (state == RELEASE_To_REFRESH) {
                        //把选定设置为0，使得你下拉的时候不至于从中间开始拖动
                        setSelection(0);
                        // Dropping back under the threshold while still below the start point
                        // returns to PULL_To_REFRESH. isArrowFlipped is still true here, so
                        // updateHeaderState turns the arrow back.
                        if ((tempY - startY) / RATIO < headerHeight && (tempY - startY) > 0) {
                            state = PULL_To_REFRESH;
                            updateHeaderState();
                            Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
                        }
                        //手指直接又回到了起始位置
                        else if (tempY - startY <= 0) {
                            state = DONE;
                            updateHeaderState();
                            Log.v("listview", "由松开刷新状态转变到done状态");
                        }


                    }
                    if (state == PULL_To_REFRESH) {
                        setSelection(0);
                        //下拉距离足够时进入松开刷新状态
                        if (((tempY - startY) / RATIO) >= headerHeight) {
                            // With headerHeight 60, a 180-pixel drag gives 60 and reaches
                            // RELEASE_To_REFRESH; the header then sits at top padding 0.
                            state = RELEASE_To_REFRESH;
                            isArrowFlipped = true;
                            updateHeaderState();
                        }
                        //手指直接又回到了起始位置
                        else if (tempY - startY <= 0) {
                            state = DONE;
                            updateHeaderState();
                        }
                    }

                    if (state == DONE) {
                        //向下拖动时由DONE进入下拉刷新状态
                        if (tempY - startY > 0) {
                            state = PULL_To_REFRESH;
                            updateHeaderState();
                        }
                    }

                    //随拖动距离更新头部的padding
                    if (state == PULL_To_REFRESH) {
                        // Example with headerHeight 60: a 90-pixel drag gives 30 after integer
                        // division, so the top padding is -30 and half the header shows.
                        headerView.setPadding(0, -1
                                * headerHeight + (tempY - startY)
                                / RATIO, 0, 0);

                    }
                    if (state == RELEASE_To_REFRESH) {
                        // Past the threshold the padding turns positive: a 240-pixel drag with
                        // headerHeight 60 gives 80 - 60 = 20 pixels of space above the header.
                        headerView.setPadding(0,
                                (tempY - startY) / RATIO - headerHeight, 0, 0);
                    }
                    break;
            }
        }
        // Always defers to ListView, so the list keeps scrolling during a pull and the return
        // value is ListView's own.
        return super.onTouchEvent(ev);
    }

}
