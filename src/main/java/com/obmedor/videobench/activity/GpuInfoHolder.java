/*
 * Holds GPU description strings for DeviceInfoActivity; every field starts as an empty string
 * rather than null.
 */
package com.obmedor.videobench.activity;

final class GpuInfoHolder {
    String gpuModel;
    String gpuVendor;
    String gpuName;
    String gpuFrequency;
    String gpuMemory;
    String gpuDriver;
    final DeviceInfoActivity activity;
    
    GpuInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
        
        gpuModel = "";
        gpuVendor = "";
        gpuName = "";
        gpuFrequency = "";
        gpuMemory = "";
        gpuDriver = "";
    }

    static String[] toArray(GpuInfoHolder holder) {
        // Uses gpuName as the first entry when it contains "MT", and gpuModel otherwise, followed
        // by driver and memory; vendor and frequency are never returned.
        return holder.gpuName != null && holder.gpuName.contains("MT")
                ? new String[] { holder.gpuName, holder.gpuDriver, holder.gpuMemory }
                : new String[] { holder.gpuModel, holder.gpuDriver, holder.gpuMemory };
    }
}
