/*
 * Closes the device-info screen when its close view is clicked, by finishing the activity.
 */
package com.obmedor.videobench.activity;

import android.view.View;

//设备信息关闭点击监听器
final class DeviceInfoCloseListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceInfoCloseListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
