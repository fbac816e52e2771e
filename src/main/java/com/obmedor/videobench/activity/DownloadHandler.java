/*
 * Handler that turns download messages into UI updates and preference writes, using the static
 * views, dialogs and context of DownLoadVideoSourceActivity. Progress messages fill the bar and
 * size text, while completion, error and check-result messages write flags through VideoPrefs and
 * open or close dialogs. Message 123 counts errors and stops the service while the count is below
 * three. At three it posts 125, which resets the count, sets isWillStop and may show the
 * disconnected dialog. Every branch relies on that activity's static fields being set before
 * messages arrive.
 */
package com.obmedor.videobench.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obmedor.videobench.R;
import com.obmedor.videobench.download.DownloadService;
import com.obmedor.videobench.log.BenchLog;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.point.PointTracker;
import com.obmedor.videobench.point.VideoPrefs;

import java.math.BigDecimal;

final class DownloadHandler extends Handler {

	/**
	 * Snapshots of the serviceHasOver, isWillStop and downloadException preferences, taken only
	 * while message 123 is handled.
	 */
	boolean serviceHasOver;
	boolean isWillStop;
	boolean downloadException;

	/**
	 * Scratch values for message 116, recomputed on each progress message from arg1 (total bytes)
	 * and arg2 (downloaded bytes).
	 */
	private float percent;
	private float downloadedMb;
	private float totalMb;
	private int totalBytes;
	private int downloadedBytes;
	private BigDecimal totalSize;
	private BigDecimal downloadedSize;

