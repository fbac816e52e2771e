/*
 * Callback for a Weibo request made for ShareDialogActivity. On completion it parses the reply
 * into an OAuth2 access token and, if the session is valid, passes the token and its expiry time
 * back to the activity. On an exception it logs the message and shows a toast that fetching the
 * token failed.
 */
package com.obmedor.videobench.activity;

import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

final class WeiboRequestListener implements RequestListener {
		final ShareDialogActivity activity;
		
		WeiboRequestListener(ShareDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onWeiboException(WeiboException e) {
			// The exception produces only a log line and a toast, and the activity is not told of
			// the failure.
			LogUtil.e(activity.TAG, "onWeiboException： " + e.getMessage());
			Toast.makeText(activity.context, "获取 Token 失败", Toast.LENGTH_SHORT).show();
		}

		@Override
        public final void onComplete(String response) {
            LogUtil.d(activity.TAG, "Response: " + response);
            // A null parse result is handled like one whose isSessionValid() is false: only a toast and a log
            // line.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(response);
            if (null != accessToken && accessToken.isSessionValid()) {
                LogUtil.d(activity.TAG, "Success! " + accessToken.toString());
                // getExpiresTime() is converted with String.valueOf before being passed on.
                activity.requestAccessToken(accessToken.getToken(), String.valueOf(accessToken.getExpiresTime()));
            } else {
                Toast.makeText(activity.context, "Error:Failed to receive access token", Toast.LENGTH_SHORT).show();
                LogUtil.d(activity.TAG, "Failed to receive access token");
            }
        }
	}
