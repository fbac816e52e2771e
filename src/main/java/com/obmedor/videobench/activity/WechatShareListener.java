/*
 * Click handler for the WeChat share button: it counts an analytics event, starts the share
 * through ShareDialogActivity, then finishes that activity straight away.
 */
package com.obmedor.videobench.activity;

import android.view.View;

import com.obmedor.videobench.point.PointTracker;

final class WechatShareListener implements
			View.OnClickListener {
		final ShareDialogActivity activity;
	    
	    WechatShareListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
	    public final void onClick(View v) {
	    	PointTracker.getInstance(activity.context).countEvent("event_share_wechat_v");
			activity.shareToWechat();
			activity.finish();
	    }
	}
