/*
 * Opens the device-info screen when its button is clicked. It counts the tracking event before the
 * launch, so each click is recorded once.
 */
package com.obmedor.videobench.activity;

import android.content.Intent;
import android.view.View;

import com.obmedor.videobench.point.PointTracker;

//设备信息点击监听器
final class DeviceInfoClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    DeviceInfoClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PointTracker.getInstance(this.activity.context).countEvent("event_look_deviceino_v");
        Intent intent = new Intent(this.activity.context, DeviceInfoActivity.class);
        this.activity.startActivity(intent);
    }
}
