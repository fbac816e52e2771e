/*
 * Turns the reply to a Weibo status post into a WEIBO share result. Any reply that arrives counts
 * as success. On an exception the message is logged and then parsed as the service's JSON error
 * reply, and its error_code chooses between REPEATED and FAILED.
 */
package com.obmedor.videobench.activity;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the Weibo status post: success, the service's "repeated content" error (20019) or any
 * other failure.
 */
final class WeiboPostListener implements RequestListener {
	final ShareDialogActivity activity;

	WeiboPostListener(ShareDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onComplete(String response) {
		LogUtil.d(activity.TAG, "Post: " + response);
		activity.handleShareResult(ShareTarget.WEIBO, PostResult.SUCCESS);
	}

	@Override
	public final void onWeiboException(WeiboException e) {
		LogUtil.e(activity.TAG, "Post failed: " + e.getMessage());
		// Stays 0 when the message is not JSON or has no error_code, because optInt then defaults
		// to 0, and 0 maps to FAILED.
		int errorCode = 0;
		try {
			errorCode = new JSONObject(e.getMessage()).optInt("error_code");
		} catch (JSONException notJson) {
			// the message is not the service's error reply
		}
		// Example: a message of {"error_code":20019} gives REPEATED, while {"error_code":21327} or
		// plain text gives FAILED.
		activity.handleShareResult(ShareTarget.WEIBO, errorCode == 20019 ? PostResult.REPEATED : PostResult.FAILED);
	}
}
