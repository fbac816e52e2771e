/*
 * Names the service a share result comes from, passed along with its outcome to handleShareResult.
 */
package com.obmedor.videobench.activity;

/**
 * Where a share went, for ShareDialogActivity.handleShareResult.
 */
enum ShareTarget {
	WECHAT, WEIBO, TWITTER, TWITTER_LOGIN
}
