/*
 * Cancel button of the non-Wi-Fi warning: records the cancel event, closes this dialog and has
 * DownLoadVideoSourceActivity dismiss its others, so no download starts.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.point.PointTracker;

/**
 * 非WiFi提示对话框中取消按钮的监听器
 */
final class WifiCancelListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog,int which) {
		PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_notewifinet_cancle_v");
		dialog.cancel();
		DownLoadVideoSourceActivity.dismissDialogs();
	}
}
