/*
 * Runs one blocking Twitter status update on its own thread, then reports a TWITTER result back to
 * the activity: SUCCESS when updateStatus returns, FAILED after logging any exception.
 */
package com.obmedor.videobench.activity;

import android.util.Log;

/**
 * Posts the score to Twitter off the main thread and reports the outcome to the activity.
 */
final class TwitterPostThread extends Thread {
	final ShareDialogActivity activity;
	private final String status;

	TwitterPostThread(ShareDialogActivity activity, String status) {
		super();
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final void run() {
		// Any exception from updateStatus, checked or unchecked, counts as a failed post; in both
		// cases handleShareResult is called from this worker thread.
		try {
			activity.twitter.updateStatus(status);
			activity.handleShareResult(ShareTarget.TWITTER, PostResult.SUCCESS);
		} catch (Exception e) {
			Log.e(activity.TAG, "Twitter post failed", e);
			activity.handleShareResult(ShareTarget.TWITTER, PostResult.FAILED);
		}
	}
}