	@Override
	public final void handleMessage(Message msg) {
		// Codes not listed match no case and are ignored.
		switch (msg.what) {
		case 116:
			// msg.obj carries a percent as an Integer. Values above 100 are ignored, while the bar
			// uses the percent recomputed from the byte counts.
			int precent = (Integer) msg.obj;
			if (precent <= 100) {
				totalBytes = msg.arg1;
				downloadedBytes = msg.arg2;

				DownLoadVideoSourceActivity.progressTextView.setText("");

				// Example: 3,145,728 of 10,485,760 bytes gives 30 percent, shown as 3.00M/10.00M
				// after rounding half up to two decimals.
				percent = ((float) downloadedBytes / (float) totalBytes) * 100;
				downloadedMb = (float) downloadedBytes / 1024 / 1024;
				totalMb = (float) totalBytes / 1024 / 1024;
				totalSize = new BigDecimal(totalMb).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				downloadedSize = new BigDecimal(downloadedMb).setScale(2,
						BigDecimal.ROUND_HALF_UP);

				DownLoadVideoSourceActivity.progressBar.setProgress((int) percent);
				// The cast truncates, so 29.9 percent shows as 29%.
				DownLoadVideoSourceActivity.percentTextView.setText((int) (percent) + "%");
				DownLoadVideoSourceActivity.sizeTextView.setText(downloadedSize + "M/" + totalSize + "M");

				// Completion follows the obj percent, not the byte ratio, and clears isDownloading
				// as well as marking the resource present.
				if (precent == 100) {
					VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context, "hasDownloadResource", true);
					VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
							"downloadOver", true);
					VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
							"isDownloading", false);
					// 关闭所有界面
					DownLoadVideoSourceActivity.dismissDialogs();
				}
			}
			break;

		// 关闭所有对话框
		case 121:
			BenchLog.info(
					"DownloadVideoSouce-getVideoSourceFile",
					"收到关闭页面的消息");
			DownLoadVideoSourceActivity.dismissDialogs();
			break;
		// Marks the resource downloaded and done but, unlike the 100 percent path, leaves
		// isDownloading untouched.
		case 118:
			VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context, "hasDownloadResource", true);
			VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context, "downloadOver",
					true);
			DownLoadVideoSourceActivity.dismissDialogs();
			break;
		// 收到下载异常后重新启动下载操作
		case 123:
			// Both flags are re-read from preferences; if either is true, the error is only
			// logged.
			serviceHasOver = VideoPrefs
					.getBoolean(DownLoadVideoSourceActivity.context, "serviceHasOver");
			isWillStop = VideoPrefs.getBoolean(
					DownLoadVideoSourceActivity.context, "isWillStop");
			BenchLog.error(
					"DownloadVideoSouce-reDownload",
					"收到下载出错重新启动下载的消息   serviceHasOver=" + serviceHasOver
							+ "   isWillStop=" + isWillStop + "   isException="
							+ VideoPrefs.getBoolean(DownLoadVideoSourceActivity.context,
									"downloadException") + "   exceptionCount="
							+ VideoPrefs.getInt(DownLoadVideoSourceActivity.context,
									"exceptionCount"));
			if (!serviceHasOver && !isWillStop) {
				downloadException = VideoPrefs.getBoolean(
						DownLoadVideoSourceActivity.context, "downloadException");
				// While downloadException stays true, further 123 messages do nothing. For
				// example, with exceptionCount 2 the count becomes 3 and the service is stopped,
				// and the next error posts 125.
				if (!downloadException) {
					int exceptionCount = VideoPrefs.getInt(
							DownLoadVideoSourceActivity.context, "exceptionCount");
					
					// 下载异常达到3次后停止下载
					if (exceptionCount < 3) {
						VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
								"downloadException", true);
						VideoPrefs.putInt(DownLoadVideoSourceActivity.context,
								"exceptionCount", exceptionCount + 1);
						DownloadService.stopDownload(DownLoadVideoSourceActivity.context);
					} else {
						// At the limit, the stop path in message 125 runs instead of another
						// retry.
						sendEmptyMessage(125);
					}
				}
			}
			break;
		case 124:
			Log.d("DownLoadVideoSourceActivity-handler-message",
					"Constant.MSG_WHAT_REDOWNLOADOK    isDownloading="
							+ AppConfig.testMode);
			// When testMode is true, the message is only logged and no restart happens.
			if (!AppConfig.testMode) {
				BenchLog.error(
						"DownloadVideoSouce-reDownload",
						"收到Service结束，重新加载下载消息  ");
				VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
						"isDownloading", false);
				DownLoadVideoSourceActivity.startDownloadSource(DownLoadVideoSourceActivity.downloadList);
			}
			break;
		// 停止下载
		case 125:
			// These writes happen even if no dialog is closed below, so any later 123 message sees
			// isWillStop and stops retrying.
			VideoPrefs
					.putInt(DownLoadVideoSourceActivity.context, "exceptionCount", 0);
			VideoPrefs
					.putBoolean(DownLoadVideoSourceActivity.context, "isWillStop", true);
			if (DownLoadVideoSourceActivity.downloadDialog != null && DownLoadVideoSourceActivity.downloadDialog.isShowing()) {
				// Teardown runs only while the download dialog is up and no network dialog is
				// showing. Once the disconnected dialog is shown, a repeated 125 changes nothing
				// further.
				if (DownLoadVideoSourceActivity.networkDialog == null || !DownLoadVideoSourceActivity.networkDialog.isShowing()) {
					DownLoadVideoSourceActivity.downloadDialog.dismiss();
					AppConfig.testMode = false;
					VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
							"downloadException", false);
					VideoPrefs.putBoolean(DownLoadVideoSourceActivity.context,
							"isDownloading", false);
					DownloadService.stopDownload(DownLoadVideoSourceActivity.context);
					PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent(
							"event_downloading_netexception_v");
					DownLoadVideoSourceActivity.showNetDisconnectedDialog();
				}
			}
			break;
		
		// 需要下载
			case 129:
				// Cases 129, 130 and 137 follow one pattern: cancel the checking dialog, count an
				// event, then prompt with mode 1, 2 or 3 respectively.
				if (DownLoadVideoSourceActivity.checkProgressDialog != null && DownLoadVideoSourceActivity.checkProgressDialog.isShowing()) {
					DownLoadVideoSourceActivity.checkProgressDialog.cancel();
				}
				PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_first_needdownload_v");
				DownLoadVideoSourceActivity.showNeedGoOnDialog(DownLoadVideoSourceActivity.context.getString(R.string.download_videosource_message),
						1);
				break;
			// 需要重新下载
			case 130:
				if (DownLoadVideoSourceActivity.checkProgressDialog != null && DownLoadVideoSourceActivity.checkProgressDialog.isShowing()) {
					DownLoadVideoSourceActivity.checkProgressDialog.cancel();
				}
				PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_video_lose_v");
				DownLoadVideoSourceActivity.showNeedGoOnDialog(DownLoadVideoSourceActivity.context.getString(R.string.redownload_videosource_message),
						2);
				break;
			// 需要更新视频源
			case 137:
				if (DownLoadVideoSourceActivity.checkProgressDialog != null && DownLoadVideoSourceActivity.checkProgressDialog.isShowing()) {
					DownLoadVideoSourceActivity.checkProgressDialog.cancel();
				}
				PointTracker.getInstance(DownLoadVideoSourceActivity.context).countEvent("event_newvideoadd_v");
				DownLoadVideoSourceActivity.showNeedGoOnDialog(DownLoadVideoSourceActivity.context.getString(R.string.need_update_videosource_note),
						3);
				break;
			// 检查视频源错误
			case 132:
				// Opens the download dialog directly, with no prompt or event count.
				if (DownLoadVideoSourceActivity.checkProgressDialog != null && DownLoadVideoSourceActivity.checkProgressDialog.isShowing()) {
					DownLoadVideoSourceActivity.checkProgressDialog.cancel();
				}
				DownLoadVideoSourceActivity.showDownloadDialog(DownLoadVideoSourceActivity.context);
				break;
		// xml文件信息缺失或者无法解析
		case 131:
			// Unlike case 121, which only logs, this also tells the user with a long toast before
			// closing the dialogs.
			Toast.makeText(DownLoadVideoSourceActivity.context,
					DownLoadVideoSourceActivity.context.getString(R.string.getvideolist_failed_note),
					Toast.LENGTH_LONG).show();
			DownLoadVideoSourceActivity.dismissDialogs();
			break;
		}
	}
}
