package com.obmedor.videobench.activity;

import android.widget.Toast;

import com.sina.weibo.sdk.d.a_2;

/**
 * Callbacks from the Weibo SDK for ShareDialogActivity.
 */
final class WeiboRequestListener implements com.sina.weibo.sdk.net.g {
		final ShareDialogActivity activity;
		
		WeiboRequestListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void a(com.sina.weibo.sdk.b.c e) {
			a_2.c(activity.TAG, "onWeiboException： " + e.getMessage());
			Toast.makeText(activity.context, "获取 Token 失败", Toast.LENGTH_SHORT).show();
		}

		@Override
        public final void a(String response) {
            a_2.a(activity.TAG, "Response: " + response);
            // A null parse result is handled like one whose a() is false: only a toast and a log
            // line.
            com.sina.weibo.sdk.a.a_2 accessToken = com.sina.weibo.sdk.a.a_2.a(response);
            if (null != accessToken && accessToken.a()) {
                a_2.a(activity.TAG, "Success! " + accessToken.toString());
                // c() is converted with String.valueOf before being passed on.
                activity.requestAccessToken(accessToken.b(), String.valueOf(accessToken.c()));
            } else {
                Toast.makeText(activity.context, "Error:Failed to receive access token", Toast.LENGTH_SHORT).show();
                a_2.a(activity.TAG, "Failed to receive access token");
            }
        }
	}
