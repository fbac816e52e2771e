/*
 * Wraps the device model string for DeviceInfoActivity; toArray returns it as a one-element array.
 */
package com.obmedor.videobench.activity;

final class ModelInfoHolder {
    String model;
    
    final DeviceInfoActivity activity;
    
    ModelInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(ModelInfoHolder holder) {
        return new String[] { holder.model };
    }
}
