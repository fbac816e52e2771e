/*
 * Builds and sends the points upload once a session arrives. A message with what 1 carries the
 * SessionResponse that SessionCallback posted. The handler reads every tracked key from the
 * tracker's point preferences and formats them into a query string. It passes that string, with a
 * key derived from the session, through the native getData call and posts the result together with
 * the session id. ActivityCallback then handles the reply.
 */
package com.obmedor.videobench.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmedor.ABenchMark.JNILIB;
import com.obmedor.videobench.bean.SessionResponse;
import com.obmedor.videobench.bean.StatusResponse;
import com.obmedor.videobench.download.HttpRequest;

import java.util.HashMap;

/**
 * Built without a Looper argument, so messages run on the thread that constructed the owning
 * PointTracker.
 */
final class MessageHandler extends Handler {
    final PointTracker owner;

    MessageHandler(PointTracker tracker) {
        super();
        owner = tracker;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Context context = owner.context;
                SessionResponse sessionResponse = (SessionResponse) msg.obj;
                int length = owner.keys.length;
                owner.values = new Object[length];
                StringBuilder stringBuilder = new StringBuilder();
                // For keys imei and mac the template grows as imei=%s&mac=%s; only the last key
                // omits the trailing ampersand.
                for (int i = 0; i < length; i++) {
                    String key = owner.keys[i];
                    if (i != length - 1) {
                        stringBuilder.append(key).append("=%s&");
                    } else {
                        stringBuilder.append(key).append("=%s");
                    }
                    String value = "";
                    // Indexes below 9 are the device strings and the rest are int counters, so
                    // values mixes String and Integer, both of which %s prints.
                    if (i < 9) {
                        value = owner.pointPrefs.getString(owner.keys[i], "");
                        owner.values[i] = value;
                    } else {
                        int pointCount = owner.pointPrefs.getInt(owner.keys[i], 0);
                        owner.values[i] = pointCount;
                    }
                    // the user's token is kept out of the log
                    Log.d("tag:", key + "--value:" + ("token".equals(key) ? "***" : value));
                }
                owner.urlParams = stringBuilder.toString();
                String plainData = String.format(owner.urlParams, owner.values);
                Log.d("PointMark-" + "trackData", "pointRequestUrl=" + owner.urlParams);
                String salt = AppUtils.getSalt();
                // Needs salt plus sessionString to be at least 12 characters or substring throws;
                // the eight characters at positions 4 to 11 form the key.
                String securityKey = new StringBuilder(String.valueOf(salt)).append(sessionResponse.sessionString).toString()
                        .substring(4, 12);
                String encoded = JNILIB.getData(plainData, securityKey);
                String data = new StringBuilder(String.valueOf(encoded)).append(salt).toString();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                params.put("SESSION-ID", sessionResponse.sessionId);
                params.put("lang", AppUtils.getLang(context));
                String pointUrl = "https://certinfo.example/i/api/soft/activity";
                owner.request = new HttpRequest(context, pointUrl, new StatusResponse(sessionResponse.sessionString), params, 1);
                owner.request.setCallback(new ActivityCallback(owner));
                owner.request.execute();
                break;
            default:
                break;
        }
    }
}
