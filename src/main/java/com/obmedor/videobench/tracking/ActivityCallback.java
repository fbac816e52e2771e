/*
 * Receives the activity upload's reply and ends the upload cycle: status 0 drops the cached query
 * template and values, and any non-null reply, whatever its status, resets the stored points via
 * reload.
 */
package com.obmedor.videobench.tracking;

import com.obmedor.videobench.bean.BaseResponse;
import com.obmedor.videobench.bean.StatusResponse;
import com.obmedor.videobench.download.DownloadCallback;

final class ActivityCallback implements DownloadCallback {
    final PointTracker owner;

    ActivityCallback(PointTracker tracker) {
        owner = tracker;
    }

    @Override
    public final void onResult(BaseResponse result) {
        if (result != null) {
            StatusResponse sr = (StatusResponse) result;
            if (sr.getStatus() == 0) {
                owner.urlParams = "";
                owner.values = null;
            }
            owner.reload();
        }
    }
}
