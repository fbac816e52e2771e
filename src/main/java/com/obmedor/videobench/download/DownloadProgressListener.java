package com.obmedor.videobench.download;

import android.os.Message;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.point.VideoPrefs;

 final class DownloadProgressListener
		implements ProgressListener {
	final DownloadRunnable outer;

	DownloadProgressListener(DownloadRunnable outer, DownloadInfo task) {
		this.outer = outer;

		this.task = task;
	}

	private final DownloadInfo task;

	@Override
	public final void onFinished() {

		Message msg = new Message();
		msg.what = 2;
		msg.obj = task;
		outer.service.handler.sendMessage(msg);
	}

	@Override
	public final void onProgress(int hasDownloadDataSize,
			int fileSize) {
		task.downloadedSize = hasDownloadDataSize;
		task.totalSize = fileSize;
		
		int resultCurrent = (int) ((((float) hasDownloadDataSize) / fileSize) * 100);
		
		if ((resultCurrent > 100) && (hasDownloadDataSize < fileSize)) return;
		
		if (resultCurrent == task.percent) {
			return;
		}
		
		task.percent = resultCurrent;
		
		// Several downloads report from their own threads; the service's sums are shared.
		synchronized (outer.service) {
			outer.service.sumPercent = 0;
			outer.service.sumDownloaded = 0;
			outer.service.sumTotal = 0;
			outer.service.allSized = true;
		
			for (DownloadInfo downloadInfo : outer.service.downloadList){
				if (downloadInfo.totalSize > 0){
					outer.service.sumPercent+=downloadInfo.percent;
					outer.service.sumDownloaded+=downloadInfo.downloadedSize;
					outer.service.sumTotal+=downloadInfo.totalSize;
				} else {
					outer.service.allSized = false;
				}
			}	
		
			int totalPercent = (int)((((float)outer.service.sumDownloaded)/outer.service.sumTotal)*100);
		
			if (outer.service.allSized == true && totalPercent >= outer.service.lastPercent 
					&& totalPercent <= 100 && outer.service.sumDownloaded != 0 &&  outer.service.sumTotal!= 0 && outer.service.downloadList.size() ==
					task.downloadUrls.size()){
			
				outer.service.lastPercent = totalPercent;

				BenchLog.debug("DownloadService-download-downloadSize", "result="+totalPercent+"    totalPercent="+((int) (((float)outer.service.sumDownloaded/outer.service.sumTotal)*100)+"   hasDownloadSize="+
								outer.service.sumDownloaded+"  totalSize="+outer.service.sumTotal+"  downloadSize="+outer.service.downloadList.size()+"  allDownloadSize="+
								task.downloadUrls.size()+"  currentfileHas="+
								hasDownloadDataSize+"  currentSize="+fileSize));

				// 添加线程消息队列
				Message msg = new Message();
				msg.what = 1;
				msg.obj = task;

				msg.getData().putInt("percent", (int) (((float)outer.service.sumDownloaded/outer.service.sumTotal)*100));
				outer.service.handler.sendMessage(msg);
				Message playMsg = new Message();
				playMsg.what = 116;
				playMsg.obj = totalPercent;
				playMsg.arg1 = outer.service.sumTotal;
				playMsg.arg2 = outer.service.sumDownloaded;
				DownLoadVideoSourceActivity.handler.sendMessage(playMsg);
				//如果全部下载完成就记录状态并停止service

				if(totalPercent == 100 && DownloadService.appContext != null && outer.service.downloadList.size() ==
						task.downloadUrls.size()){
					VideoPrefs.putBoolean(DownloadService.appContext, "hasDownloadResource", true);
					VideoPrefs.putString(DownloadService.appContext, "hasDownloadVersion", VideoPrefs.getString2(DownloadService.appContext, "videoFileVersion"));
					VideoPrefs.putBoolean(DownloadService.appContext, "downloadOver", true);
					VideoPrefs.putInt(DownloadService.appContext, "exceptionCount", 0);
					VideoPrefs.putBoolean(DownloadService.appContext, "isWillStop", true);
					AppConfig.testMode = false;
					outer.service.notificationManager.cancel(task.getUid() + 17250);
					outer.service.stopSelf();
				}
			}
		}
	}
 }
