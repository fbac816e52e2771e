/*
 * Runs one DownloadLoader request off the main thread as an AsyncTask and returns the parsed
 * result when it completes. doInBackground goes through fetchData, which picks a transport from
 * the loader and the mode: a parameter or entity request when the mode is 1 and params exist, a
 * plain text fetch when the mode is 1 without params, and otherwise an XML update document
 * converted to a JSON string. The raw text is stored on the loader and, when it is non-empty,
 * parsed by the loader's parser. onPostExecute then passes that result, which may be null, to
 * loader.finish.
 */
package com.obmedor.videobench.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.obmedor.videobench.model.ResponseParser;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public final class DownloadTask extends AsyncTask {
	private Context context;
	DownloadLoader request;
	private boolean cacheEnabled;
	private int requestMode;
	/**
	 * Set by each fetch path: 0 before a request, the HTTP status once a reply arrives, 200 when
	 * the XML stream opens, and -1 on a connect or socket timeout.
	 */
	private int responseCode = 0;

	public DownloadTask(DownloadLoader request, Context context, boolean cacheEnabled, int requestMode) {
		this.request = request;
		this.context = context;
		this.cacheEnabled = cacheEnabled;
		this.requestMode = requestMode;
	}

	/**
	 * Any exception escaping fetchData is logged and becomes a null result, so onPostExecute still
	 * calls finish.
	 */
	private ResponseParser runRequest() {
		try {
			return fetchData(this.context, this.request, this.requestMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 请求获取更新信息
	private ResponseParser fetchData(Context context,
			DownloadLoader loader, int mode) {
		// Picks the transport from params, mode and body type. A body type other than 1 or 2
		// leaves content null, so nothing is parsed and the result stays null.
		ResponseParser result = null;
		if (loader != null) {
			try {
				String content = null;
				if (loader.getParams() != null) {
					if (mode == 1) {
						switch (loader.getBodyType()) {
						case 1:
							content = fetchTextWithParams(loader.getUrl(),
									loader.getParams());
							break;
						case 2:
							content = fetchText(loader.getUrl(),
									loader.getEntity());
						}
					} else {
						content = requestUpdateInfo(loader);
					}
				} else if (mode == 1) {
					// The status is read from HttpUtil after the call, not from a response object.
					content = HttpUtil.requestText(context, loader.getUrl());
					responseCode = HttpUtil.getStatusCode();
				} else {
					content = requestUpdateInfo(loader);
				}
				Log.d("DownloadTask-requestJson", "sourceJson=" + content);
				Log.d("DownloadTask-requestJson", "responseStr=" + content);
				// The raw text is stored even when it is null, before parsing, so the loader keeps
				// it whether or not parsing succeeds.
				if (loader != null) {
					this.request.setResponseText(content);
				}
				// A parse exception is caught below and leaves result null.
				if (!TextUtils.isEmpty(content)) {
					result = loader.getParser().parse(content);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 获取更新信息
	private String requestUpdateInfo(DownloadLoader loader) {
		// Streams the XML and copies the text of the version and url elements into a JSON object
		// created at START_DOCUMENT; other tags are skipped. nextText moves to the element's end
		// tag, and next() then moves past it. For example, a document with version 2 and url u
		// yields a JSON object with version "2" and url "u".
		InputStream inputStream;
		XmlPullParser pullParser;
		JSONObject jsonObject;
		int eventType;
		String content = null;
		try {
			jsonObject = null;
			inputStream = HttpUtil.openStream(context, loader.getUrl());
			// responseCode is set to 200 as soon as a stream opens, without checking an HTTP
			// status.
			responseCode = 0;
			if (inputStream != null) {
				responseCode = 200;
				pullParser = Xml.newPullParser();
				pullParser.setInput(inputStream, "UTF-8");
				eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT: // 文档开始
						jsonObject = new JSONObject();
						break;
					case XmlPullParser.START_TAG: // 开始获取数据标签
						if ("updateinfo".equals(pullParser.getName())) {
						} else if ("version".equals(pullParser.getName())) {
							jsonObject.put("version", pullParser.nextText());
						} else if ("url".equals(pullParser.getName())) {
							jsonObject.put("url", pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:// 结束元素事件
						if ("book".equals(pullParser.getName())) {
						}
						break;
					}
					eventType = pullParser.next();
				}
				inputStream.close();
			}
			content = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Sends the entity, records the status line's code and reads the body as UTF-8. A connect or
	 * socket timeout sets -1; any other failure leaves 0 or the received status and returns null.
	 */
	private String fetchText(String url, SegmentedHttpEntity entity) {
		String result = null;
		try {
			responseCode = 0;
			HttpResponse response = HttpUtil
					.executeWithEntity(context, url, entity);
			responseCode = response.getStatusLine().getStatusCode();
			result = NetUtils.readEntityAsString(response.getEntity(), "utf-8");
		} catch (ConnectTimeoutException e) {
			responseCode = -1;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			responseCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Follows the same flow as fetchText, but sends the map as request parameters.
	 */
	private String fetchTextWithParams(String url, HashMap<String, String> param) {
		String result = null;
		try {
			responseCode = 0;
			HttpResponse response = HttpUtil
					.executeWithParams(context, url, param);
			responseCode = response.getStatusLine().getStatusCode();
			result = NetUtils.readEntityAsString(response.getEntity(), "UTF-8");
		} catch (ConnectTimeoutException e) {
			responseCode = -1;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			responseCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * params is ignored; the request comes from the constructor.
	 */
	public final Object doInBackground(Object[] params) {
		return runRequest();
	}

	/**
	 * Runs on the main thread; the cast holds because doInBackground returns only runRequest's
	 * ResponseParser or null.
	 */
	public final void onPostExecute(Object resultObject) {
		ResponseParser result = (ResponseParser) resultObject;
		this.request.finish(result);
		super.onPostExecute(result);
	}

	public final void onPreExecute() {
		DownloadLoader.warmUp();
		super.onPreExecute();
	}

	protected final void onProgressUpdate(Object[] values) {
	}
}
