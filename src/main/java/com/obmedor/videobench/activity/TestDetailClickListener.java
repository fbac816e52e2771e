/*
 * Opens the detailed result of the last test. It counts a tracking event and disables the score
 * block for two seconds; message 135 re-enables it.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//测试详情(探测)点击监听器
final class TestDetailClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    TestDetailClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_testdetail_v");
        this.activity.scoreLevelLayout.setClickable(false);
        this.activity.handler.sendEmptyMessageDelayed(135, 2000L);
        Intent intent = new Intent(this.activity.context, TestResultActivity.class);
        // The score goes inside a Bundle under videoTestResult, and that Bundle in turn goes under
        // the extra testResult, so the receiver must read both keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoTestResult", this.activity.lastScore);
        intent.putExtra("testResult", bundle);
        this.activity.startActivity(intent);
    }
}
