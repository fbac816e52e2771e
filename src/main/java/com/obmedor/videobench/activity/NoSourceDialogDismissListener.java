/*
 * Button handler that cancels the clicked dialog, then calls
 * DownLoadVideoSourceActivity.dismissDialogs() to close the rest.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

final class NoSourceDialogDismissListener implements DialogInterface.OnClickListener {
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			DownLoadVideoSourceActivity.dismissDialogs();
		}
	}
