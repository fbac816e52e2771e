/*
 * Handles the stop button. It leaves test mode, stores the download-stopping flags in VideoPrefs,
 * sends message 121 to DownLoadVideoSourceActivity's handler, stops DownloadService, resets the
 * exception count, and closes the activity.
 */
package com.obmedor.videobench.download;

import android.view.View;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.point.VideoPrefs;

final class StopDownloadListener implements View.OnClickListener {
	final StopDownLoadActivity activity;

	StopDownloadListener(
			StopDownLoadActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View v) {
		AppConfig.testMode = false;
		
		// The flags are stored before message 121 is sent and before the service is stopped, so
		// they are already saved when either of those runs.
		VideoPrefs.putBoolean(this.activity.activityContext, "downloadException", false);
		VideoPrefs.putBoolean(this.activity.activityContext, "isDownloading", false);
		VideoPrefs.putBoolean(this.activity.activityContext, "isWillStop", true);
		DownLoadVideoSourceActivity.handler.sendEmptyMessage(121);
		DownloadService.stopDownload(this.activity.activityContext);
		VideoPrefs.putInt(this.activity.activityContext, "exceptionCount", 0);
		this.activity.finish();
	}
}
