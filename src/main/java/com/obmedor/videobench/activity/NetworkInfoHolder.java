/*
 * Holds IP, MAC, SSID, signal and type strings for DeviceInfoActivity; toArray returns them in
 * that field order, nulls included.
 */
package com.obmedor.videobench.activity;

final class NetworkInfoHolder {
    String ip;
    String mac;
    String ssid;
    String signal;
    String type;
    
    final DeviceInfoActivity activity;
    
    NetworkInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(NetworkInfoHolder holder) {
        return new String[] { holder.ip, holder.mac, holder.ssid, holder.signal, holder.type };
    }
}
