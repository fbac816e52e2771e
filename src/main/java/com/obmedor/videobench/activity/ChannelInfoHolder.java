/*
 * Holds channel, region, country and carrier strings for DeviceInfoActivity. toArray puts region
 * before channel, so callers indexing its result must follow that order, not the field order.
 */
package com.obmedor.videobench.activity;

import com.obmedor.videobench.download.NetUtils;

final class ChannelInfoHolder {
    String channel;
    String region;
    String country;
    String carrier;
    
    final DeviceInfoActivity activity;
    
    ChannelInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(ChannelInfoHolder holder) {
        "CN".equals(NetUtils.getCountryCode(holder.activity.context));
        return new String[] { holder.region, holder.channel, holder.country, holder.carrier };
    }
}
