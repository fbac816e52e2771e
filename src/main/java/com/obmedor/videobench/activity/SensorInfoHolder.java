/*
 * Holds sensor name, vendor, type and version strings for DeviceInfoActivity; toArray returns all
 * four in that order, nulls included.
 */
package com.obmedor.videobench.activity;

final class SensorInfoHolder {
    String sensorName;
    String vendor;
    String sensorType;
    String version;
    
    final DeviceInfoActivity activity;
    
    SensorInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(SensorInfoHolder holder) {
        return new String[] { holder.sensorName, holder.vendor, holder.sensorType, holder.version };
    }
}
