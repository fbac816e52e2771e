/*
 * Holds the settings of one request (URL, parameters, parser, request mode) and runs it as a new
 * DownloadTask each time start is called. finish closes any progress dialog, resets the HTTP proxy
 * when the result is null, and then passes the result to the registered callback. The callback
 * must be set before finish runs, or the result is dropped.
 */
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
	private String responseText;
	private DownloadCallback callback;
	private HashMap<String, String> params;
	private int requestMode;

	private ProgressDialog progressDialog;

	/**
	 * Always 1; nothing in this class changes it.
	 */
	private int bodyType = 1;
	private boolean started;
	private ResponseParser parser;

	public DownloadLoader(Context context, String url, ResponseParser parser, HashMap<String, String> params)
	{
		this(url, parser, params, 1);
		this.context = context;
	}

	public DownloadLoader(Context context, String url, ResponseParser parser, HashMap<String, String> params,
			int requestMode)
	{
		this(url, parser, params, requestMode);
		this.context = context;
	}

	private Context context;
	private DownloadTask task;
	private SegmentedHttpEntity entity;
	public static final Context nullContext = null;

	/**
	 * Both public constructors delegate here and then set the context; the charset is set to UTF-8
	 * through the static HttpUtil setter before any request is built.
	 */
	private DownloadLoader(String url, ResponseParser parser, HashMap<String, String> params, int requestMode)
	{
		HttpUtil.setCharset("UTF-8");
		this.url = url;
		this.parser = parser;
		this.params = params;
		started = false;
		this.requestMode = requestMode;
	}

	public final HashMap<String, String> getParams()
	{
		return params;
	}

	public final void finish(ResponseParser result)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		// A null result counts as a failure, so the proxy settings are reset before the callback
		// sees it; an exception from the reset is printed and does not stop the callback.
		if (result == null)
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
			callback.onComplete(result);
		}
	}

	public final void setCallback(DownloadCallback callback)
	{
		this.callback = callback;
	}

	public final void setResponseText(String responseText)
	{
		this.responseText = responseText;
	}

	public final int getBodyType()
	{
		return bodyType;
	}

	public final SegmentedHttpEntity getEntity()
	{
		return this.entity;
	}

	public final void start()
	{
		// Each call passes started, which is false from construction and is not changed anywhere
		// in this class.
		task = new DownloadTask(this, context, started, requestMode);
		task.execute();
	}

	public final String getUrl()
	{
		return url;
	}

	public final ResponseParser getParser()
	{
		return parser;
	}
}
