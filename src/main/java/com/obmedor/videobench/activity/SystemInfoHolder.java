/*
 * Groups OS and build strings for DeviceInfoActivity.
 */
package com.obmedor.videobench.activity;

/** OS合辑 */
final class SystemInfoHolder {
    String sdkVersion;
    String buildId;
    String systemVersion;
    String buildDate;
    String bootloader;
    String securityPatch;
    String baseband;
    String hardware;
    String fingerprint;
    final DeviceInfoActivity activity;
    
    SystemInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Array order differs from field order: buildId, sdkVersion, systemVersion, fingerprint,
     * buildDate, baseband, securityPatch, hardware, bootloader. Code that indexes the array must
     * follow this list.
     */
    static String[] toArray(SystemInfoHolder holder) {
        return new String[] { holder.buildId, holder.sdkVersion, holder.systemVersion, holder.fingerprint,
                holder.buildDate, holder.baseband, holder.securityPatch, holder.hardware, holder.bootloader };
    }
}
