/*
 * Confirm button for the download-prompt dialogs. It records an event chosen the same way as the
 * cancel listener, then checks storage state, free space and the network in turn, and either stops
 * with a toast or goes on to download. Each failed check shows its toast and calls dismissDialogs.
 * A non-Wi-Fi connection goes to showNotWifiDialog, whose confirm path starts the download. A
 * Wi-Fi connection shows the download dialog and passes downloadList straight to
 * startDownloadSource.
 */
package com.obmedor.videobench.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.tracking.AppUtils;
import com.obmedor.videobench.point.PointTracker;

/**
 * 确定按钮的监听器，当点击确定按钮时启动下载
 */
final class NoSourceOkListener implements DialogInterface.OnClickListener {

    private final String message;
    
    private final int dialogType;
    
	NoSourceOkListener(String message,int dialogType) {
		super();
		this.message = message;
		this.dialogType = dialogType;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {

		// As with cancel, the message check wins over dialogType, and types other than 1, 2 and 3
		// record no event.
		if(message.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note))){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_download_needgoon_confirm_v");
		}else if(dialogType == 1){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_first_needdownload_confirm_v");
		}else if(dialogType == 2){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_video_lose_confirm_v");
		}else if(dialogType == 3){
			PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_newvideoadd_confirm_v");
		}
		
		DownLoadVideoSourceActivity.needGoOnDialog.dismiss();
		int sdstate = AppUtils.getSdState();
		Log.d("-showNoSourceDialog-sdState", "sdState="+sdstate);
		// A getSdState value of 1 stops here with the no_sdcard_note toast; 0 and any other value
		// go on.
		if(sdstate == 1){
			Toast.makeText(DownLoadVideoSourceActivity.context, DownLoadVideoSourceActivity.context.getString(R.string.no_sdcard_note), Toast.LENGTH_LONG).show();
			DownLoadVideoSourceActivity.dismissDialogs();
		}else{
			long videoSize = com.obmedor.videobench.tracking.VideoResultStore.getLong(DownLoadVideoSourceActivity.context, "videoFileSize");
			int netWorkSize = com.obmedor.videobench.tracking.VideoResultStore.getInt(DownLoadVideoSourceActivity.context, "netVideoSize");
			Log.d("-showNoSourceDialog-sdState", "sdState="+sdstate+"    leftSize="+com.obmedor.videobench.point.StorageUtil.getAvailableSize()+"  videoFileSize="+(double)videoSize/1024.0/1024.0);
			//SDcard模式下，剩余空间小于需要的空间，弹出提示框
			if(sdstate == 0){
				// Runs only for sdstate 0. videoFileSize is divided by 1024 twice before the
				// compare with getAvailableSize, so 314572800 becomes 300.0. The check fires only
				// when downloadList is as long as netVideoSize (nothing is local yet) and the
				// dialog is not the hasdownload_note one.
				if(com.obmedor.videobench.point.StorageUtil.getAvailableSize()<((double)videoSize/1024.0/1024.0)&&DownLoadVideoSourceActivity.downloadList.size() == netWorkSize
						&&!message.equals(DownLoadVideoSourceActivity.context.getString(R.string.hasdownload_note))){
					Toast.makeText(DownLoadVideoSourceActivity.context, DownLoadVideoSourceActivity.context.getString(R.string.need_more_sdsize_note), Toast.LENGTH_LONG).show();	
					DownLoadVideoSourceActivity.dismissDialogs();
					return;
				}
			}
			if(!com.obmedor.videobench.download.NetUtils.isNetworkConnected(DownLoadVideoSourceActivity.context)){
				Toast.makeText(DownLoadVideoSourceActivity.context, DownLoadVideoSourceActivity.context.getString(R.string.download_nonet_note), Toast.LENGTH_LONG).show();	
				DownLoadVideoSourceActivity.dismissDialogs();
			}else{
				// Reached only after isNetworkConnected returned true.
				ConnectivityManager cm = (ConnectivityManager)DownLoadVideoSourceActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		        boolean isWifinet = false;
		        // Only TYPE_WIFI sets isWifinet; mobile, ethernet or any other type leads to the
		        // non-Wi-Fi prompt.
		        if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
		        	isWifinet = true;
		        	Log.d("checkNetType", "=====================>wifi网络");
		        }else{
		        	isWifinet = false;
		        }
		        
		        if(!isWifinet){
		        	PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_notewifinet_v");
		        	DownLoadVideoSourceActivity.showNotWifiDialog();//提示没有WIFI
		        	
		        }else{
		        	// The download dialog is shown before startDownloadSource is handed the list,
		        	// in the same order WifiConfirmListener uses.
		        	DownLoadVideoSourceActivity.showDownloadDialog(DownLoadVideoSourceActivity.context);
		        	DownLoadVideoSourceActivity.startDownloadSource(DownLoadVideoSourceActivity.downloadList);
		        	
		        }
				
			}
			
		}
	}
}
