/*
 * Stand-in for the Sina Weibo SDK (no published Maven jar serves it): the SDK's exception
 * (WeiboException). Carries the error text.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
