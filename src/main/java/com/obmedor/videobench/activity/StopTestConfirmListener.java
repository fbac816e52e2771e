/*
 * Handles the confirm button of the stop-test dialog. It counts the confirm event, dismisses the
 * dialog and then asks the player activity to stop the test.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.point.PointTracker;

//停止测试对话框确认监听器
final class StopTestConfirmListener implements DialogInterface.OnClickListener {
    final TestMoviePlayerActivity activity;

    StopTestConfirmListener(TestMoviePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PointTracker.getInstance(this.activity.context).countEvent("event_stoptest_confirm_v");
        dialog.dismiss();
        this.activity.stopTest();
    }
}
