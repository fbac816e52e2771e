/*
 * Records a cancel event through PointTracker, then closes the share screen without sharing
 * anything.
 */
package com.obmedor.videobench.activity;

import android.view.View;

import com.obmedor.videobench.point.PointTracker;

final class ShareCancelListener implements View.OnClickListener {
	final ShareDialogActivity activity;

	ShareCancelListener(ShareDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PointTracker.getInstance(activity.context).countEvent("event_share_cancle_v");
		activity.finish();
	}
}
