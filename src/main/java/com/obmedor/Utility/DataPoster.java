package com.obmedor.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class DataPoster extends Thread {

	private final DeviceInfo _devInfo;

	DataPoster(final DeviceInfo devInfo) {
		_devInfo = devInfo;
	}

	@Override
	public final void run() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost method = new HttpPost(JNILIB.getURI());

			List<NameValuePair> nvp = new ArrayList<NameValuePair>();
			// Everything is sent as one form field named data. Its value is the native encoding of
			// these device fields.
			nvp.add(new BasicNameValuePair("data", JNILIB.getData(this._devInfo.deviceId,
					this._devInfo.oemId,
					this._devInfo.softId,
					this._devInfo.query,
					this._devInfo.versionCode,
					this._devInfo.startType)));

			method.setEntity(new UrlEncodedFormEntity(nvp));
			// The response is neither checked nor read, and all errors are swallowed. Shutting the
			// client down closes its connection.
			httpclient.execute(method);
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}
}
