package com.obmedor.Utility;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This fetcher mutates the shared DeviceInfo from its own thread.
 */
final class ServerIdFetcher extends Thread {

	private final String _url;

	private final DeviceInfo _devInfo;

	private final Context _currContext;

	ServerIdFetcher(final String theUrl, final DeviceInfo devInfo, final Context currContext) {
		this._url = theUrl;

		this._devInfo = devInfo;

		this._currContext = currContext;
	}

	@Override
	public final void run() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet method = new HttpGet(this._url);

			HttpResponse resp = httpclient.execute(method);
			if (200 == resp.getStatusLine().getStatusCode()) {
				String content = EntityUtils.toString(resp.getEntity());

				// The response must contain success=1 somewhere, and the first line must carry
				// svrid=.
				if (content.contains("success=1")) {

					String[] linesSep = content.split("\n");
					if (linesSep.length > 0) {
						if (linesSep[0].contains("svrid=")) {

							// replace removes every occurrence of svrid=, not just the prefix.
							this._devInfo.userId = linesSep[0].replace("svrid=", "");
							// The ID is stored, and the key request sent, only if the device info
							// is complete.
							if (this._devInfo.isComplete()) {
								JNILIB.userIdSetting(this._currContext, this._devInfo.userId);
								JNILIB.sendKeyRequest(this._currContext, this._devInfo);
							}
						}
					}
				}

			}
		} catch (Exception e) {
		}
	}
}
