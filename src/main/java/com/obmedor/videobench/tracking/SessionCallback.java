/*
 * Receives the session reply from requestKey and saves its id and string to the key_txt
 * preferences. It then hands the SessionResponse to the tracker's handler as message 1, so
 * MessageHandler builds the upload on the handler's thread.
 */
package com.obmedor.videobench.tracking;

import android.content.Context;
import android.os.Message;

import com.obmedor.videobench.bean.BaseResponse;
import com.obmedor.videobench.bean.SessionResponse;
import com.obmedor.videobench.download.DownloadCallback;

final class SessionCallback implements DownloadCallback {
    final PointTracker owner;
    private final Context context;

    SessionCallback(PointTracker pointTracker, Context context) {
        owner = pointTracker;
        this.context = context;
    }

    @Override
    public final void onResult(BaseResponse result) {
        if (result != null) {
            try {
                // Reopens the key preferences if the tracker has not set them.
                if (owner.keyPrefs == null || owner.keyEditor == null) {
                    owner.keyPrefs = context.getSharedPreferences("key_txt", Context.MODE_PRIVATE);
                    owner.keyEditor = owner.keyPrefs.edit();
                }
                SessionResponse sessionResponse = (SessionResponse) result;
                owner.keyEditor.putString("SESSION_ID", sessionResponse.sessionId);
                owner.keyEditor.putString("SESSION_STRING", sessionResponse.sessionString);
                owner.keyEditor.commit();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = sessionResponse;
                owner.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
