/*
 * Carries camera description strings for DeviceInfoActivity; toArray returns them in field order
 * (front, rear, API), nulls included.
 */
package com.obmedor.videobench.activity;

final class CameraInfoHolder {
    String frontCamera;
    String rearCamera;
    String cameraApi;
    
    final DeviceInfoActivity activity;
    
    CameraInfoHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    static String[] toArray(CameraInfoHolder holder) {
        return new String[] { holder.frontCamera, holder.rearCamera, holder.cameraApi };
    }
}
