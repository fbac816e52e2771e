/*
 * Holds the battery level, temperature and health strings that DeviceInfoActivity shows as display
 * text.
 */
package com.obmedor.videobench.activity;

final class BatteryInfoHolder {
    String level;
    String temperature;
    String health;
    final DeviceInfoActivity activity;
    
    BatteryInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }
}
