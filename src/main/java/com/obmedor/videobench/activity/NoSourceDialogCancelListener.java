/*
 * Cancel handler for the dialogs that ask the user to download video sources. It picks which
 * analytics event to count from the dialog's note text and type, then dismisses needGoOnDialog and
 * the activity's other dialogs.
 */
package com.obmedor.videobench.activity;

import android.content.DialogInterface;

import com.obmedor.videobench.R;
import com.obmedor.videobench.point.PointTracker;

final class NoSourceDialogCancelListener implements DialogInterface.OnClickListener {

		private final String noteText;
		private final int dialogType;
		
		NoSourceDialogCancelListener(String noteText, int dialogType) {
			this.noteText = noteText;
			this.dialogType = dialogType;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The note text decides first: when it matches the already-downloaded note, dialogType
			// is ignored. Otherwise types 1, 2 and 3 each count their own event, and any other
			// type counts none.
			if(noteText.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note))){
				PointTracker.getInstance(DownLoadVideoSourceActivity.context)
					.countEvent("event_download_needgoon_cancle_v");
			}else{
				if(dialogType == 1){
					PointTracker.getInstance(DownLoadVideoSourceActivity.context)
						.countEvent("event_first_needdownload_cancle_v");
				}else if(dialogType == 2){
					PointTracker.getInstance(DownLoadVideoSourceActivity.context)
						.countEvent("event_video_lose_cancle_v");
				}else if(dialogType == 3){
					PointTracker.getInstance(DownLoadVideoSourceActivity.context)
						.countEvent("event_newvideoadd_cancle_v");
				}
			}
			// This dismisses the static needGoOnDialog rather than the dialog passed in, so that
			// field must be non-null here.
			DownLoadVideoSourceActivity.needGoOnDialog.dismiss();
			DownLoadVideoSourceActivity.dismissDialogs();
		}

	}
