package com.obmedor.videobench.download;

import android.app.ProgressDialog;
import android.content.Context;

import com.obmedor.videobench.model.ResponseParser;

import java.util.HashMap;

public final class DownloadLoader
{
	public static void warmUp()
	{
	}

	/**
	 * 请求地址
	 */
	private String url;
	private String name;
	private DownloadCallback callback;
	private HashMap<String, String> headers;
	private int threadCount;

	private ProgressDialog progressDialog;

	private int retryCount = 1;
	private boolean started;
	private ResponseParser videoSource;

	public DownloadLoader(Context context, String url, ResponseParser videoSource, HashMap<String, String> headers)
	{
		this(url, videoSource, headers, 1);
		this.context = context;
	}

	public DownloadLoader(Context context, String url, ResponseParser videoSource, HashMap<String, String> headers,
			int threadCount)
	{
		this(url, videoSource, headers, threadCount);
		this.context = context;
	}

	private Context context;
	private DownloadTask task;
	private SegmentedHttpEntity result;
	public static final Context nullContext = null;

	private DownloadLoader(String url, ResponseParser videoSource, HashMap<String, String> headers, int threadCount)
	{
		HttpUtil.setCharset("UTF-8");
		this.url = url;
		this.videoSource = videoSource;
		this.headers = headers;
		started = false;
		this.threadCount = threadCount;
	}

	public final HashMap<String, String> getHeaders()
	{
		return headers;
	}

	public final void finish(ResponseParser videoSource)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (videoSource == null)
		{
			try
			{
				HttpUtil.resetProxy(context);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		if (callback != null)
		{
			callback.onComplete(videoSource);
		}
	}

	public final void setCallback(DownloadCallback callback)
	{
		this.callback = callback;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final int getRetryCount()
	{
		return retryCount;
	}

	public final SegmentedHttpEntity getResult()
	{
		return this.result;
	}

	public final void start()
	{
		task = new DownloadTask(this, context, started, threadCount);
		task.execute();
	}

	public final String getUrl()
	{
		return url;
	}

	public final ResponseParser getVideoSource()
	{
		return videoSource;
	}
}
