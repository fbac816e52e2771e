/*
 * Forwards the what code of each message to DeviceInfoActivity.handleMessage, holding the activity
 * only weakly so a queued message does not keep it alive.
 */
package com.obmedor.videobench.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakActivityHandler extends Handler {
    WeakReference<DeviceInfoActivity> activityRef; 
    
    WeakActivityHandler(DeviceInfoActivity activity) {
        activityRef = new WeakReference<DeviceInfoActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // get() returns null once the activity has been collected, and any exception from the
        // static handler is swallowed.
        try {
            DeviceInfoActivity.handleMessage(activityRef.get(), msg.what);
        } catch (Exception e) {
        }
    }
}
