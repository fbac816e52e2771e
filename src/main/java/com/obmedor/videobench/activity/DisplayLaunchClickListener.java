package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

//显示启动点击监听器
final class DisplayLaunchClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    DisplayLaunchClickListener(VideoMainActivity paramVideoMainActivity) {
        this.activity = paramVideoMainActivity;
    }

    /**
     * Opens DisplayActivity with testType 1, whereas the screen test button passes 2.
     */
    @Override
    public final void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity.context, DisplayActivity.class);
        localIntent.putExtra("testType", 1);
        this.activity.startActivity(localIntent);
    }
}
