/*
 * Decides whether the bench video files need downloading and drives that download through a series
 * of dialogs. onCreate registers a connectivity receiver and calls checkVideoSource. That method
 * either compares the stored video list with local files and posts the result to the static
 * handler, or fetches the source description with a DownloadLoader. Most state is static,
 * including the last created context, the dialogs, the progress widgets and the download list, so
 * static methods and other classes can reach it without an instance. The isDownloading and
 * isWillStop preferences carry the download state across pause and resume, when the progress
 * dialog is dismissed and later shown again.
 */
package com.obmedor.videobench.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.download.DownloadLoader;
import com.obmedor.videobench.download.DownloadInfo;
import com.obmedor.videobench.download.DownloadLogDao;
import com.obmedor.videobench.download.DownloadService;
import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoSourceModel;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.receiver.MyNetStateChangedReceiver;

import java.util.ArrayList;
import java.util.List;

public class DownLoadVideoSourceActivity extends Activity {
	/**
	 * Set to each new instance in onCreate. The static methods build dialogs and read preferences
	 * through it, so onCreate must run before them.
	 */
	static Context context;

	/**
	 * Created once when the class loads and shared by every instance. checkVideoSource posts its
	 * outcome here.
	 */
	public static Handler handler = new DownloadHandler();

	static List<VideoInfo> videoList;
	private static List<String> fileNames = new ArrayList<String>();
	static AlertDialog downloadDialog;

	static AlertDialog needGoOnDialog;
	static AlertDialog networkDialog;
	static ProgressBar progressBar;
	static ProgressDialog checkProgressDialog;
	static TextView percentTextView, sizeTextView, progressTextView;

	/**
	 * Names still to fetch. checkVideoSource clears and refills this list on each check.
	 */
	static ArrayList<String> downloadList = new ArrayList<String>();
	private static List<String> pendingList = new ArrayList<String>();

	private static int pendingCount = 0;
	private static int finishedCount = 0;
	/**
	 * Once set, it can make onResume finish the activity. onDestroy resets it together with the
	 * counters, because static fields outlive the instance.
	 */
	static boolean willStopDownload = false;
	String downloadVersion;
	private String videoFileVersion;

	String logTag = DownLoadVideoSourceActivity.class.getSimpleName();

