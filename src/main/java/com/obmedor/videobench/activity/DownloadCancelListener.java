/*
 * Handles the cancel button of the in-progress download dialog. It records the event, closes the
 * dialog and marks the download to stop through DownLoadVideoSourceActivity. It then stores
 * isDownloading as true and opens StopDownLoadActivity from that activity's static context.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obmedor.videobench.download.StopDownLoadActivity;
import com.obmedor.videobench.point.PointTracker;

/**
 * 下载中取消按钮的监听器，打开停止下载界面
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_downloading_cancle_v");
		dialog.dismiss();
		DownLoadVideoSourceActivity.setWillStopDownload();
		com.obmedor.videobench.tracking.VideoResultStore.saveBoolean(DownLoadVideoSourceActivity.context, "isDownloading", true);
		Intent intent = new Intent(DownLoadVideoSourceActivity.context, StopDownLoadActivity.class);
		DownLoadVideoSourceActivity.context.startActivity(intent);
	}
}
