/*
 * Listens for battery-change and connectivity broadcasts for a DeviceInfoActivity and writes the
 * results back into it. A battery broadcast fills the activity's batteryInfo level and temperature
 * strings, then calls showBatteryInfo. A connectivity broadcast makes the activity refresh its
 * networkInfo first, then passes a type label to showNetworkType.
 */
package com.obmedor.videobench.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;

/**
 * 自定义的一个BroadcastReceiver，用于实时更新界面的相关信息
 */
final class DeviceInfoReceiver extends BroadcastReceiver {

    /**
     * Activity whose batteryInfo and networkInfo fields this receiver reads and writes.
     */
    final DeviceInfoActivity activity;
    
    DeviceInfoReceiver(DeviceInfoActivity deviceInfoActivity) {
		super();
		this.activity = deviceInfoActivity;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // 显示电池的百分比
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Integer percent, truncated: level 47 of scale 50 gives 4700 / 50 = 94, shown as
            // "94%".
            String percent = String.valueOf((level * 100) / scale);
            activity.batteryInfo.level = percent + "%";
            //电池温度
            int temperature = intent.getIntExtra("temperature", 0);
            // The extra is in tenths of a degree, so 315 becomes 31.5. The "#.#" pattern keeps at
            // most one decimal and drops a trailing zero, so 300 shows as "30".
            double batteryTem = temperature * 0.1;
            DecimalFormat df = new DecimalFormat("#.#");           
            activity.batteryInfo.temperature = df.format(batteryTem);
            DeviceInfoActivity.showBatteryInfo(activity);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Must run before the check below, which reads the networkInfo that this call
            // refreshes.
            activity.refreshNetworkInfo();
            String info = null;
            if (activity.networkInfo == null || !activity.networkInfo.isAvailable()) {
                info = "No Access";
            } else {
                info = activity.networkInfo.getTypeName();
            }
            DeviceInfoActivity.showNetworkType(activity, info);
        }
    }
}
