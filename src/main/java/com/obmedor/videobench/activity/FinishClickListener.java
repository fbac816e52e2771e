/*
 * Closes DeviceInfoActivity when the attached view is clicked, by calling finish on the held
 * activity.
 */
package com.obmedor.videobench.activity;

import android.view.View;

/** finish响应 */
final class FinishClickListener implements View.OnClickListener {
    
    final DeviceInfoActivity activity;

    FinishClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
