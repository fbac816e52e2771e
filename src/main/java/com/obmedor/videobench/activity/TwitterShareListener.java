/*
 * Click handler for the Twitter share button: it counts an analytics event, then hands the share
 * to the owning ShareDialogActivity's shareToTwitter().
 */
package com.obmedor.videobench.activity;

import android.view.View;

import com.obmedor.videobench.point.PointTracker;

final class TwitterShareListener implements
			View.OnClickListener {
		final ShareDialogActivity activity;

	    TwitterShareListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
	    public final void onClick(View v) {
	    	PointTracker.getInstance(activity.context).countEvent("event_share_twitter_v");
			activity.shareToTwitter();
	    }
	}
