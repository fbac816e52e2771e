/*
 * Receives the result of the Twitter login started from ShareDialogActivity.
 */
package com.obmedor.videobench.activity;

import android.os.Message;

import com.obmedor.videobench.twitter.AuthListener;

final class ShareLoginCallback implements AuthListener {

	final ShareDialogActivity activity;
	
	ShareLoginCallback(ShareDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		// On failure the result is reported first, and the Twitter session is logged out after
		// that.
		activity.handleShareResult(ShareTarget.TWITTER_LOGIN, PostResult.FAILED);
		activity.twitter.logout();
		return;
	}

	@Override
	public final void onSuccess(String callbackUrl) {
		// 告诉handler，主Activity登录成功
		Message msg = new Message();
		// Code 2 is the value ShareMessageHandler answers by calling postToTwitter(), so the post
		// runs on the handler's thread once login has succeeded.
		msg.what = 2;
		activity.handler.sendMessage(msg);
		return;
	}
}
