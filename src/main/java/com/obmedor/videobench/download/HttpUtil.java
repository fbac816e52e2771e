/*
 * Handles HTTP through static methods that all go through execute. execute opens an
 * HttpURLConnection, through an HTTP proxy on port 80 when one is set, and sends a POST body if
 * one is given. It then reads the whole reply into memory and wraps it as a BasicHttpResponse. The
 * charset and proxy are static settings, changed by setCharset and resetProxy, that every later
 * call uses; requestText and openStream judge success by the static status field.
 */
package com.obmedor.videobench.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BasicStatusLine;

/**
 * The HTTP calls of DownloadTask: GETs for text or a stream, POSTs of form parameters or of a
 * segmented entity. The status of the last request is kept for getStatusCode. The requests go
 * through HttpURLConnection; the reply is handed back as an org.apache.http response.
 */
public final class HttpUtil {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout: 20 seconds each.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Used to encode form parameters and passed along when a text reply is decoded.
	 */
	private static String charset = "UTF-8";
	/**
	 * Empty means a direct connection with no proxy.
	 */
	private static String proxyHost = "";
	/**
	 * Reset to 0 at the start of each request, so it stays 0 when the URL or connection fails
	 * before any status arrives.
	 */
	private static int statusCode;

	public static void setCharset(String charset) {
		HttpUtil.charset = charset;
	}

	/** Takes the proxy anew from the active network (a WAP access point has one). */
	public static void resetProxy(Context context) {
		proxyHost = NetUtils.getProxyHost(context);
	}

	public static int getStatusCode() {
		return statusCode;
	}

	/** GET; the body as text, or null when the request fails or the status is not 200. */
	public static String requestText(Context context, String url) {
		try {
			HttpResponse response = execute(url, null);
			// Any other status, for example 404 or 500, returns null even though execute has
			// already read the body.
			if (statusCode != 200) {
				return null;
			}
			return NetUtils.readEntityAsString(response.getEntity(), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GET; the body as a stream, or null when the request fails or the status is not 200. */
	public static InputStream openStream(Context context, String url) {
		try {
			HttpResponse response = execute(url, null);
			if (statusCode != 200) {
				return null;
			}
			// The stream reads bytes that execute already buffered, so the connection has been
			// closed by the time the caller reads it.
			return response.getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the two GET helpers, this method and executeWithParams let IOException reach the
	 * caller and return non-200 replies too.
	 */
	public static HttpResponse executeWithEntity(Context context, String url, SegmentedHttpEntity entity)
			throws IOException {
		return execute(url, entity);
	}

	/**
	 * The map's iteration order decides the parameter order; the values are form-encoded in the
	 * static charset.
	 */
	public static HttpResponse executeWithParams(Context context, String url, HashMap<String, String> params)
			throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
		}
		return execute(url, new UrlEncodedFormEntity(pairs, charset));
	}

	/** GET when body is null, else POST of body; the reply is read whole. */
	private static HttpResponse execute(String url, HttpEntity body) throws IOException {
		// Cleared first so a failure before getResponseCode leaves 0 rather than the previous
		// request's status.
		statusCode = 0;
		URL address = new URL(url);
		// The proxy port is always 80; only the host comes from resetProxy.
		HttpURLConnection connection = (HttpURLConnection) (TextUtils.isEmpty(proxyHost) ? address.openConnection()
				: address.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80))));
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// A form entity supplies its own Content-Type; with none, the connection's default
				// applies.
				if (body.getContentType() != null) {
					connection.setRequestProperty("Content-Type", body.getContentType().getValue());
				}
				// The body must be written before getResponseCode, because reading the status is
				// what completes the request.
				OutputStream out = connection.getOutputStream();
				body.writeTo(out);
				out.close();
			}
			statusCode = connection.getResponseCode();
			// For 400 and above the body comes from the error stream, which can be null; in that
			// case the reply entity is simply empty.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					data.write(buffer, 0, n);
				}
				in.close();
			}
			// The status line always says HTTP/1.1, whatever protocol the server actually used.
			BasicHttpResponse response = new BasicHttpResponse(
					new BasicStatusLine(HttpVersion.HTTP_1_1, statusCode, connection.getResponseMessage()));
			ByteArrayEntity entity = new ByteArrayEntity(data.toByteArray());
			// The content type and encoding are copied as the server sent them and may be null
			// when it sent none.
			entity.setContentType(connection.getContentType());
			entity.setContentEncoding(connection.getContentEncoding());
			response.setEntity(entity);
			return response;
		} finally {
			// Runs after success and after an IOException alike; the reply is already in memory by
			// this point.
			connection.disconnect();
		}
	}
}
