/*
 * Runs full-screen display tests in a ViewPager whose pages onCreate builds from the testType
 * intent extra. For type 2 it makes six solid-colour pages, then four pages that pair opposite
 * step gradients in grey, red, green and blue. For type 1 it only sets up a ThumbnailCache sized
 * from the heap. A DisplayHandler, created in the constructor, receives a delayed message after
 * startup. An optional Timer can drive page changes: restartAutoScrollTimer restarts it and
 * onDestroy stops it. Static helpers at package level set the note-shown flags on a given
 * instance.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.adapter.ViewListPagerAdapter;
import com.obmedor.videobench.tracking.AppUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DisplayActivity extends Activity {
    ViewPager displayPager;
    List<View> displayViews;
    /**
     * Only the static mark helpers below set these to true.
     */
    boolean greyNoteShown;
    boolean deadPixelNoteShown;
    boolean gammaNoteShown;
    /**
     * Backgrounds of the six type-2 colour pages, in page order. The field stays null for other
     * test types.
     */
    int[] colorValues;

    Timer autoScrollTimer;
    TimerTask autoScrollTask;
    Handler handler;
    private LayoutInflater layoutInflater;

    private android.support.v4.util.LruCache<Integer, Bitmap> bitmapCache;
    private ViewListPagerAdapter displayAdapter;

    private int screenHeight;
    private int viewHeight;


    private int testType;
    String logTag = DisplayActivity.class.getSimpleName();

    private View colorItemView;
    private View gammaItemView;
    private LinearLayout leftGammaLayout;
    private LinearLayout rightGammaLayout;

    private TextView leftBlock;
    private TextView rightBlock;
    private TextView gammaNoteView;
    private ImageView colorImageView;
    private TextView colorDetailView;

    /**
     * onCreate creates this map empty for every test type.
     */
    private HashMap<Integer, SoftReference<Bitmap>> softBitmapCache = null;

    /**
     * Working values for the gradient pages. onCreate resets them to 10 and 280 before each page,
     * so these starting values are replaced before any block uses them.
     */
    private int gammaStartValue = 10;
    private int gammaEndValue = 290;
    /**
     * For each of the eight blocks, this step is added to the dark end and subtracted from the
     * light end.
     */
    private final int gammaStep = 30;
    Context context;

    /**
     * The handler is built in the constructor, so it already exists when onCreate posts its
     * delayed message to it.
     */
    public DisplayActivity() {
        handler = new DisplayHandler(this);
    }

    /**
     * Does nothing unless a timer already exists. Otherwise it cancels the old timer and its task
     * and schedules a new AutoScrollTask on a new Timer, because a cancelled Timer cannot accept
     * new tasks.
     */
    static void restartAutoScrollTimer(DisplayActivity activity) {
        if (activity.autoScrollTimer != null) {
            activity.autoScrollTimer.cancel();
            activity.autoScrollTask.cancel();
            activity.autoScrollTimer = new Timer();
            activity.autoScrollTask = new AutoScrollTask(activity);
            // first run after 10 s, then every 5 s
            activity.autoScrollTimer.schedule(activity.autoScrollTask, 10000L, 5000L);
        }
    }

    /**
     * Static, so other classes can set the flag when they hold only the activity.
     */
    static void markGreyNoteShown(DisplayActivity activity) {
        activity.greyNoteShown = true;
    }

    static void markDeadPixelNoteShown(DisplayActivity activity) {
        activity.deadPixelNoteShown = true;
    }

    static void markGammaNoteShown(DisplayActivity activity) {
        activity.gammaNoteShown = true;
    }

    /**
     * Logs the key code and action, then passes the event to the default dispatch unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.d(logTag + "-dispatchKeyEvent", "dispatchKeyEvent  keyCode=" + keyCode + "  action=" + action);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_picture);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        displayPager = (ViewPager) findViewById(R.id.displayVP);
        Toast.makeText(context, context.getString(R.string.left_right_note), Toast.LENGTH_SHORT).show();

        handler.sendEmptyMessageDelayed(140, 1000);

        layoutInflater = LayoutInflater.from(context);

        softBitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

        screenHeight = AppUtils.getScreenHeight(context);
        int screenH = getWindowManager().getDefaultDisplay().getHeight();
        float density = context.getResources().getDisplayMetrics().density;
        Log.d("DeviceUtil-px2dip", "density=" + density);

        // One eighth of the screen height after setting aside 20 px. For example, a 1920 px screen
        // gives (1920 - 20) / 8 = 237 with integer division.
        viewHeight = (screenHeight - 20) / 8;

        // heightDip rounds pixels to dp. For example, 1920 / 3.0 + 0.5 = 640.5, which the int cast
        // cuts to 640.
        Log.d(logTag + "-initData", "screenSize=" + AppUtils.getScreenHeight(context) + " x " + context.getResources().getDisplayMetrics().widthPixels + "  heightDip="
                + (int) (screenHeight / density + 0.5F) + "  viewHeightValue=" + viewHeight + "  screenH=" + screenH);

        // Defaults to 1 when the extra is missing.
        testType = getIntent().getIntExtra("testType", 1);

        displayViews = new ArrayList<View>();
        if (testType == 1) {
            // Heap limit in KB, of which a tenth goes to the cache. For example, 262144 KB gives a
            // cacheSize of 26214 KB. The log divides by 1024 again to print MB.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 10;
            Log.d(logTag + "-initData", "maxMemory=" + maxMemory / 1024 + "   cacheSize=" + cacheSize);
            bitmapCache = new ThumbnailCache(this, cacheSize);
        } else if (testType == 2) {
            // One page per colour is added first, so the gradient pages begin at index 6.
            colorValues = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK, Color.WHITE};
            // Label for each colour page, matched to colorValues by index. The two arrays must
            // stay the same length, or noteValues[i] goes out of bounds.
            String[] noteValues = {"坏点测试", "坏点测试", "坏点测试", "坏点测试", "坏点测试", "坏点测试"};
            for (int i = 0; i < colorValues.length; i++) {
                colorItemView = layoutInflater.inflate(R.layout.display_item, null);
                colorImageView = (ImageView) colorItemView.findViewById(R.id.display_colorIV);
                colorDetailView = (TextView) colorItemView.findViewById(R.id.test_detailTV);
                colorImageView.setBackgroundColor(colorValues[i]);
                colorDetailView.setText(noteValues[i]);
                displayViews.add(colorItemView);
            }

            // Four gradient pages: i = 0 is grey, 1 is red, 2 is green and 3 is blue.
            for (int i = 0; i < 4; i++) {
                gammaItemView = layoutInflater.inflate(R.layout.gama_color, null);
                gammaNoteView = (TextView) gammaItemView.findViewById(R.id.test_detailnoteTV);
                // Reset for each page so every page starts its eight steps from the same two ends.
                gammaStartValue = 10;
                gammaEndValue = 280;
                leftGammaLayout = (LinearLayout) gammaItemView.findViewById(R.id.left_gama_view);
                rightGammaLayout = (LinearLayout) gammaItemView.findViewById(R.id.right_gama_view);

                // Before each block, start grows by 30 and end shrinks by 30. The left column
                // therefore runs 40, 70, up to 250, and the right column mirrors it from 250 down
                // to 40. Every value stays within 0 to 255, the range Color.rgb needs for each
                // component.
                for (int j = 0; j < 8; j++) {
                    leftBlock = new TextView(context);
                    // Weight 1 gives each of the eight blocks an equal share of its column.
                    LinearLayout.LayoutParams leftBlockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    leftBlockParams.setMargins(0, 5, 0, 5);
                    leftBlock.setLayoutParams(leftBlockParams);

                    rightBlock = new TextView(context);
                    LinearLayout.LayoutParams rightBlockParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    rightBlockParams.setMargins(0, 5, 0, 5);
                    rightBlock.setLayoutParams(rightBlockParams);

                    if (i == 0) {
                        gammaStartValue = gammaStartValue + gammaStep;
                        gammaEndValue = gammaEndValue - gammaStep;
                        leftBlock.setBackgroundColor(Color.rgb(gammaStartValue, gammaStartValue, gammaStartValue));
                        rightBlock.setBackgroundColor(Color.rgb(gammaEndValue, gammaEndValue, gammaEndValue));
                        gammaNoteView.setText("灰度测试");
                    } else if (i == 1) {
                        // Same steps as the grey page, in the red channel only. The assignments
                        // inside the calls move the values forward before they are painted.
                        leftBlock.setBackgroundColor(Color.rgb((gammaStartValue = gammaStartValue + gammaStep), 0, 0));
                        rightBlock.setBackgroundColor(Color.rgb(gammaEndValue = gammaEndValue - gammaStep, 0, 0));
                        gammaNoteView.setText("伽玛测试");
                    } else if (i == 2) {
                        leftBlock.setBackgroundColor(Color.rgb(0, (gammaStartValue = gammaStartValue + gammaStep), 0));
                        rightBlock.setBackgroundColor(Color.rgb(0, gammaEndValue = gammaEndValue - gammaStep, 0));
                        gammaNoteView.setText("伽玛测试");
                    } else if (i == 3) {
                        leftBlock.setBackgroundColor(Color.rgb(0, 0, (gammaStartValue = gammaStartValue + gammaStep)));
                        rightBlock.setBackgroundColor(Color.rgb(0, 0, gammaEndValue = gammaEndValue - gammaStep));
                        gammaNoteView.setText("伽玛测试");
                    }
                    leftGammaLayout.addView(leftBlock);
                    rightGammaLayout.addView(rightBlock);
                }
                // Each finished page is added after the colour pages, in order of i.
                displayViews.add(gammaItemView);
            }
        }
        // The adapter serves the views collected above as the pager's pages.
        displayAdapter = new ViewListPagerAdapter(context, displayViews);
        displayPager.setAdapter(displayAdapter);

        displayPager.setOnClickListener(new DisplayClickListener(this));
        displayPager.setOnPageChangeListener(new DisplayPageListener(this));
    }

    @Override
    protected void onDestroy() {
        Log.d(logTag + "-onDestroy", logTag + "-onDestroy" + "  方法被执行");
        // Stops the auto-scroll timer so its task cannot run after the activity is destroyed. A
        // null timer means none was ever created.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs, then falls back to the default handling, so key behaviour is unchanged.
        Log.d(logTag + "-onKeyDown", "onKeyDown  keyCode=" + keyCode + "  action=" + event.getAction());
        return super.onKeyDown(keyCode, event);
    }
}
