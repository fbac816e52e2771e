/*
 * Runs one download on its own thread. It creates the FileDownloader with a progress listener,
 * records the target file, the downloader and a new Notification on the DownloadInfo, adds the
 * task to the service's list, and starts the transfer. After calling download, it fills in the
 * notification's icon, text, stop-dialog intent and layout. It then checks the download log and
 * replays a final progress report when the stored sizes show the file is complete.
 */
package com.obmedor.videobench.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.obmedor.videobench.log.BenchLog;

import java.io.File;

 final class DownloadRunnable
		implements Runnable {
	DownloadRunnable(DownloadService service, File dir, DownloadInfo task) {
		this.service = service;
		this.saveDir = dir;
		this.task = task;
	}

	private final File saveDir;
	private final DownloadInfo task;
	final DownloadService service;

	@Override
	public final void run() {
		// lastPercent is shared, so every new task resets the reported combined percent to 0 for
		// the whole batch.
		service.lastPercent = 0;
		ProgressListener listener = new DownloadProgressListener(this, task);
		Log.d("DownloadService-download", "DownloadService-download-savedir="+saveDir);
		FileDownloader downloader = new FileDownloader(service, task.url,
				saveDir, task.isZip() ? 3 : 1, listener);

		File file = downloader.getFile();
		if(file == null){

		}else{
			task.setSavePath(file.getAbsolutePath());

			task.setTask(downloader);

			Notification notification = new Notification();

			task.setNotification(notification);

			String notificationTitle = task.getTitle();

			// A non-empty title becomes the ticker text and also marks the task finished, which is
			// what lets DownloadHandler rename the file to .apk later. Without a title, the info
			// string resource is used instead.
			if ((notificationTitle != null) && (notificationTitle.length() > 0)) {
				task.markFinished();
			}
			else {
				notificationTitle = service.getString(task.info);
			}

			// The task joins downloadList before the transfer starts, so the listener's batch sums
			// already include it.
			service.downloadList.add(task);
			try {
				BenchLog.debug("DownloadService-download", "saveDownload DownloadService-download");
				downloader.download();

				notification.icon = task.icon;
				notification.tickerText = notificationTitle;
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				Intent intent = new Intent(service, StopDownLoadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("uid", task.getUid());
				intent.putExtra("id1", task.btnOkId);
				intent.putExtra("id2", task.btnCancelId);
				intent.putExtra("id3", task.layoutStopId);

				// Using the uid as the request code keeps one PendingIntent per task;
				// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
				notification.contentIntent = PendingIntent.getActivity(service,
						task.getUid(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentView = new RemoteViews(service.getPackageName(),
						task.view);
				notification.contentView.setTextViewText(task.text,
						notification.tickerText);
				BenchLog.debug("DownloadService-download-notifiy", "DownloadService-download-notifiy");
				int fileSize = new DownloadLogDao(DownloadService.appContext).queryFileSize(task.url);
				Log.d("DownloadService-download", "hasDownloadOver  fileSize="+fileSize);
				// When the log shows a complete file, for example 5000 of 5000 bytes, one
				// onProgress call runs the listener's normal path, which can bring the batch to
				// 100 percent.
				if(fileSize != 0){
					int hasDownloadDataSize = new DownloadLogDao(DownloadService.appContext).sumDownloaded(task.url);
					Log.d("DownloadService-download", "hasDownloadOver hasDownloadDataSize="+hasDownloadDataSize+ "  fileSize="+fileSize);
					if(hasDownloadDataSize == fileSize){
						listener.onProgress(hasDownloadDataSize, fileSize);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
