/*
 * Holds memory figures as strings for DeviceInfoActivity; toArray puts swap ahead of total,
 * followed by available, free and cached.
 */
package com.obmedor.videobench.activity;

final class MemoryInfoHolder {
    String total;
    String swap;
    String available;
    String free;
    String cached;
    
    final DeviceInfoActivity activity;
    
    MemoryInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(MemoryInfoHolder holder) {
        return new String[] { holder.swap, holder.total, holder.available, holder.free, holder.cached };
    }
}
