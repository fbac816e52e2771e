/*
 * Groups storage, memory, CPU, model, brand, screen and OS version strings for DeviceInfoActivity,
 * with a loaded flag that starts false.
 */
package com.obmedor.videobench.activity;

/** CPU cpu frequency内存 合辑 */
final class CpuInfoHolder {

    String rom;
    String ram;
    String cpu;
    String cpuFrequency;
    String model;
    String brand;
    String screen;
    String androidVersion;
    String kernel;
    
    boolean loaded;

    final DeviceInfoActivity activity;
    
    CpuInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
        this.loaded = false;
    }
    /**
     * Returns eight entries from rom to androidVersion; kernel is not included in the array.
     */
    public final String[] toArray() {
        return new String[] { rom, ram, cpu, cpuFrequency, model, brand,
                screen, androidVersion };
        
    }
}
