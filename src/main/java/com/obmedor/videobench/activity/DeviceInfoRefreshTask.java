/*
 * Refreshes the device details every 5000 ms while the activity's isRefreshing flag holds. Each
 * run posts itself again, so clearing the flag ends the loop at the next run.
 */
package com.obmedor.videobench.activity;

//设备信息刷新任务
final class DeviceInfoRefreshTask implements Runnable {
    final DeviceInfoActivity activity;

    DeviceInfoRefreshTask(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.isRefreshing) {
            this.activity.refreshDeviceInfo();
            this.activity.handler.postDelayed(this, 5000L);
        }
    }
}
