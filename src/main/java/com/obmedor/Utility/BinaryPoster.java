package com.obmedor.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class BinaryPoster extends Thread {

	private final String _url;
	private final String _jsonHexStr;

	BinaryPoster(final String theUrl, final String jsonHexStr) {
		_url = theUrl;
		_jsonHexStr = jsonHexStr;
	}

	@Override
	public final void run() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost method = new HttpPost(this._url);

			// An empty hex string decodes to null. Any exception from that, or from the request,
			// ends this thread quietly.
			ByteArrayEntity bEntity = new ByteArrayEntity(JNILIB.hexToBytes(this._jsonHexStr));
			// The body is the decoded raw bytes, not the hex text.
			bEntity.setContentType("application/octet-stream");

			method.setEntity(bEntity);
			HttpResponse resp = httpclient.execute(method);
			resp.getStatusLine().getStatusCode();
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
		}
	}
}
