/*
 * Receives byte counts for one DownloadInfo from its downloader, stores them on that task, and
 * recomputes the combined progress of every task in the service. When the combined percent moves
 * forward and every task of the batch has a known size, it posts message 1 to the service handler
 * and message 116 to DownLoadVideoSourceActivity's handler. At 100 percent for the whole batch it
 * records completion in VideoPrefs, clears test mode, cancels the notification and stops the
 * service.
 */
package com.obmedor.videobench.download;

import android.os.Message;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.point.VideoPrefs;

 final class DownloadProgressListener
		implements ProgressListener {
	final DownloadRunnable runnable;

	DownloadProgressListener(DownloadRunnable runnable, DownloadInfo task) {
		this.runnable = runnable;

		this.task = task;
	}

	private final DownloadInfo task;

	@Override
	public final void onFinished() {

		// Message 2 is accepted by DownloadHandler without any action.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = task;
		runnable.service.handler.sendMessage(msg);
	}

	@Override
	public final void onProgress(int hasDownloadDataSize,
			int fileSize) {
		task.downloadedSize = hasDownloadDataSize;
		task.totalSize = fileSize;
		
		// The per-file percent is truncated, so 250 of 1000 bytes gives 25. A fileSize of 0 gives
		// Integer.MAX_VALUE, or 0 when nothing has been downloaded either.
		int resultCurrent = (int) ((((float) hasDownloadDataSize) / fileSize) * 100);
		
		// A reading above 100 percent is dropped only while the downloaded bytes are still below
		// the total.
		if ((resultCurrent > 100) && (hasDownloadDataSize < fileSize)) return;
		
		// An unchanged per-file percent skips the whole recomputation, so the shared sums are
		// rebuilt at most once per percent step of each file.
		if (resultCurrent == task.percent) {
			return;
		}
		
		task.percent = resultCurrent;
		
		// Several downloads report from their own threads; the service's sums are shared.
		synchronized (runnable.service) {
			// The sums are rebuilt from scratch over downloadList on every call. A task with no
			// known size yet sets allSized to false and is left out of the totals.
			runnable.service.sumPercent = 0;
			runnable.service.sumDownloaded = 0;
			runnable.service.sumTotal = 0;
			runnable.service.allSized = true;
		
			for (DownloadInfo downloadInfo : runnable.service.downloadList){
				if (downloadInfo.totalSize > 0){
					runnable.service.sumPercent+=downloadInfo.percent;
					runnable.service.sumDownloaded+=downloadInfo.downloadedSize;
					runnable.service.sumTotal+=downloadInfo.totalSize;
				} else {
					runnable.service.allSized = false;
				}
			}	
		
			// The combined percent is bytes over bytes, not an average of per-file percents. For
			// example, files of 100 and 900 bytes at 100% and 0% give 10, not 50.
			int totalPercent = (int)((((float)runnable.service.sumDownloaded)/runnable.service.sumTotal)*100);
		
			// A report goes out only when every task has a size, the value has not dropped below
			// the last one reported, it is at most 100, both totals are non-zero, and every URL of
			// the batch already has a task in downloadList.
			if (runnable.service.allSized == true && totalPercent >= runnable.service.lastPercent 
					&& totalPercent <= 100 && runnable.service.sumDownloaded != 0 &&  runnable.service.sumTotal!= 0 && runnable.service.downloadList.size() ==
					task.downloadUrls.size()){
			
				runnable.service.lastPercent = totalPercent;

				BenchLog.debug("DownloadService-download-downloadSize", "result="+totalPercent+"    totalPercent="+((int) (((float)runnable.service.sumDownloaded/runnable.service.sumTotal)*100)+"   hasDownloadSize="+
								runnable.service.sumDownloaded+"  totalSize="+runnable.service.sumTotal+"  downloadSize="+runnable.service.downloadList.size()+"  allDownloadSize="+
								task.downloadUrls.size()+"  currentfileHas="+
								hasDownloadDataSize+"  currentSize="+fileSize));

				// 添加线程消息队列
				Message msg = new Message();
				msg.what = 1;
				msg.obj = task;

				// This percent is computed from the same sums, so it equals totalPercent.
				msg.getData().putInt("percent", (int) (((float)runnable.service.sumDownloaded/runnable.service.sumTotal)*100));
				runnable.service.handler.sendMessage(msg);
				Message playMsg = new Message();
				// Message 116 goes to the activity's static handler with the percent in obj, the
				// total bytes in arg1 and the downloaded bytes in arg2.
				playMsg.what = 116;
				playMsg.obj = totalPercent;
				playMsg.arg1 = runnable.service.sumTotal;
				playMsg.arg2 = runnable.service.sumDownloaded;
				DownLoadVideoSourceActivity.handler.sendMessage(playMsg);
				//如果全部下载完成就记录状态并停止service

				if(totalPercent == 100 && DownloadService.appContext != null && runnable.service.downloadList.size() ==
						task.downloadUrls.size()){
					VideoPrefs.putBoolean(DownloadService.appContext, "hasDownloadResource", true);
					VideoPrefs.putString(DownloadService.appContext, "hasDownloadVersion", VideoPrefs.getString(DownloadService.appContext, "videoFileVersion"));
					VideoPrefs.putBoolean(DownloadService.appContext, "downloadOver", true);
					VideoPrefs.putInt(DownloadService.appContext, "exceptionCount", 0);
					VideoPrefs.putBoolean(DownloadService.appContext, "isWillStop", true);
					AppConfig.testMode = false;
					runnable.service.notificationManager.cancel(task.getUid() + DownloadService.DOWNLOAD_UID);
					runnable.service.stopSelf();
				}
			}
		}
	}
 }