	private MyNetStateChangedReceiver netStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BenchLog.debug(logTag + "-onCreate", logTag + "onCreate方法被执行");
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		netStateReceiver = new MyNetStateChangedReceiver();
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netStateReceiver, filter);

		checkVideoSource();
	}

	/**
	 * Searches videoList in order by MD5. Returns false when videoList is null or nothing matches.
	 * md5 must not be null, because equals is called on it.
	 */
	static boolean containsVideo(String md5) {
		boolean flag = false;
		if (videoList != null) {
			for (int j = 0; j < videoList.size(); j++) {
				if (md5.equals(videoList.get(j).getMd5())) {
					flag = true;
					return flag;
				}
			}
		}
		return flag;
	}

	private void checkVideoSource() {

		// Shown before the branch, so every path has a dialog that dismissDialogs can cancel.
		checkProgressDialog = ProgressDialog.show(context, "",
				context.getString(R.string.checkdata_ing_note), true);
		checkProgressDialog.setCancelable(true);
		if (AppConfig.testMode) {
			// a download is already running
			handler.sendEmptyMessage(132);
		} else {
			// Either version may be null; the null checks below count null as too old.
			downloadVersion = VideoPrefs.getString(context,
					"hasDownloadVersion");
			videoFileVersion = VideoPrefs.getString(context,
					"videoFileVersion");

			Log.d("DownloadVideoSourceActivity-videoSourceVersion",
					"videoSourceVersion=" + videoFileVersion);
			VideoSourceDao videoDao = new VideoSourceDao(context);
			videoList = videoDao.findAll();

			// The stored list is used instead of fetching the description again only when the
			// database has entries and one of the two versions is at or above the threshold,
			// compared as strings.
			if (videoList.size() > 0
					&& ((videoFileVersion != null && videoFileVersion
							.compareTo("3.0.0") >= 0)
					|| (downloadVersion != null && downloadVersion
							.compareTo("3.0.0") >= 0))) {
				// Starts from every known name, then removes the ones already stored locally. For
				// example, 10 database entries with 3 matching local files leave 7 names and send
				// one message. If all 10 are local, none remain and the other message is sent.
				downloadList.clear();
				for (int i = 0; i < videoList.size(); i++) {
					downloadList.add(videoList.get(i).getName());
				}
				// Static list owned by VideoMainActivity. It must not be null here, because its
				// size is read.
				List<VideoInfo> localFilelist = VideoMainActivity.localVideos;
				BenchLog.debug(logTag + "-getVideoSource",
						"downloadVideoList before Size=" + downloadList.size()
								+ "   localFilelistSize="
								+ localFilelist.size());
				// drop the videos that are already present locally
				for (int i = 0; i < localFilelist.size(); i++) {
					if (containsVideo(localFilelist.get(i).getMd5())) {
						VideoSourceDao source = new VideoSourceDao(context);
						VideoInfo video = source.findByMd5(localFilelist
								.get(i).getMd5());
						// Removes by name, so the database entry's name must equal the name added
						// above. A name that is not in the list leaves the list unchanged.
						downloadList.remove(video.getName());
					}
				}
				if (downloadList.size() > 0) {
					handler.sendEmptyMessage(130);
				} else {
					handler.sendEmptyMessage(118);
				}
			} else {
				// With no usable stored list and no network there is nothing to check, so the user
				// sees a toast and dismissDialogs closes the dialogs and finishes the activity.
				if (!NetUtils.isNetworkConnected(context)) {
					Toast.makeText(context,
							context.getString(R.string.download_nonet_note),
							Toast.LENGTH_LONG).show();
					dismissDialogs();
				} else {
					String sourceUrl = "http://media.example/files/3.0.0/videosource.xml";
					// The result goes to VideoSourceLoadCallback, not back to this method.
					DownloadLoader loader = new DownloadLoader(this, sourceUrl,
							new VideoSourceModel(), null, 1);
					loader.setCallback(new VideoSourceLoadCallback(this));
					loader.start();
				}
			}
		}
	}

	

	/**
	 * Cancels each dialog that exists and is showing, then finishes the activity held in the
	 * static context, which leads to onDestroy running.
	 */
	static void dismissDialogs() {
		if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
			checkProgressDialog.cancel();
		}
		if (needGoOnDialog != null && needGoOnDialog.isShowing()) {
			needGoOnDialog.cancel();
		}
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.cancel();
		}
		if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.cancel();
		}
		if (context != null) {
			((Activity) context).finish();
		}
	}

	@Override
	protected void onDestroy() {
		BenchLog.debug(logTag + "-onDestroy", logTag + "-onDestroy方法被执行");
		// Static fields outlive the instance, so the stop flag and counters are reset here for the
		// next visit.
		willStopDownload = false;
		finishedCount = 0;
		pendingCount = 0;
		if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
			checkProgressDialog.cancel();
		}
		if (needGoOnDialog != null && needGoOnDialog.isShowing()) {
			needGoOnDialog.cancel();
		}

		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.cancel();
		}

		if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.cancel();
		}
		// Matches the registerReceiver call in onCreate.
		if (netStateReceiver != null) {
			unregisterReceiver(netStateReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		BenchLog.debug(logTag + "-onPause", logTag + "-onPause方法被执行");
		// Dismisses the progress dialog while the activity is paused and saves in preferences that
		// a download was running, so onResume can rebuild the dialog.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
			VideoPrefs.putBoolean(context, "isDownloading", true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		BenchLog.debug(logTag + "-onResume", logTag + "-onResume方法被执行");
		boolean isDownloading = VideoPrefs.getBoolean(context, "isDownloading");
		boolean isWillStop = VideoPrefs.getBoolean(context, "isWillStop");
		BenchLog.debug(logTag + "-onCreate-isDownloading", "isDownloading="
				+ isDownloading + "  willStopDownload=" + willStopDownload);
		// Shows the progress dialog again only if a download was running, no stop was saved in
		// preferences, and no dialog is already up. Failing that, a pending static stop request
		// finishes the activity.
		if (!isWillStop && isDownloading
				&& (downloadDialog == null || !downloadDialog.isShowing())) {
			showDownloadDialog(context);
		} else if (willStopDownload) {
			finish();

		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		BenchLog.debug(logTag + "-onSaveInstanceState", logTag
				+ "onSaveInstanceState 方法被执行");
		// Saves the same flag that onPause saves, which onResume then reads.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			VideoPrefs.putBoolean(context, "isDownloading", true);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the progress dialog, which cannot be cancelled, and keeps its bar and text views in
	 * static fields so other code can update them. The dialog is built with the parameter context,
	 * while strings and the system service come from the static context, so both must be set.
	 */
	static void showDownloadDialog(
			final Context context) {
		ActivityManager activityManager = (ActivityManager) DownLoadVideoSourceActivity.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String releaseClassName = DownLoadVideoSourceActivity.class.getName();
		boolean isonTop = false;
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

		if (runningTasks.size() > 0) {
			Log.d("MM-->onTopActivity", "className==" + releaseClassName
					+ "   TopActivityName=="
					+ runningTasks.get(0).topActivity.getClassName());
			if (releaseClassName.equals(runningTasks.get(0).topActivity
					.getClassName())) {
				isonTop = true;
			} else {
				isonTop = false;
			}
		}

		BenchLog.debug("-showDownloadVideoSourceDialog",
				"showDownloadVideoSourceDialog方法被执行  isonTop=" + isonTop);

		BenchLog.debug("-showDownloadVideoSourceDialog",
				"showDownloadVideoSourceDialog方法被执行  not top");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(DownLoadVideoSourceActivity.context
				.getString(R.string.download_videoing_message));
		View view = LayoutInflater.from(context).inflate(
				R.layout.download, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		// Progress values set on the bar are measured against a maximum of 100.
		progressBar.setMax(100);
		percentTextView = (TextView) view
				.findViewById(R.id.download_percentTV);
		progressTextView = (TextView) view
				.findViewById(R.id.download_progressTV);
		sizeTextView = (TextView) view.findViewById(R.id.download_sizeTV);

		builder.setView(view);
		builder.setNegativeButton(
				DownLoadVideoSourceActivity.context
						.getString(R.string.download_cancle_note),
				new DownloadingCancelListener());
		downloadDialog = builder.create();
		downloadDialog.setCancelable(false);
		// show() throws if the window behind the context is gone. The exception is printed and the
		// method carries on.
		try {
			downloadDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		BenchLog.debug("-showDownloadVideoSourceDialog",
				"showDownloadVideoSourceDialog方法被执行  run over");
	}

	/**
	 * When DownloadLogDao holds any record, the caller's message is replaced with the
	 * continue-download note and the event is counted. Both button listeners receive the final
	 * message and the type.
	 */
	static void showNeedGoOnDialog(String message, int type) {
		// an unfinished download exists: ask to continue it instead
		if (new DownloadLogDao(context).countRecords() > 0) {
			PointTracker.getInstance(context).countEvent("event_download_needgoon_v");
			message = context.getString(R.string.hasdownload_note);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.note));
		builder.setMessage(message);
		builder.setPositiveButton(context.getString(R.string.confirm_note),
				new NoSourceDialogOkListener(message, type))
				.setNegativeButton(context.getString(R.string.cancle_note),
						new NoSourceDialogCancelListener(message, type));
		needGoOnDialog = builder.create();
		needGoOnDialog.setCancelable(false);
		needGoOnDialog.show();
	}

	/**
	 * Downloads either one archive or the listed files, choosing by count alone. A list as long as
	 * videoList fetches VideoBench.zip; otherwise each name gets its own URL. For example, 3 of 10
	 * names start three downloads of base plus name, while all 10 start one download of base plus
	 * VideoBench.zip. videoList must not be null.
	 */
	static void startDownloadSource(ArrayList<String> list) {
		int i = 0;
		DownloadInfo task = new DownloadInfo();
		ArrayList<String> files = new ArrayList<String>();
		// downloading everything: fetch the single archive instead
		if (list.size() == videoList.size()) {
			files.add("VideoBench.zip");
			task.setZip(true);
		} else {
			task.setZip(false);
			// files is the caller's list itself, not a copy, and becomes task.downloadUrls.
			files = list;
		}
		// Resets three preference flags to false before the new run starts.
		VideoPrefs.putBoolean(context, "downloadException", false);
		VideoPrefs.putBoolean(context, "isWillStop", false);
		VideoPrefs.putBoolean(context, "serviceHasOver", false);
		BenchLog.debug("startDownloadSource",
				"开始下载视频线程      downloadSize=" + list.size());
		// Setting testMode makes a later checkVideoSource take its first branch instead of
		// checking again.
		AppConfig.testMode = true;
		task.info = R.string.donwload_plugin;
		task.icon = R.drawable.download;
		task.text = R.id.info_text;
		task.view = R.layout.download_notify_view;
		task.progressId = R.id.progress_bar;
		task.progressTextId = R.id.progress_text;
		task.setDownloadVideo(true);
		task.downloadUrls = files;
		String prefix = VideoPrefs.getString(context, "downloadPreAdd");
		// The stored prefix replaces the default base when it is neither null nor empty.
		String baseUrl = prefix != null && !prefix.equals("") ? prefix
				: "http://media.example/files/";
		for (; i < files.size(); i++) {
			task.url = baseUrl + files.get(i);
			BenchLog.debug("startDownloadSource",
					"依次开启线程下载  uid=" + task.getUid()
							+ "   isDownloadVideoSource="
							+ task.isDownloadVideo() + "   url=" + task.url);
			// Called once per entry in files, each time with task.url set to that entry's full
			// URL.
			DownloadService.startDownload(context, task);
		}
		BenchLog.debug("startDownloadSource", "开始下载视频线程  启动结束");
	}

	static void showNetDisconnectedDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.note))
					.setMessage(context.getResources().getString(R.string.net_disconnected_note));
			builder.setPositiveButton(context.getResources().getString(R.string.confirm_note),
					new NoSourceDialogDismissListener());
			// showNotWifiDialog also uses networkDialog, so only the most recent of the two
			// dialogs is kept for cancelling.
			networkDialog = builder.create();
			networkDialog.setCancelable(false);
			networkDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void showNotWifiDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.note))
					.setMessage(context.getString(R.string.notwifi_note));
			builder.setPositiveButton(context.getResources().getString(R.string.confirm_note),
					new WifiConfirmListener())
					.setNegativeButton(context.getResources().getString(R.string.cancle_note),
							new WifiCancelListener());
			networkDialog = builder.create();
			networkDialog.setCancelable(false);
			networkDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so a stop can be requested without an instance. onResume reads the flag and
	 * onDestroy clears it.
	 */
	static void setWillStopDownload() {
		willStopDownload = true;
	}
}
