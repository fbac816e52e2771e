/*
 * Click handler for the Facebook share button: it counts an analytics event, then hands the share
 * to the owning ShareDialogActivity.
 */
package com.obmedor.videobench.activity;

import android.view.View;

import com.obmedor.videobench.point.PointTracker;

final class FacebookShareListener implements View.OnClickListener {
		final ShareDialogActivity activity;

	    FacebookShareListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
	    public final void onClick(View v) {
	    	PointTracker.getInstance(activity.context).countEvent("event_share_facebook_v");
			activity.shareToFacebook();
	    }
	}
