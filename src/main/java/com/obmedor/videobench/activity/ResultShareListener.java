/*
 * Opens the share dialog from the result screen, counting a tracking event and passing the total
 * score as an int extra named totalScore.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//测试结果分享按钮点击监听器
final class ResultShareListener implements View.OnClickListener {
    final TestResultActivity activity;

    ResultShareListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_share_v");
        Intent intent = new Intent(this.activity.context, ShareDialogActivity.class);
        // The cast narrows the activity's score and drops any fraction, so a score of 87.9 would
        // be sent as 87.
        intent.putExtra("totalScore", (int) this.activity.totalScore);
        this.activity.startActivity(intent);
    }
}
