/*
 * Stand-in for the Sina Weibo SDK: the request listener (RequestListener). onComplete(String) gets
 * the reply text, onWeiboException the error.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
