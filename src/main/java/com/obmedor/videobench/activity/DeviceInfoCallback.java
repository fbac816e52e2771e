/*
 * Handles the retry action of the device-info screen. It reloads the device details only when the
 * network is up and no load is under way; otherwise it shows the no-network view again.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.view.ActionListener;

//点击了重试的回调
final class DeviceInfoCallback  implements ActionListener {

    final DeviceInfoActivity activity;

    DeviceInfoCallback(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        if ((NetUtils.isNetworkConnected(this.activity.context)) && (this.activity.deviceInfoTask == null)) {
            this.activity.loadDeviceInfo();
            return;
        }
        this.activity.noNetworkView.showNoNetwork();
    }
}
