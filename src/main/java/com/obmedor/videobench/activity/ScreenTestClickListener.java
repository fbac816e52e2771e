/*
 * Starts the screen test from the main screen with testType 2, counting a tracking event first.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//屏幕测试点击监听器
final class ScreenTestClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    ScreenTestClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_screentest_v");
        // Clicks in the next two seconds are ignored, so a quick double press starts only one
        // test; the handler's message 133 turns the button back on.
        this.activity.screenTestButton.setClickable(false); // 屏幕测试按钮暂时不可点击
        this.activity.handler.sendEmptyMessageDelayed(133, 2000L); // 2秒后恢复可点击
        Intent intent = new Intent(this.activity.context, DisplayActivity.class);
        intent.putExtra("testType", 2);
        this.activity.startActivity(intent);
    }
}
