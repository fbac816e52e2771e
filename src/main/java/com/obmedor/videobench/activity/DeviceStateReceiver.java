/*
 * Turns battery-change broadcasts into level and temperature text on the activity's batteryInfo,
 * and turns connectivity broadcasts into a refreshed network type label.
 */
package com.obmedor.videobench.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;

/**
 * 广播接收 处理电池状态和网络状态
 */
final class DeviceStateReceiver extends BroadcastReceiver {

    final DeviceInfoActivity activity;

    DeviceStateReceiver(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Integer percentage from the level and scale extras, defaulting to 0 and 100; e.g.
            // level 45 with scale 50 gives 4500 / 50 = 90.
            String batteryValue = String.valueOf(intent.getIntExtra("level", 0) * 100
                    / intent.getIntExtra("scale", 100));
            activity.batteryInfo.level = batteryValue + "%";

            // The temperature extra is in tenths of a degree, so 315 becomes 31.5, which the #.#
            // format keeps to one decimal.
            double temp = intent.getIntExtra("temperature", 0) * 0.1;
            DecimalFormat df = new DecimalFormat("#.#");
            activity.batteryInfo.temperature = df.format(temp);

            DeviceInfoActivity.showBatteryInfo(activity);

        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            activity.updateNetworkInfo();

            // Stays "No Access" when the refreshed networkInfo is null or not available.
            String netWorkType = "No Access";
            if (activity.networkInfo != null && activity.networkInfo.isAvailable()) {
                netWorkType = activity.networkInfo.getTypeName();
            }

            DeviceInfoActivity.showNetworkType(activity, netWorkType);
        }
    }
}
