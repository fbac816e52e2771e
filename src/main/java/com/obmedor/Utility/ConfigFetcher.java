package com.obmedor.Utility;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class ConfigFetcher extends Thread {

	private final String _url;

	private final DeviceInfo _devInfo;

	private final Context _currContext;

	ConfigFetcher(final String theUrl, final DeviceInfo devInfo, final Context currContext) {
		this._url = theUrl;

		this._devInfo = devInfo;

		this._currContext = currContext;
	}

	@Override
	public final void run() {
		int errCode = 0;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet method = new HttpGet(this._url);

			HttpResponse resp = httpclient.execute(method);
			if (200 == resp.getStatusLine().getStatusCode()) {
				// The decoded response is expected to be key|code|msgId.
				String server_content = JNILIB.getdKURI(EntityUtils.toString(resp.getEntity()));
				// A bracketed | is matched literally. A bare | in a regex means alternation.
				String[] key_msg = server_content.split("[|]");
				// Any other part count leaves errCode at 0, so nothing is posted. A non-numeric
				// code throws and is swallowed.
				if (3 == key_msg.length) {
					errCode = Integer.valueOf(key_msg[1]);
				}
				// Only these two codes lead to a post, and errCode is passed on to getEData.
				if (errCode == 100002 || errCode == 100001) {
					String local_url = JNILIB.getKURI2(this._devInfo.deviceId,
							this._devInfo.userId,
							this._devInfo.macAddress,
							this._devInfo.versionCode);

					String postData = JNILIB.getEData(key_msg[0],
							key_msg[2],
							this._devInfo.deviceId,
							this._devInfo.oemId,
							this._devInfo.softId,
							this._devInfo.query,
							this._devInfo.versionCode,
							this._devInfo.startType,
							errCode);

					// Posting happens only when both the URL and the data are longer than one
					// character.
					if (local_url.length() > 1 && postData.length() > 1) {

						JNILIB.postBytes(local_url, postData);

					}
				}

			}
		} catch (Exception e) {

		}
	}
}
