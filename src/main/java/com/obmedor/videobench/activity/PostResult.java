/*
 * Only WEIBO gives REPEATED its own message code, 113; the other targets treat it as a failure.
 */
package com.obmedor.videobench.activity;

/**
 * How a share ended, for ShareDialogActivity.handleShareResult. REPEATED is a post the service
 * refused because it has the same text as the last one.
 */
enum PostResult {
	SUCCESS, FAILED, REPEATED
}
