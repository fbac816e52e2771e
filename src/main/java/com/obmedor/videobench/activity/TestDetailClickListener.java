package com.obmedor.videobench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//测试详情(探测)点击监听器
final class TestDetailClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    TestDetailClickListener(VideoMainActivity paramVideoMainActivity) {
        this.activity = paramVideoMainActivity;
    }

    /**
     * Opens the result screen with the stored test result. The layout stays disabled until message
     * 135 arrives 2 s later.
     */
    @Override
    public final void onClick(View paramView) {
        PointTracker.getInstance(this.activity.context).countEvent("event_testdetail_v");
        this.activity.scoreLevelLayout.setClickable(false);
        this.activity.handler.sendEmptyMessageDelayed(135, 2000L);
        Intent localIntent = new Intent(this.activity.context, TestResultActivity.class);
        Bundle localBundle = new Bundle();
        // The receiver must read the bundle under "testResult" and the result under
        // "videoTestResult".
        localBundle.putSerializable("videoTestResult", this.activity.lastScore);
        localIntent.putExtra("testResult", localBundle);
        this.activity.startActivity(localIntent);
    }
}
