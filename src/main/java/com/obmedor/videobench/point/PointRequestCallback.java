/*
 * Handles the reply to an activity upload. A code of 0 clears the tracker's form string and
 * values, and any non-null reply makes the tracker reload its stored data, which resets counters
 * to 0.
 */
package com.obmedor.videobench.point;

import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.model.PointModel;
import com.obmedor.videobench.model.ResponseParser;

final class PointRequestCallback implements DownloadCallback {
	final PointTracker tracker;

	PointRequestCallback(PointTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onComplete(ResponseParser obj) {
		if (obj != null) {
			PointModel pointModel = (PointModel) obj;
			if (pointModel.getCode() == 0) {
				this.tracker.formData = "";
				this.tracker.formValues = null;
			}
			this.tracker.reload();
		}
	}
}
