/*
 * Handles the cancel button of the downloading dialog: it counts an analytics event, closes the
 * dialog, marks the download as stopping and opens StopDownLoadActivity, all through the static
 * context held by DownLoadVideoSourceActivity.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmedor.videobench.download.StopDownLoadActivity;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.point.VideoPrefs;

final class DownloadingCancelListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_downloading_cancle_v");
			dialog.dismiss();
			DownLoadVideoSourceActivity.setWillStopDownload();
			
			// isDownloading is written as true after setWillStopDownload and before
			// StopDownLoadActivity is launched.
			VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context, "isDownloading", true);
			Intent intent = new Intent(DownLoadVideoSourceActivity.context, StopDownLoadActivity.class);
			// The launch goes through that static context, so it must still be set when the button
			// is pressed.
			DownLoadVideoSourceActivity.context.startActivity(intent);
		}
	}
