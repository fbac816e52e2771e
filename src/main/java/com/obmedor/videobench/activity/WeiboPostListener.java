package com.obmedor.videobench.activity;

import com.sina.weibo.sdk.d.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the Weibo status post: success, the service's "repeated content" error (20019) or any
 * other failure.
 */
final class WeiboPostListener implements com.sina.weibo.sdk.net.g {
	final ShareDialogActivity activity;

	WeiboPostListener(ShareDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void a(String response) {
		a_2.a(activity.TAG, "Post: " + response);
		activity.handleShareResult(ShareTarget.WEIBO, PostResult.SUCCESS);
	}

	@Override
	public final void a(com.sina.weibo.sdk.b.c e) {
		a_2.c(activity.TAG, "Post failed: " + e.getMessage());
		int errorCode = 0;
		try {
			errorCode = new JSONObject(e.getMessage()).optInt("error_code");
		} catch (JSONException notJson) {
			// the message is not the service's error reply
		}
		activity.handleShareResult(ShareTarget.WEIBO, errorCode == 20019 ? PostResult.REPEATED : PostResult.FAILED);
	}
}
