/*
 * Stand-in for the Sina Weibo SDK: the authorisation listener (WeiboAuthListener). onComplete(Bundle)
 * gets the reply values (for type 0 the "code"), onCancel() a cancel, onWeiboException an error.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
