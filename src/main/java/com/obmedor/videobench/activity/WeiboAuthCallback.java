/*
 * Handles the second step of the Weibo sign-in. When authorisation completes, the returned code is
 * posted with the app's client values to the token endpoint, and AsyncWeiboRunner delivers the
 * reply to a WeiboRequestListener bound to the same activity. Cancelling only logs, while an SDK
 * exception reports a failed WEIBO share to the activity.
 */
package com.obmedor.videobench.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.HashMap;

/**
 * Weibo authorisation listener: exchanges the code for an access token, whose reply goes to
 * WeiboRequestListener.
 */
final class WeiboAuthCallback implements WeiboAuthListener {
	static final String TOKEN_URL = "https://api.weibo.example/oauth2/access_token";
	final ShareDialogActivity activity;

	WeiboAuthCallback(ShareDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onComplete(Bundle values) {
		// If the Bundle has no "code" entry, getString gives null and that null is put into the
		// request parameters as is.
		String code = values.getString("code");
		LogUtil.d(activity.TAG, "code: " + code);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", "YOUR_WEIBO_APP_KEY");
		params.put("client_secret", "YOUR_WEIBO_APP_SECRET");
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		params.put("redirect_uri", "http://www.redirect.example");
		// The token reply is handled by WeiboRequestListener, not by this class.
		AsyncWeiboRunner.request(TOKEN_URL, params, "POST", new WeiboRequestListener(activity));
	}

	@Override
	public final void onCancel() {
		// No result is reported on cancel, so the activity gets no handleShareResult call for this
		// attempt.
		LogUtil.d(activity.TAG, "authorisation cancelled");
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		LogUtil.e(activity.TAG, "onWeiboException： " + e.getMessage());
		activity.handleShareResult(ShareTarget.WEIBO, PostResult.FAILED);
	}
}
