/*
 * Click listener that only closes the StopDownLoadActivity it was given, leaving every download
 * flag and service untouched.
 */
package com.obmedor.videobench.download;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {
	final StopDownLoadActivity activity;

	FinishActivityListener(
			StopDownLoadActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}
}
