/*
 * Runs on the tracker's handler thread when message 1 arrives with a KeyModel. It builds a format
 * string from every point key and fills it with the stored values. It then encodes the result with
 * a key taken from the salt and session string, and starts the upload, whose reply goes to
 * PointRequestCallback.
 */
package com.obmedor.videobench.point;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmedor.ABenchMark.JNILIB;
import com.obmedor.videobench.download.DownloadLoader;
import com.obmedor.videobench.model.KeyModel;
import com.obmedor.videobench.model.PointModel;
import com.obmedor.videobench.tracking.AppUtils;

import java.util.HashMap;

final class PointTrackerHandler extends Handler {
	final PointTracker tracker;

	PointTrackerHandler(PointTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Context context = this.tracker.context;
			String postStr = "";
			// formdata like follows:
			// imei=%s&mac=%s&token=%s
			KeyModel sessionKeyModel = (KeyModel) message.obj;
			// Form values are read from the current preferences, so counts made since the last
			// reload are included.
			int keyLen = this.tracker.pointKeys.length;
			this.tracker.formValues = new Object[keyLen];
			StringBuilder sb = new StringBuilder();
			String key = "", value = "";
			int intValue = 0;
			for (int i = 0; i < keyLen; i++) {
				key = this.tracker.pointKeys[i];
				value = "";
				// With three keys a, b and c the result is a=%s&b=%s&c=%s, with no trailing
				// ampersand.
				if (i != keyLen - 1) {
					// not the last one of the array
					sb.append(key).append("=%s&");
				} else {
					// the last one of the array,not contain '&'
					sb.append(key).append("=%s");
				}
				// get value
				if (i < 9) {
					value = this.tracker.pointPrefs.getString(
							this.tracker.pointKeys[i], "");
					this.tracker.formValues[i] = value;
				} else {
					intValue = this.tracker.pointPrefs.getInt(
							this.tracker.pointKeys[i], 0);
					this.tracker.formValues[i] = intValue;
				}
				Log.d("tag:", key + "--value:" + ("token".equals(key) ? "***" : value));
			}
			this.tracker.formData = sb.toString();
			// combine the String formatStr and formatArgs
			String plainData = String.format(this.tracker.formData,
					this.tracker.formValues);
			Log.d("PointMark-trackData", "pointRequestUrl=" + this.tracker.formData);
			String salt = AppUtils.getSalt();
			StringBuilder keySb = new StringBuilder(String.valueOf(salt));
			keySb.append(sessionKeyModel.sessionString);
			// Characters 4 to 11 of the salt followed by the session string form the 8-character
			// key, so the combined text must be at least 12 characters long or substring throws.
			String dataKey = keySb.toString().substring(4, 12);
			// The salt is also appended in plain form after the encoded data.
			postStr = JNILIB.getData(plainData, dataKey) + salt;
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			requestDataMap.put("data", postStr);
			requestDataMap.put("SESSION-ID",
					sessionKeyModel.sessionId);
			requestDataMap.put("lang",
					AppUtils.getLang(context));
			this.tracker.request = new DownloadLoader(context,
					"https://certinfo.example/i/api/soft/activity", new PointModel(
							sessionKeyModel.sessionString), requestDataMap, 1);
			this.tracker.request
					.setCallback(new PointRequestCallback(this.tracker));
			this.tracker.request.start();
			break;
		default:
			break;
		}
	}
}
