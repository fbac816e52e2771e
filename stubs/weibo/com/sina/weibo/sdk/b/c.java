/*
 * Stand-in for the Sina Weibo SDK (no published jar serves these names): the SDK's exception
 * (WeiboException), under the obfuscated name the app imports. Carries the error text.
 */
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {
	public c(String message) {
		super(message);
	}
}
