/*
 * Cancel button for the download-prompt dialogs of DownLoadVideoSourceActivity. It picks one
 * tracking event from the dialog's message and type, then closes needGoOnDialog and calls
 * dismissDialogs without starting any download.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.R;
import com.obmedor.videobench.point.PointTracker;

/**
 * 取消按钮的监听器，当点击取消按钮时不进行下载
 */
final class NoSourceCancelListener implements DialogInterface.OnClickListener {

    private final String message;
    
    private final int dialogType;
    
	NoSourceCancelListener(String message,int dialogType) {
		super();
		this.message = message;
		this.dialogType = dialogType;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {
		// The message check wins over dialogType: a hasdownload_note message records the
		// continue-cancel event whatever the type, and types other than 1, 2 and 3 record nothing.
		if(message.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note))){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_download_needgoon_cancle_v");
		}else if(dialogType == 1){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_first_needdownload_cancle_v");
		}else if(dialogType == 2){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_video_lose_cancle_v");
		}else if(dialogType == 3){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_newvideoadd_cancle_v");
		}
		DownLoadVideoSourceActivity.needGoOnDialog.dismiss();
		DownLoadVideoSourceActivity.dismissDialogs();
	}
}
