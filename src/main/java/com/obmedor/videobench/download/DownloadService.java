/*
 * Background service that runs a batch of file downloads, one thread per start request, and tracks
 * their combined progress. startDownload and stopDownload pack a DownloadInfo or a uid into
 * intents. onStartCommand rebuilds the task, ignores a URL already in the list, picks a save
 * directory and hands the task to a DownloadRunnable. The runnables and their listeners write the
 * shared sums and percents, and the handler updates notifications. onDestroy cancels notifications
 * and, unless completion was recorded in VideoPrefs, sends message 124 or 125 to
 * DownLoadVideoSourceActivity depending on exceptionCount.
 */
package com.obmedor.videobench.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.tracking.AppUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

 /*
 * 下载服务
 */
public class DownloadService extends Service {
	/**
	 * 开始下载消息
	 */
	static final String DOWNLOAD_ACTION_START = "com.obmedor.Utility.DOWNLOAD_START";

	/**
	 * 停止消息
	 */
	static final String DOWNLOAD_ACTION_STOP = "com.obmedor.Utility.DOWNLOAD_STOP";

	/**
	 * 一个固定的UID，作为下载通知的ID
	 */
	static final int DOWNLOAD_UID = 17250;

	/**
	 * Context from the most recent startDownload call. It is static so that listeners and
	 * onDestroy can reach the preferences, and it stays null until startDownload runs in this
	 * process.
	 */
	static Context appContext;
	/**
	 * 通知管理器
	 */
	NotificationManager notificationManager = null;

	/**
	 * 下载任务列表
	 */
	List<DownloadInfo> downloadList;
	/**
	 * 是否正在运行中
	 */
	private boolean running = false;



	/**
	 * 已通知的百分比数
	 */
	int lastNotifyPercent;
	/**
	 * Counts accepted start requests and supplies the uids of non-video tasks.
	 */
	private int startCount = 0;
	/**
	 * allSized, sumPercent, sumDownloaded and sumTotal are rebuilt by the progress listener while
	 * it holds a lock on this service.
	 */
	boolean allSized = true;
	int sumPercent;
	/*
	 * 已下载的大小
	 */
	int sumDownloaded;
	/**
	 * 文件总长度
	 */
	int sumTotal;
	/**
	 * Highest combined percent reported so far. The listener never reports a lower value, and each
	 * new DownloadRunnable sets it back to 0.
	 */
	int lastPercent;
	
	/**
	 * Built during construction of the service, so the handler binds to the looper of the thread
	 * that creates the service.
	 */
	DownloadHandler handler = new DownloadHandler(this);

