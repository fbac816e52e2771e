/*
 * Shows or hides the result list's jump-to-bottom and jump-to-top buttons according to the scroll
 * position. Before that, it passes each scroll event on to the position logger.
 */
package com.obmedor.videobench.activity;

import android.view.View;
import android.widget.AbsListView;

//测试结果listView滚动提示监听器
final class ResultScrollIndicatorListener implements AbsListView.OnScrollListener {
    final TestResultActivity activity;

    final ResultScrollLogListener scrollLog;

    ResultScrollIndicatorListener(TestResultActivity activity) {
        this.activity = activity;
        this.scrollLog = new ResultScrollLogListener(activity);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list keeps one scroll listener, so this one also records the position for the D-pad.
        this.scrollLog.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The three checks run in order, and a later match overrides an earlier one. With 10 items
        // all visible from item 0, the first check shows bottom, the second swaps to top, and the
        // third hides both. A middle position such as first 3 and 4 visible out of 20 matches
        // none, so the buttons keep their last state.
        if (firstVisibleItem == 0) {
            this.activity.toBottomButton.setVisibility(View.VISIBLE);
            this.activity.toTopButton.setVisibility(View.INVISIBLE);
        }
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            this.activity.toBottomButton.setVisibility(View.INVISIBLE);
            this.activity.toTopButton.setVisibility(View.VISIBLE);
        }
        if (visibleItemCount == totalItemCount) {
            this.activity.toBottomButton.setVisibility(View.INVISIBLE);
            this.activity.toTopButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
