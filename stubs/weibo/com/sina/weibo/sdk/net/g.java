/*
 * Stand-in for the Sina Weibo SDK: the request listener (RequestListener), under the obfuscated
 * name the app imports. a(String) gets the reply text, a(c) the error.
 */
package com.sina.weibo.sdk.net;

public interface g {
	void a(String response);

	void a(com.sina.weibo.sdk.b.c e);
}
