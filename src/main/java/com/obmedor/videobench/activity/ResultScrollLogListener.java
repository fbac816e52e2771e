/*
 * Copies the list's first visible position and visible item count onto the result activity at each
 * scroll, and logs the first position. It keeps no state of its own.
 */
package com.obmedor.videobench.activity;

import android.util.Log;
import android.widget.AbsListView;

//测试结果listView滚动日志监听器
final class ResultScrollLogListener implements AbsListView.OnScrollListener {
    final TestResultActivity activity;

    ResultScrollLogListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.firstVisibleIndex = firstVisibleItem;
        this.activity.visibleCount = visibleItemCount;
        Log.d(this.activity.logTag + "-onScroll-lastVisibleItem", "lastVisibleItem=" + this.activity.firstVisibleIndex);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
