/*
 * Reruns refreshDynamicInfo every 5000 ms by reposting itself to refreshHandler; clearing
 * activity.refreshing ends the loop at the next run.
 */
package com.obmedor.videobench.activity;

final class RefreshRunnable implements Runnable {
    final DeviceInfoActivity activity;

    RefreshRunnable(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(activity.refreshing) {
            activity.refreshDynamicInfo();
            activity.refreshHandler.postDelayed(this, 5000);
        }
    }
}
