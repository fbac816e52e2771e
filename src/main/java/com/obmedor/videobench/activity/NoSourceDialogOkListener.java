/*
 * Confirm handler for the download-prompt dialogs. After counting an analytics event chosen from
 * the note text and dialog type, it dismisses needGoOnDialog and runs a chain of checks: storage
 * state, free space against the stored video size, network presence and network type. The first
 * failing check shows a toast and closes the activity's dialogs. A non-Wi-Fi connection shows a
 * warning dialog instead, and the download starts only on Wi-Fi.
 */
package com.obmedor.videobench.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.point.StorageUtil;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.tracking.AppUtils;

final class NoSourceDialogOkListener implements DialogInterface.OnClickListener {

	/**
	 * The text shown in the dialog. It is compared with the hasdownload_note string both to pick
	 * the event and to skip the space check.
	 */
	private final String noteText;
	private final int dialogType;
	
	NoSourceDialogOkListener(String noteText, int dialogType) {
		this.noteText = noteText;
		this.dialogType = dialogType;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		// As in the cancel handler, the note text outranks dialogType, and types other than 1 to 3
		// count no event.
		if(noteText.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note))){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context)
				.countEvent("event_download_needgoon_confirm_v");
		}else{
			if(dialogType == 1){
				PointTracker.getInstance(DownLoadVideoSourceActivity.context)
					.countEvent("event_first_needdownload_confirm_v");
			}else if(dialogType == 2){
				PointTracker.getInstance(DownLoadVideoSourceActivity.context)
					.countEvent("event_video_lose_confirm_v");
			}else if(dialogType == 3){
				PointTracker.getInstance(DownLoadVideoSourceActivity.context)
					.countEvent("event_newvideoadd_confirm_v");
			}
		}
		DownLoadVideoSourceActivity.needGoOnDialog.dismiss();
		
		int sdState = AppUtils.getSdState();
		Log.d("-showNoSourceDialog-sdState", "sdState="+sdState);
		// A state of 1 ends the flow with the no-SD-card toast and no further checks.
		if(sdState == 1){
			Toast.makeText(DownLoadVideoSourceActivity.context,
					DownLoadVideoSourceActivity.context.getString(R.string.no_sdcard_note), Toast.LENGTH_LONG).show();
			DownLoadVideoSourceActivity.dismissDialogs();
		}else{
			long videoFileSize = VideoPrefs.getLong(DownLoadVideoSourceActivity.context, "videoFileSize");
			int netVideoSize = VideoPrefs.getInt(DownLoadVideoSourceActivity.context, "netVideoSize");
			Log.d("-showNoSourceDialog-sdState", "sdState="+sdState+
					"    leftSize="+StorageUtil.getAvailableSize()+
					"  videoFileSize="+(double)videoFileSize/1024/1024);
			// videoFileSize is divided by 1024 twice before the comparison, so 524288000 becomes
			// 500.0, and getAvailableSize() must return the same scaled unit. The check applies
			// only when the state is 0, downloadList has as many names as the stored netVideoSize
			// and the dialog is not the already-downloaded one.
			if (sdState == 0 && (StorageUtil.getAvailableSize()
					< (double)videoFileSize/1024/1024) 
					&& (DownLoadVideoSourceActivity.downloadList.size() == netVideoSize) &&
					(!noteText.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note)))) {
				Toast.makeText(DownLoadVideoSourceActivity.context, 
						DownLoadVideoSourceActivity.context.getString(R.string.need_more_sdsize_note), Toast.LENGTH_LONG).show();
				DownLoadVideoSourceActivity.dismissDialogs();
			} else if (!NetUtils.isNetworkConnected(DownLoadVideoSourceActivity.context)){
				Toast.makeText(DownLoadVideoSourceActivity.context, 
						DownLoadVideoSourceActivity.context.getString(R.string.download_nonet_note), Toast.LENGTH_LONG).show();
				DownLoadVideoSourceActivity.dismissDialogs();
			} else {
				ConnectivityManager cm = (ConnectivityManager)DownLoadVideoSourceActivity.context
											.getSystemService(Context.CONNECTIVITY_SERVICE);
				// This is reached only after isNetworkConnected succeeded, so an active network is
				// expected here.
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				boolean isWifi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
				if(isWifi){
					Log.d("checkNetType", "=====================>wifi网络");
				}
				// Any type other than TYPE_WIFI counts an event and shows the not-Wi-Fi dialog
				// instead of downloading.
				if(!isWifi){
					PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_notewifinet_v");
					DownLoadVideoSourceActivity.showNotWifiDialog();
				} else {
					// showDownloadDialog runs before startDownloadSource on the Wi-Fi path.
					DownLoadVideoSourceActivity.showDownloadDialog(DownLoadVideoSourceActivity.context);
					// The download uses the shared downloadList, which VideoSourceLoadCallback
					// fills with the names still to fetch.
					DownLoadVideoSourceActivity.startDownloadSource(DownLoadVideoSourceActivity.downloadList);
				}
			}
			
		}
	}

}
