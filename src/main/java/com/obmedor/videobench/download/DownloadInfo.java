/*
 * Mutable description of one download: its URL, the resource ids for its custom progress
 * notification and stop dialog, its running byte counts and percent, and links to its
 * FileDownloader and Notification once the download has started. The service fills it from intent
 * extras. The runnable adds the save path, task and notification. The progress listener updates
 * the counts, which the service then sums across all tasks.
 */
package com.obmedor.videobench.download;

import android.app.Notification;

import java.util.ArrayList;

public final class DownloadInfo
{
	/**
	 * 任务标识，操作该任务时使用（注意：多次下载避免重复）
	 */
	private int uid;

	/**
	 * 下载文件地址
	 */
	public String url = "";

	/**
	 * 通知的文本信息
	 */
	public int info;

	/**
	 * 通知的图标
	 */
	public int icon;

	/**
	 * 视图文件
	 */
	public int view;

	/**
	 * 文本框ID
	 */
	public int text;

	/**
	 * 进度条上面文字ID
	 */
	public int progressTextId;

	/**
	 * 进度条ID
	 */
	public int progressId;

	/**
	 * 下载百分比
	 */
	public int percent;
	
	/**
	 * 下载大小
	 */
	public int downloadedSize;
	/**
	 * 文件总长度
	 */
	public int totalSize;

	/**
	 * 确定按钮ID
	 */
	public int btnOkId;

	/**
	 * 取消按钮ID
	 */
	public int btnCancelId;

	/**
	 * 停止页面布局ID
	 */
	public int layoutStopId;
	
	/**
	 * Full URL list of the batch; its size is compared with the service's task count to tell when
	 * every file of the batch has been started.
	 */
	public ArrayList<String> downloadUrls;

	/**
	 * Set by markFinished; DownloadHandler renames a non-.apk file to .apk only when this is true.
	 */
	private boolean finished = false;

	/**
	 * 通知标题(如果该字段没赋值或长度为零，则使用info)
	 */
	private String title = "";

	/**
	 * Absolute path of the file the downloader writes to, filled in by DownloadRunnable; it stays
	 * empty until then.
	 */
	private String savePath = "";

	/**
	 * 用于存储下载任务的引用，通知取消任务
	 */
	private FileDownloader task;

	/**
	 * 用于保存notification的引用，更新下载进度
	 */
	private Notification notification;
	
	/**
	 * 下载视频资源
	 */
	private boolean isDownloadVideo;
	/**
	 * 是否zip格式
	 */
	private boolean isZip;

	/**
	 * 设置任务标识，操作该任务时使用（注意：多次下载避免重复）
	 * 
	 * @param uid
	 *            任务标识
	 */
	public final void setUid(int uid)
	{
		this.uid = uid;
	}

	/**
	 * 设置用于通知用户下载状态的引用
	 * 
	 * @param notification
	 *            用于通知用户下载状态的引用
	 */
	public final void setNotification(Notification notification)
	{
		this.notification = notification;
	}

	/**
	 * 设置下载任务
	 * 
	 * @param task
	 *            任务对象
	 */
	public final void setTask(FileDownloader task)
	{
		this.task = task;
	}

	/**
	 * 设置通知标题(如果该字段没赋值或长度为零，则使用info)
	 * 
	 * @param title
	 *            通知标题
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * 设置是否下载视频资源
	 * @param isDownloadVideo
	 */
	public final void setDownloadVideo(boolean isDownloadVideo){
		this.isDownloadVideo = isDownloadVideo;
	}

	/**
	 * 
	 * @return 是否下载视频
	 */
	public final boolean isDownloadVideo(){
		return isDownloadVideo;
	}
	
	/**
	 * 最后下载文件所在路径
	 * 
	 * @param savePath
	 *            下载文件所在路径
	 */
	public final void setSavePath(String savePath)
	{
		this.savePath = savePath;
	}
	
	public final void setZip(boolean isZip) {
		this.isZip = isZip;
	}
	
	public final boolean isFinished()
	{
		return finished;
	}

	public final void markFinished()
	{
		finished = true;
	}

	/**
	 * 获取通知标题(如果该字段没赋值或长度为零，则使用info)
	 * 
	 * @return 通知标题
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * 获取用于通知用户下载状态的引用
	 * 
	 * @return 用于通知用户下载状态的引用
	 */
	public final Notification getNotification()
	{
		return notification;
	}

	/**
	 * 最后下载文件所在路径
	 * 
	 * @return 最后下载文件所在路径
	 */
	public final String getSavePath()
	{
		return savePath;
	}

	/**
	 * 获取下载任务
	 * 
	 * @return 下载任务
	 */
	public final FileDownloader getTask()
	{
		return task;
	}

	/**
	 * 判断是否可用
	 * 
	 * @return 是否可用
	 */
	public final boolean isAvailable()
	{
		// A task needs a text source (an info resource or a non-empty title), a positive icon,
		// layout, text id and both progress ids, and a URL of at least five characters. Missing
		// int extras arrive as 0, so any absent extra among these rejects the task. The button and
		// stop-layout ids are not checked.
		return (info > 0 || (title != null && title.length() > 0))
				&& icon > 0
				&& view > 0 && text > 0
				&& progressTextId > 0 && progressId > 0
				&& url != null
				&& url.length() >= 5;
	}

	/**
	 * 获取任务标识，操作该任务时使用（注意：多次下载避免重复）
	 * 
	 * @return 任务标识
	 */
	public final int getUid()
	{
		return uid;
	}
	
	/**
	 * 是否为zip格式
	 * 
	 * @return 是否zip格式下载
	 */
	public final boolean isZip() {
		return isZip;
	}
}
