/*
 * Closes the dialog it is attached to, then has DownLoadVideoSourceActivity dismiss its other
 * dialogs.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

/**
 * 对话框按钮的监听器，点击时取消对话框
 */
final class NoSourceDismissListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog,int which) {

		dialog.cancel();
		DownLoadVideoSourceActivity.dismissDialogs();
	}
}
