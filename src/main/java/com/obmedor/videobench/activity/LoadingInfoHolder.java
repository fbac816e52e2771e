/*
 * Holds the loading text and detail strings for DeviceInfoActivity.
 */
package com.obmedor.videobench.activity;

final class LoadingInfoHolder {
    
    String loadingText;
    String loadingDetail;

    final DeviceInfoActivity activity;
    
    LoadingInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
        
    }

    /**
     * Writes "loading" into either null field on the holder itself before returning, so later
     * reads see the placeholder too; the result is always two entries, text then detail.
     */
    static String[] toArray(LoadingInfoHolder holder) {
        if (holder.loadingText == null) {
            holder.loadingText = "loading";
        }
        if (holder.loadingDetail == null) {
            holder.loadingDetail = "loading";
        }
        return new String[] { holder.loadingText, holder.loadingDetail };
    }
}
