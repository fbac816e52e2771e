/*
 * Confirm button of the non-Wi-Fi warning. It records the event and closes the dialog. It then
 * shows the download dialog before passing the shared downloadList to startDownloadSource, so the
 * download goes ahead over the current connection.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.point.PointTracker;

/**
 * 非WiFi提示对话框中确定按钮的监听器，确认后继续下载
 */
final class WifiConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog,int which) {

		PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_notewifinet_confirm_v");
		dialog.cancel();
		DownLoadVideoSourceActivity.showDownloadDialog(DownLoadVideoSourceActivity.context);
		DownLoadVideoSourceActivity.startDownloadSource(DownLoadVideoSourceActivity.downloadList);
	}
}
