/*
 * Handles the retry action of the loading view for DeviceInfoActivity.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.view.ActionListener;

final class RetryListener implements ActionListener {
    
    final DeviceInfoActivity activity;

    RetryListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAction() {
        // Requests device info again only when the network is connected and no deviceResponse
        // exists yet; in every other case the loading view is just dismissed.
        if(NetUtils.isNetworkConnected(activity.context)) {
            if(activity.deviceResponse == null) {
                activity.requestDeviceInfo();
            } else {
                activity.loadingView.dismiss();
            }
        } else {
            activity.loadingView.dismiss();
        }
    }
}
