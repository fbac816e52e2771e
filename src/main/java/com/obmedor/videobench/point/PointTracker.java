/*
 * Keeps device details and per-event counters in a private preferences file and uploads them in
 * two steps. requestSecretKey asks the server for a session key, and SessionRequestCallback stores
 * that key and posts message 1 to PointTrackerHandler. The handler formats every stored key into
 * form data, encodes it and posts it. PointRequestCallback then calls reload, which clears the
 * file and writes fresh device values with every counter back at 0. Between uploads, countEvent
 * increments one counter, and a single shared instance is made on the first getInstance call.
 */
package com.obmedor.videobench.point;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.obmedor.videobench.database.dao.LoginAccountDao;
import com.obmedor.videobench.download.DownloadLoader;
import com.obmedor.videobench.download.NetUtils;
import com.obmedor.videobench.model.KeyModel;
import com.obmedor.videobench.tracking.AppUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PointTracker {
	/**
	 * Format string such as imei=%s&mac=%s&..., built by the handler and emptied after an upload
	 * reply with code 0.
	 */
	String formData;
	/**
	 * Values for formData's placeholders in pointKeys order: Strings for the first 9 keys,
	 * Integers for the rest.
	 */
	Object[] formValues;
	DownloadLoader request;
	SharedPreferences pointPrefs, keyPrefs;
	private SharedPreferences.Editor pointEditor;
	SharedPreferences.Editor keyEditor;
	private static PointTracker instance = null;
	Context context;
	// the first 9 keys hold string values, the rest hold event counters
	String[] pointKeys = { "imei", "mac", "token", "model_id", "brand", "model", "lang", "version", "hard_size",
			"event_videotest_v", "event_screentest_v", "event_testdetail_v", "event_share_v", "event_stoptest_v",
			"event_stoptest_confirm_v", "event_stoptest_cancle_v", "event_video_lose_v", "event_video_lose_confirm_v",
			"event_video_lose_cancle_v", "event_first_needdownload_v", "event_newvideoadd_v",
			"event_first_needdownload_confirm_v", "event_first_needdownload_cancle_v", "event_newvideoadd_confirm_v",
			"event_newvideoadd_cancle_v", "event_download_needgoon_v", "event_download_needgoon_confirm_v",
			"event_download_needgoon_cancle_v", "event_downloading_cancle_v", "event_downloading_netexception_v",
			"event_downloadover_v", "event_share_cancle_v", "event_share_weibo_v", "event_share_wechat_v",
			"event_share_facebook_v", "event_share_twitter_v", "event_notewifinet_v", "event_notewifinet_confirm_v",
			"event_notewifinet_cancle_v", "event_look_deviceino_v", "event_look_ranking_v" };
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the tracker, so that
	 * thread needs a looper, and message 1 is handled on it.
	 */
	Handler handler = new PointTrackerHandler(this);

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static synchronized PointTracker getInstance(Context context) {
		if (instance == null) {
			synchronized (PointTracker.class) {
				if (instance == null) {
					instance = new PointTracker(context);
				}
			}
		}
		return instance;
	}

	private PointTracker(Context context) {
		this.pointPrefs = context.getSharedPreferences(
				"point_file", Context.MODE_PRIVATE);
		this.pointEditor = this.pointPrefs.edit();
		this.context = context;
		this.initPointData();
	}

	/**
	 * Runs on creation and after each upload reply. clear() with its own commit wipes all of
	 * point_file first, so old counters and stale keys are gone before the 9 string values and
	 * zeroed counters are written in a second commit.
	 */
	private void initPointData() {
		String imei = AppUtils.getImei(this.context);
		String mac = AppUtils.getMac();
		String lang = AppUtils.getLang(this.context);
		LoginAccountDao.getInstance();
		JSONObject account = LoginAccountDao
				.getDefaultAccount(this.context);
		// Stays empty when there is no default account or its JSON has no token, since getString
		// then throws JSONException.
		String accessToken = "";
		if (account != null) {
			try {
				accessToken = account.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.pointEditor.clear().commit();
		this.pointEditor.putString("imei", imei);
		this.pointEditor.putString("mac", mac);
		this.pointEditor.putString("token", accessToken);
		this.pointEditor.putString("model_id", "0");
		this.pointEditor.putString("brand",
				android.os.Build.BRAND);
		this.pointEditor.putString("model",
				android.os.Build.MODEL);
		this.pointEditor.putString("lang", lang);
		String androidVersion = AppUtils.getVersion(this.context);
		this.pointEditor.putString("version",
				androidVersion);
		String hardSize = AppUtils.getHardSize(this.context);
		this.pointEditor.putString("hard_size",
				hardSize);
		String key = "";
		int value = 0;
		// Starts at index 9, right after hard_size, so each event key from event_videotest_v
		// onward is set to 0.
		for (int i = 9; i < this.pointKeys.length; i++) {
			key = this.pointKeys[i];
			this.pointEditor.putInt(key, value);
		}
		this.pointEditor.commit();
		// key_txt is the file where SessionRequestCallback stores the session id and string.
		this.keyPrefs = this.context.getSharedPreferences(
				"key_txt", Context.MODE_PRIVATE);
		this.keyEditor = this.keyPrefs.edit();
	}

	/**
	 * get sessionid and sessionString
	 */
	public final void requestSecretKey() {
		// With no network nothing is requested, and counters keep growing until a later call
		// succeeds.
		if (!NetUtils.isNetworkConnected(this.context))
			return;
		// get key from server
		HashMap<String, String> requestKeyMap = new HashMap<String, String>();
		String imei = AppUtils.getImei(this.context);
		// Only the IMEI is sent as a request parameter.
		requestKeyMap.put("imei", imei);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("https://certinfo.example").append(
				"/i/api/member/secret");
		urlBuilder.append("?lang=");
		Locale locale = context.getResources().getConfiguration().locale;
		// /Language:en_US,zh_CN,zh_TW
		String langCountryStr = "en_US";
		// The country code picks the lang parameter: CN gives zh_CN, TW gives zh_TW, and any other
		// country, including an empty one, gives en_US. For example, a Taiwan locale yields
		// ?lang=zh_TW.
		String country = locale.getCountry();
		if (country != null) {
			if (country.contains("CN")) {
				langCountryStr = "zh_CN";
			} else if (country.contains("TW")) {
				langCountryStr = "zh_TW";
			} else {
				langCountryStr = "en_US";
			}
		}
		urlBuilder.append(langCountryStr);
		String keyUrl = urlBuilder.toString();
		Log.d("PointMark-requestForkey", "rulKey=" + keyUrl);
		// The reply is parsed into a KeyModel and passed to SessionRequestCallback, and assigning
		// request replaces the tracker's reference to any earlier loader.
		this.request = new DownloadLoader(context, keyUrl, new KeyModel(),
				requestKeyMap, 1);
		this.request.setCallback(new SessionRequestCallback(this, this.context));
		this.request.start();
	}

	/**
	 * count the event occurance
	 * 
	 * @param eventKey
	 */
	public final void countEvent(String eventKey) {
		// An unknown key starts at 0. For example, two calls with event_share_v after a reload
		// give 1 and then 2, each saved by a synchronous commit on the shared editor.
		int oldValue = this.pointPrefs.getInt(eventKey, 0);
		oldValue += 1;
		this.pointEditor.putInt(eventKey, oldValue);
		this.pointEditor.commit();
		Log.d("tag:", eventKey + "==count:" + oldValue);
	}

	/**
	 * Called by PointRequestCallback after an upload reply, so all counts, including any made
	 * after the form values were read, return to 0.
	 */
	public final void reload() {
		this.initPointData();
	}
}
