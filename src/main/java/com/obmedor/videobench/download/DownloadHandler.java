/*
 * Turns progress messages from download threads into notification updates and, at 100 percent, an
 * install prompt. It is created with the service object, so it runs on the looper of the thread
 * that builds the service. It holds the service only weakly, so a message that arrives after the
 * service is gone is dropped. Message 1 carries the overall percent in its data bundle and the
 * task in obj; message 2 is accepted and ignored.
 */
package com.obmedor.videobench.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;

import java.io.File;
import java.lang.ref.WeakReference;

 final class DownloadHandler extends Handler{
		DownloadHandler(DownloadService service){
			serviceRef = new WeakReference<DownloadService>(service);
		}
		WeakReference<DownloadService> serviceRef;
		@Override
		public final void handleMessage(Message msg) {
			DownloadService service = null;
			try
			{
				service  = serviceRef.get();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// A cleared reference means the service was collected, so the message is discarded.
			if(service == null){
				return ;
			}
			String downloadFileName;
			try {
				switch (msg.what) {
				case 1:
					int percent = msg.getData().getInt("percent");
					DownloadInfo task = (DownloadInfo) msg.obj;
					//计算文件下载百分比，百分比改变时就通知Notification
					if (task != null && percent != service.lastNotifyPercent && AppConfig.testMode){
						task.getNotification().contentView.setTextViewText(
								task.progressTextId, percent + "%");
						task.getNotification().contentView.setProgressBar(
								task.progressId, 100, percent, false);
						// The notification id is the task uid offset by DOWNLOAD_UID, matching the
						// ids the service cancels.
						service.notificationManager.notify(task.getUid()
								+ DownloadService.DOWNLOAD_UID, task.getNotification());
						BenchLog.debug("DownloadService-onHandler-notifiy", "DownloadService-onHandler-notifiy");
						service.lastNotifyPercent = percent;
					}
					boolean isDownloadOver = false;

					//下载百分比等于100下载完成，如果是APK文件就安装
					if(percent == 100){
						downloadFileName = task.getSavePath();
						BenchLog.debug("DownLoadService-onHandler-filename", "downloadFileName="+downloadFileName);
						File download = new File(downloadFileName);
						if (download.isFile()){
							if (downloadFileName.toLowerCase().endsWith(".apk")){
								isDownloadOver = true;
							}
							else if (task.isFinished()){
								File apkFile = new File(downloadFileName
										+ ".apk");
								apkFile.delete();
								if (download.renameTo(apkFile)) {
									download = new File(downloadFileName + ".apk");
									isDownloadOver = true;
								}
							}
							
							if (isDownloadOver){
								Intent intent = new Intent(
										Intent.ACTION_VIEW)
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(
										Uri.fromFile(download),
										"application/vnd.android.package-archive");
								// FLAG_ACTIVITY_NEW_TASK is set because the intent is started from
								// a service context rather than an activity.
								service.startActivity(intent);
							}
						}
					}
					break;
				case 2:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
}
