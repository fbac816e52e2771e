/*
 * Opens the display test with testType 1. The screen-test button opens the same activity with
 * testType 2, so the two launches differ only in that extra.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

//显示启动点击监听器
final class DisplayLaunchClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    DisplayLaunchClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity.context, DisplayActivity.class);
        intent.putExtra("testType", 1);
        this.activity.startActivity(intent);
    }
}
