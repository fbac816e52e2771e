/*
 * Turns a connectivity broadcast into message 125 on the download screen's static handler when the
 * device has no connected network left.
 */
package com.obmedor.videobench.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;
import com.obmedor.videobench.download.NetUtils;

/**
 * Registered by the download screen for connectivity changes. When no network is left, it tells
 * the screen to stop the download (message 125), which shows the net-disconnected dialog while
 * the download dialog is up.
 */
public class MyNetStateChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast for a network that comes up, or for one that drops while another stays
		// connected, sends nothing.
		if (!NetUtils.isNetworkConnected(context)) {
			DownLoadVideoSourceActivity.handler.sendEmptyMessage(125);
		}
	}
}
