package com.obmedor.videobench.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Initializes the log file on the sdcard when it is ready, deletes expired
 * logs and starts the log collector.
 * 
 */
public class LogService extends Service {

	private static final String TAG = LogService.class.getSimpleName();
	private static final Executor collectorExecutor = Executors
			.newCachedThreadPool();
	private static final Executor writeExecutor = Executors
			.newSingleThreadExecutor();
	private static final Executor flushExecutor = Executors
			.newCachedThreadPool();
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	private final File logDir = new File(Environment.getExternalStorageDirectory() + File.separator + ".acme" + File.separator + "log");
	private final File crashLogDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "VideoBench" + File.separator + "crashlog");
	private final File tmpDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "VideoBench" + File.separator + "tmp");
	LogCollector collector;
	File logFile;
	Handler messageHandler = new LogMessageHandler(this);
	Context appContext;
	private static LogService instance = null;

	/**
	 * Append the log to the log file asynchronously
	 * 
	 * @param log
	 *            log content
	 */
	final synchronized File writeLog(String log) {
		// Each line is written by its own task on a single thread, so lines keep their order. The
		// returned file is null if onCreate found no mounted storage.
		writeExecutor.execute(new LogWriteRunnable(this, log));
		return this.logFile;
	}

	/**
	 * delete expired log
	 */
	private void deleteExpiredLogs() {
		// Log names look like VideoBench_log_yyyy-MM-dd.txt. The date is the text between the
		// 15-character prefix and the first dot. Other files are kept.
		if (logDir != null) {
			for (File file : logDir.listFiles()) {
				String name = file.getName();
				if (!name.startsWith("VideoBench_log_") || name.indexOf(".") < 0) {
					continue;
				}
				String date = name.substring(name.indexOf("VideoBench_log_") + 15, name.indexOf("."));
				if (isExpired(date)) {
					file.delete();
					Log.d(TAG, "delete expired log success,the log path is:" + file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * if the log is expired 3 days
	 * 
	 * @param date
	 *            date part of the log name, like 2013-06-06
	 */
	private static boolean isExpired(String date) {
		// True when the parsed midnight is before the same instant 3 days ago. At 10:00 on day D,
		// the file for day D-3 is deleted and the file for D-2 is kept. A name that fails to parse
		// returns false, so that file is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -3);// get 3 days before
		Date cutoff = calendar.getTime();
		try {
			Date logDate = DATE_FORMAT.parse(date);
			boolean expired = logDate.before(cutoff);
			if (expired) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sets the static instance. Only when external storage is mounted does it create the
	 * directories and today's file, purge old logs and start the collector. Otherwise logFile
	 * stays null and no collector runs.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.appContext = this;
		instance = this;
		try {
			String externalStorageState = Environment.getExternalStorageState();
			if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {// sd card have mounted
				// check dir exists,if not,then create the dir.
				if (!logDir.exists()) {
					logDir.mkdirs();
				}
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				BenchLog.debug(TAG, "start log service. sdcard is ready");
				// check log file exist,if not exist,create the file
				String logPath = logDir	+ File.separator + "VideoBench_log_" + DATE_FORMAT.format(new Date()) + ".txt";
				this.logFile = new File(logPath);
				BenchLog.debug("MM-" + TAG + "-->filepath","path==" + this.logFile.getAbsolutePath());
				// createNewFile does nothing if the file exists, so later starts on the same day
				// append to one file.
				this.logFile.createNewFile();
				// delete expired log
				deleteExpiredLogs();
				collectorExecutor.execute(new CollectorStartRunnable(this));
			} else {// sd card is not mounted
				BenchLog.error("MM-" + TAG + "-->noSDCard","can not start log service. because sdcard is not ready");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The collector field is set on a pool thread, so it may still be null here if that task
		// has not run.
		if (collector != null) {
			collector.stop();
		}
		super.onDestroy();
	}

}
