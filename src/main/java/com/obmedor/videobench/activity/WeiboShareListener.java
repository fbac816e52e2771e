/*
 * Click handler for the Weibo share button: it counts an analytics event, then starts Weibo OAuth
 * authorization, and the result goes to a WeiboAuthCallback bound to the activity.
 */
package com.obmedor.videobench.activity;

import android.view.View;

import com.obmedor.videobench.point.PointTracker;
import com.sina.weibo.sdk.auth.WeiboAuth;

final class WeiboShareListener implements View.OnClickListener {
		final ShareDialogActivity activity;

	    WeiboShareListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
	    public final void onClick(View v) {
	    	PointTracker.getInstance(activity.context).countEvent("event_share_weibo_v");
	    	// Authorization succeeds only if the app key and redirect URL passed here match the
	    	// ones registered for the app with Weibo.
	    	WeiboAuth weiboAuth = new WeiboAuth(activity.context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "");
	    	
	    	weiboAuth.authorize(new WeiboAuthCallback(activity), 0);
	    }
	}
