/*
 * Stores the session id and string from a key reply in the key_txt preferences, then posts the
 * KeyModel as message 1 to the tracker's handler, which starts the data upload.
 */
package com.obmedor.videobench.point;

import android.content.Context;
import android.os.Message;

import com.obmedor.videobench.download.DownloadCallback;
import com.obmedor.videobench.model.KeyModel;
import com.obmedor.videobench.model.ResponseParser;

final class SessionRequestCallback implements DownloadCallback {
	private final Context context;
	final PointTracker tracker;

	SessionRequestCallback(PointTracker tracker, Context context) {
		this.tracker = tracker;
		this.context = context;
	}

	@Override
	public final void onComplete(ResponseParser obj) {
		if (obj != null) {
			try {
				// Recreates the preferences and editor when the tracker lacks either, so the
				// writes below always have a target.
				if (this.tracker.keyPrefs == null
						|| this.tracker.keyEditor == null) {
					this.tracker.keyPrefs = this.context
							.getSharedPreferences("key_txt",
									Context.MODE_PRIVATE);
					this.tracker.keyEditor = this.tracker.keyPrefs.edit();
				}
				// A reply that is not a KeyModel throws here; the catch prints it and no message
				// is sent.
				KeyModel keyModel = (KeyModel) obj;
				// put 'sessionId','sessionString' to SharedPreferences
				this.tracker.keyEditor.putString(
						"SESSION_ID",
						keyModel.sessionId);
				this.tracker.keyEditor.putString(
						"SESSION_STRING",
						keyModel.sessionString);
				this.tracker.keyEditor.commit();
				// Sending through the handler moves the upload onto the handler's looper thread.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = keyModel;
				this.tracker.handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
