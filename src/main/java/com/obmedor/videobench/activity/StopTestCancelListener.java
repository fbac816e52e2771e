/*
 * Handles the cancel button of the stop-test dialog. It counts the cancel event and dismisses the
 * dialog, leaving the test running.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.point.PointTracker;

//停止测试对话框取消监听器
final class StopTestCancelListener implements DialogInterface.OnClickListener {
    final TestMoviePlayerActivity activity;

    StopTestCancelListener(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PointTracker.getInstance(this.activity.context).countEvent("event_stoptest_cancle_v");
        dialog.dismiss();
    }
}