	/**
	 * 启动下载
	 * 
	 * @param context
	 * @param info
	 */
	public static void startDownload(Context context, DownloadInfo info) {
		BenchLog.debug("startDownload", "startDownload 依次开启线程下载");
		// appContext is replaced on every call.
		appContext = context;
		try {
			// Every field the service needs is copied into extras because the DownloadInfo object
			// itself is not sent; any int extra that is missing comes back as 0 on the service
			// side.
			context.startService(new Intent(DOWNLOAD_ACTION_START, null,
					context, DownloadService.class)
					.putExtra("url", info.url)
					.putExtra("info", info.info)
					.putExtra("icon", info.icon)
					.putExtra("text", info.text)
					.putExtra("view", info.view)
					.putExtra("title", info.getTitle())
					.putExtra("prog", info.progressId)
					.putExtra("ptext", info.progressTextId)
					.putExtra("id_btn_ok", info.btnOkId)
					.putExtra("id_btn_cancel", info.btnCancelId)
					.putExtra("id_layout_stop", info.layoutStopId)
					.putStringArrayListExtra("downloadurlList", info.downloadUrls)
					.putExtra("isDownloadVideo", info.isDownloadVideo())
					.putExtra("isZip", info.isZip()));			
					

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 停止下载
	 * 
	 * @param context
	 */
	public static void stopDownload(Context context) {
		try {
			// The stop intent always carries DOWNLOAD_UID, which is the uid given to video tasks;
			// every notification is still cancelled and the service stops.
			context.startService(new Intent(DOWNLOAD_ACTION_STOP, null,
					context, DownloadService.class).putExtra("uid",
					DOWNLOAD_UID));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		BenchLog.debug("DownloadService-onCreate", "DownloadService-onCreate 方法被执行");
		super.onCreate();
		try {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// CopyOnWriteArrayList lets listeners iterate while runnables on other threads add
			// tasks, without a ConcurrentModificationException.
			downloadList = new CopyOnWriteArrayList<DownloadInfo>();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		BenchLog.error("DownloadService-onDestroy", "DownloadService-onDestroy 方法被执行");
		AppConfig.testMode = false;
		running = false;
		allSized = true;
		lastNotifyPercent = 0;
		try{
			// Notification ids are the uid plus DOWNLOAD_UID, the same ids the handler posts.
			for (DownloadInfo info : downloadList) {
				notificationManager.cancel(info.getUid() + DOWNLOAD_UID);
			}
			downloadList.clear();
			BenchLog.debug("DownloadService-onDestroy", "DownloadService-onDestroy  downloadList.clear   size="+downloadList.size());
		}catch(Exception ex){
			ex.printStackTrace();
		}
		notificationManager.cancel(34500);
		// The listener writes isWillStop as true on full completion. When it is false, an
		// exceptionCount of 3 or less sends message 124, and a higher count sends 125.
		boolean isWillStop = VideoPrefs.getBoolean(appContext, "isWillStop");
		BenchLog.error("DownloadService-onDestroy", "DownloadService-onDestroy "+"  isWillStop =" +isWillStop
				+ "    exceptionCount ="+ VideoPrefs.getInt(appContext, "exceptionCount"));
		if(!isWillStop){
			if(VideoPrefs.getInt(appContext, "exceptionCount") <= 3){
				DownLoadVideoSourceActivity.handler.sendEmptyMessage(124);
			}else{
				DownLoadVideoSourceActivity.handler.sendEmptyMessage(125);
			}
		}
		// serviceHasOver is set on every destroy, whether or not the batch completed.
		VideoPrefs.putBoolean(appContext, "serviceHasOver", true);
		super.onDestroy();
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				String action = intent.getAction();
				if (action.equals(DOWNLOAD_ACTION_START)) {
					Log.d("onStartCommand", "收到开启下载命令  startId="+startId);

					DownloadInfo info = new DownloadInfo();

					info.url = intent.getStringExtra("url");

					info.info = intent.getIntExtra("info", 0);

					info.icon = intent.getIntExtra("icon", 0);

					info.text = intent.getIntExtra("text", 0);

					info.view = intent.getIntExtra("view", 0);

					info.progressId = intent.getIntExtra("prog", 0);

					info.progressTextId = intent.getIntExtra("ptext", 0);

					info.btnOkId = intent.getIntExtra("id_btn_ok", 0);

					info.btnCancelId = intent.getIntExtra("id_btn_cancel", 0);

					info.layoutStopId = intent.getIntExtra("id_layout_stop", 0);
					
					info.setDownloadVideo(intent.getBooleanExtra("isDownloadVideo", false));
					
					info.downloadUrls = intent.getStringArrayListExtra("downloadurlList");
										
					info.setTitle(intent.getStringExtra("title"));	
					
					info.percent = 0;

					// 是否zip格式下载
					info.setZip(intent.getBooleanExtra("isZip", false));
					
					// While the service is running, a request for a URL that already has a task in
					// downloadList is ignored.
					if (running) {						
						 for (DownloadInfo downloadInfo : downloadList){
						 	 if(downloadInfo.url.equals(info.url)){
						 		 Log.d("onStartCommand", "return super.onStartCommand(intent, flags, startId)");
						 		 return super.onStartCommand(intent, flags, startId);					
						 	}						
						 	
					     }												
					}
													
					// running is set even when isAvailable then rejects the task.
					running = true;

					if (info.isAvailable()) {
						String dirPath = "";
						// With an SD card, zip tasks go to AppConfig.zipDir and others go to
						// AppConfig.benchDir under external storage; without a card, every task
						// goes to the app's files directory.
						if (AppUtils.isSdCardAvailable()) {
							if(info.isZip()){
								dirPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ File.separator
										+ AppConfig.zipDir;
							}else{
								dirPath = Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ File.separator
										+ AppConfig.benchDir;
							}
						} else {
							dirPath = "/data/data/com.obmedor.videobench/files";
						}
						final File dir = new File(dirPath);
						if (!dir.exists() || !dir.isDirectory()) {
							// mkdirs also creates any missing parent directories.
							dir.mkdirs();
						}						
						
						Log.d("DownloadService-onStartCommand", "isDownloadVideoSource="+info.isDownloadVideo());
						// All video tasks share DOWNLOAD_UID so the stop command can find them;
						// other tasks take the current start count.
						if (info.isDownloadVideo()) {
							info.setUid(DOWNLOAD_UID);
						}else{
							info.setUid(startCount);
						}
						
						// The count rises for every accepted task, video or not. For example, a
						// video task followed by a non-video task gives uids DOWNLOAD_UID and then
						// 1.
						startCount++;
						// Each task gets its own thread, so onStartCommand returns without waiting
						// for the download.
						new Thread(new DownloadRunnable(DownloadService.this, dir,
								info)).start();
						Log.d("onStartCommand", "收到开启下载命令 info.isAvailable uid="+info.getUid());
					}
				} else if (action.equals(DOWNLOAD_ACTION_STOP)) {
					Log.e("onStartCommand", "收到停止下载消息     beRunning="+running);
					// Tasks are paused only while running; the notifications are cleared and the
					// service is stopped in either case.
					if (running) {					
						int uid = intent.getIntExtra("uid", 0);
						BenchLog.debug("-DOWNLOAD_ACTION_STOP", "stop download "+"uid="+uid+"    downloadSize="+downloadList.size());
						try{
							for (DownloadInfo info : downloadList) { 
						    	 Log.d("DownloadService-onStartCommand", "DownloadService-onStartCommand-stopDownload-uid="+info.getUid());
						        if (info.getUid() == uid) {
						        	notificationManager.cancel(info.getUid() + DOWNLOAD_UID);
						        	FileDownloader task = info.getTask();
						        	if (task != null) {
						        		task.pause();
						        	}
						        }
						    }				
						}catch(Exception ex){
							ex.printStackTrace();
						}
						Log.d("DownloadService-onStartCommand", "DownloadService-onStartCommand  收到停止消息销毁Service");	
						
					}	
					notificationManager.cancelAll();			
					this.stopSelf();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return super.onStartCommand(intent, flags, startId);
		}else{
			// A null intent returns 0, the value of START_STICKY_COMPATIBILITY, without touching
			// any task.
			return 0;
		}		
	}

}
