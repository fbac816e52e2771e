/*
 * Collects usage counters for the app and uploads them with device details. A single instance
 * keeps device strings and per-event counts in the point_file preferences, and addCount bumps a
 * counter. requestKey starts an upload by fetching a session. SessionCallback and MessageHandler
 * turn that session into the activity upload, and ActivityCallback then calls reload to rewrite
 * device info and zero every counter. urlParams, values, request and the preference fields are
 * read and written by those package classes.
 */
package com.obmedor.videobench.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obmedor.videobench.bean.SessionResponse;
import com.obmedor.videobench.database.dao.AccountDao;
import com.obmedor.videobench.download.HttpRequest;
import com.obmedor.videobench.download.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTracker {

    private static PointTracker instance;
    private SharedPreferences.Editor pointEditor;
    SharedPreferences.Editor keyEditor;
    SharedPreferences pointPrefs;
    SharedPreferences keyPrefs;
    /**
     * Query template such as imei=%s&mac=%s, built by MessageHandler and emptied after a status-0
     * reply.
     */
    String urlParams;
    /**
     * Parallel to keys: String values below index 9, Integer counts from there on.
     */
    Object[] values;
    Context context;
    HttpRequest request;
    // the first nine keys hold device info strings, the rest hold event counters
    String[] keys = new String[]{
            "imei",
            "mac",
            "token",
            "model_id",
            "brand",
            "model",
            "lang",
            "version",
            "hard_size",
            "event_videotest_v",
            "event_screentest_v",
            "event_testdetail_v",
            "event_share_v",
            "event_stoptest_v",
            "event_stoptest_confirm_v",
            "event_stoptest_cancle_v",
            "event_video_lose_v",
            "event_video_lose_confirm_v",
            "event_video_lose_cancle_v",
            "event_first_needdownload_v",
            "event_newvideoadd_v",
            "event_first_needdownload_confirm_v",
            "event_first_needdownload_cancle_v",
            "event_newvideoadd_confirm_v",
            "event_newvideoadd_cancle_v",
            "event_download_needgoon_v",
            "event_download_needgoon_confirm_v",
            "event_download_needgoon_cancle_v",
            "event_downloading_cancle_v",
            "event_downloading_netexception_v",
            "event_downloadover_v",
            "event_share_cancle_v",
            "event_share_weibo_v",
            "event_share_wechat_v",
            "event_share_facebook_v",
            "event_share_twitter_v",
            "event_notewifinet_v",
            "event_notewifinet_confirm_v",
            "event_notewifinet_cancle_v",
            "event_look_deviceino_v",
            "event_look_ranking_v",
    };
    /**
     * Created during construction, so it binds to that thread's Looper; the first getInstance call
     * must come from a thread that has one.
     */
    Handler handler = new MessageHandler(this);

    private PointTracker(Context context) {
        pointPrefs = context.getSharedPreferences("point_file",
                Context.MODE_PRIVATE);
        pointEditor = pointPrefs.edit();
        this.context = context;
        resetPoints();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public synchronized static PointTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (PointTracker.class) {
                if (instance == null) {
                    instance = new PointTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rebuilds point_file from scratch: device strings are rewritten and every counter from index
     * 9 onward goes back to 0, so counts added since the last reset are lost.
     */
    private void resetPoints() {
        String imei = AppUtils.getImei(context);
        String mac = AppUtils.getMac();
        String lang = AppUtils.getLang(context);
        AccountDao.getInstance();
        JSONObject mUser = AccountDao.getDefaultAccount(context);
        // Stays empty when there is no default account or its token cannot be read.
        String token = "";
        if (mUser != null) {
            try {
                token = mUser.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        pointEditor.clear().commit();//保存新的点数据之前先清除以前的点数据
        pointEditor.putString("imei", imei);
        pointEditor.putString("mac", mac);
        pointEditor.putString("token", token);
        pointEditor.putString("model_id", "0");
        pointEditor.putString("brand", Build.BRAND);
        pointEditor.putString("model", Build.MODEL);
        pointEditor.putString("lang", lang);
        String version = AppUtils.getVersion(context);
        pointEditor.putString("version", version);
        String hard_info = AppUtils.getHardSize(context);
        pointEditor.putString("hard_size", hard_info);
        for (int i = 9; i < keys.length; i++) {
            pointEditor.putInt(keys[i], 0);
        }
        pointEditor.commit();
        // The key preferences are reopened on every reset; SessionCallback reopens them itself if
        // they are still null.
        keyPrefs = context.getSharedPreferences("key_txt", Context.MODE_PRIVATE);
        keyEditor = keyPrefs.edit();
    }

    /**
     * Does nothing without a network; otherwise it starts the upload chain by asking for a
     * session, which SessionCallback receives.
     */
    public final void requestKey() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("imei", AppUtils.getImei(context));
            StringBuilder sb = new StringBuilder();
            sb.append("https://certinfo.example").append("/i/api/member/secret")
                    .append("?lang=");
            String country = context.getResources().getConfiguration().locale.getCountry();
            // A country of TW gives lang=zh_TW and CN gives zh_CN; any other value, including an
            // empty one, falls back to en_US.
            if (country != null) {
                if (country.contains("CN")) {
                    country = "zh_CN";
                } else if (country.contains("TW")) {
                    country = "zh_TW";
                } else {
                    country = "en_US";
                }
            } else {
                country = "en_US";
            }
            sb.append(country);
            String keyUrl = sb.toString();
            Log.d("PointMark-" + "requestForkey", "rulKey=" + keyUrl);
            // Replaces any earlier request held in the field.
            request = new HttpRequest(this.context, keyUrl, new SessionResponse(), params, 1);
            request.setCallback(new SessionCallback(this, this.context));
            request.execute();
        }
    }

    /**
     * A key absent from the file counts from 0, so the first call stores 1; keys outside the keys
     * array are stored, but MessageHandler never reads them.
     */
    public final void addCount(String key) {
        int num = pointPrefs.getInt(key, 0) + 1;
        pointEditor.putInt(key, num);
        pointEditor.commit();
        Log.d("tag:", key + "==count:" + num);
    }

    /**
     * Called by ActivityCallback after every non-null upload reply.
     */
    public final void reload() {
        resetPoints();
    }
}
