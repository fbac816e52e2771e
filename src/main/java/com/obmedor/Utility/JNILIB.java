package com.obmedor.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmedor.videobench.R;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Utilities for interacting with the corresponding native library.
 */
public class JNILIB {
	/**
	 * Load JNI Lib so we can use native methods.
	 */
	static {
		// Every native method below depends on this library. If it fails to load, class
		// initialisation fails and no JNILIB member can be used.
		System.loadLibrary("abenchmark");
	}

	/**
	 * Set/Get a unique ID for a user, stored in the system settings so it can be
	 * read from one application to another.
	 * This ID is retrieved from the server.
	 * 
	 * @param context
	 *            The context for retrieval.
	 * @param awayId
	 *            The ID to store. Pass NULL or EMPTY in order to retrieve the
	 *            stored ID.
	 * @return The stored ID when retrieving, otherwise an empty string.
	 */
	public static String userIdSetting(Context context, String awayId) {
		// Storing always returns "". A failed read also returns "", and an unset setting may come
		// back as null.
		String ret = "";
		try {
			if (null == awayId || awayId.isEmpty()) {
				ret = Settings.System.getString(context.getContentResolver(), "King_Msg_User_Id");
			} else {
				Settings.System.putString(context.getContentResolver(), "King_Msg_User_Id", awayId);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Report daily startup of application. Ensure to be called on each
	 * application startup.
	 * 
	 * @param context
	 *            Application context.
	 */
	public static void reportDailyStart(Context context) {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

			// The flag is committed before the report is sent, so a failed first report is never
			// sent again as type 0.
			if (settings.getBoolean("frist_start", true)) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("frist_start", false);
				editor.commit();

				sendStartupReport(context, 0);
			} else {
				// The first run writes no last_start. The next run therefore sends a type 1 report
				// even on the same day.
				String lastStatus = settings.getString("last_start", "");
				String sysDate = android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())
						.toString();

				// The date is stored whether or not the report went out. sendStartupReport returns
				// quietly when offline, so that day's report is skipped.
				if (!lastStatus.equals(sysDate)) {
					// send startup report
					sendStartupReport(context, 1);

					// store current status
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("last_start", sysDate);
					editor.commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void sendStartupReport(final Context context, int startType) {

		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only an absent or disconnected network stops the report. An exception here is
			// swallowed and the report still proceeds.
			NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
			if (activeInfo == null)
				return;
			if (!activeInfo.isConnected())
				return;

		} catch (Exception e) {

		}

		try {

			DeviceInfo device = new DeviceInfo();

			XmlResourceParser xml = context.getResources().getXml(R.xml.default_settings);
			// If several setting tags carry oemid or softid, the last one read wins.
			while (true) {
				int eventType = xml.next();

				if (eventType == XmlPullParser.START_TAG) {
					if (xml.getName().equals("setting")) {
						int attributeCount = xml.getAttributeCount();
						for (int i = 0; i < attributeCount; i++) {
							String attributeName = xml.getAttributeName(i);
							String attributeValue = xml.getAttributeValue(i);
							if (attributeName.equals("oemid")) {
								device.oemId = attributeValue;
							} else if (attributeName.equals("softid")) {
								device.softId = attributeValue;
							}
						}
					}
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
			xml.close();

			// set OEM id from referer
			do {
				try {
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
					String gp_referrer = settings.getString("gp_referrer", "");
					// A stored referrer replaces the oemid read from the XML.
					if (null != gp_referrer && false == gp_referrer.isEmpty()) {
						device.oemId = gp_referrer;
					}				
				} catch (Exception e) {
					
				}
			} while (false);

			// get version
			do {
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					device.versionCode = packageInfo.versionCode;
				} catch (Exception e) {

				}
			} while (false);

			// language
			do {
				try {

					String strLangName = context.getResources().getConfiguration().locale.getLanguage();
					String strCountry = context.getResources().getConfiguration().locale.getCountry();
					if ((strLangName != null) && (strLangName.length() > 0)) {
						device.query += "&lang=" + strLangName;
					}
					if ((strCountry != null) && (strCountry.length() > 0)) {
						device.query += "&country=" + strCountry;
					}
				} catch (Exception e) {

				}
			} while (false);

			do {
				device.startType = startType;
			} while (false);

			// macAddr
			do {
				// This block has no inner try. A null MAC (Wi-Fi off on some devices) leaves the
				// address empty; another exception here ends the whole report through the outer catch.
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
				if (null != wifiInfo && null != wifiInfo.getMacAddress())
					device.macAddress = wifiInfo.getMacAddress().replace(":", "");
			} while (false);

			// localIp
			device.localIp = getLocalIp();

			// device id
			device.deviceId = getDeviceId(context);

			// Android ID
			do {
				try {
					String android_id = Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					if (android_id != null && android_id.length() > 0) {
						device.query += "&android_id=" + android_id;
					}
				} catch (Exception e) {

				}
			} while (false);

			do {
				try {
					device.query += "&brand=" + Build.BRAND;
					device.query += "&model=" + Build.MODEL;
					// The userid added here is the value DeviceInfo held before the stored ID is
					// read below.
					device.query += "&userid=" + device.userId;
					device.query += "&" + "rooted=" + "false";

					TelephonyManager telephonyManager = ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE));
					int SIMstate = telephonyManager.getSimState();
					if (SIMstate == TelephonyManager.SIM_STATE_READY) {
						String networkOperatorName = telephonyManager.getSimOperatorName();
						device.query += "&sp=" + networkOperatorName;
					}
				} catch (Exception e) {

				}
			} while (false);

			// The poster runs on its own thread. Every field it sends is set before this call.
			new DataPoster(device).start();

			// A server ID is fetched only when deviceId, MAC and local IP are all non-empty.
			device.userId = userIdSetting(context, "");
			if (device.isComplete()) {
				sendKeyRequest(context, device);
			} /* retrieve a Server ID for this user */
			else if (!device.deviceId.isEmpty() && !device.macAddress.isEmpty() && !device.localIp.isEmpty()) {
				final String url = JNILIB.getDURI(device.deviceId, device.macAddress, device.localIp);

				ServerIdFetcher svrIdFetcher = new ServerIdFetcher(url, device, context);
				svrIdFetcher.start();
			}

		} catch (Exception e) {

		}
	}

	public static void sendKeyRequest(final Context context, DeviceInfo device) {

		try {

			// send keyreq
			final String url = JNILIB.getKURI(device.deviceId, device.userId, device.macAddress, device.versionCode);
			ConfigFetcher configFetcher = new ConfigFetcher(url, device, context);
			configFetcher.start();

		} catch (Exception e) {
		}
	}

	// --------------------------------------------------------------------------------
	// Public static Helpers
	// --------------------------------------------------------------------------------

	/**
	 * Post binary data to the given url.
	 * 
	 * @param theUrl
	 *            The destination url.
	 * @param jsonHexStr
	 *            The hex encoded data.
	 */
	public static void postBytes(final String theUrl, final String jsonHexStr) {
		BinaryPoster poster = new BinaryPoster(theUrl, jsonHexStr);
		poster.start();
	}

	public static byte[] hexToBytes(String nibbles) {
		// Two hex digits make one byte, e.g. "0aff" gives {10, -1}. An odd last digit is ignored,
		// and an empty string returns null.
		if (nibbles.length() > 0) {
			byte[] ret = new byte[nibbles.length() / 2];
			for (int i = 0; i < nibbles.length() / 2; ++i) {
				ret[i] = (byte) (Integer.parseInt(nibbles.substring(i * 2, i * 2 + 1), 16) * 16 + Integer.parseInt(
						nibbles.substring(i * 2 + 1, i * 2 + 2), 16));
			}
			return ret;
		}
		return null;
	}

	// --------------------------------------------------------------------------------
	// Private static Helpers
	// --------------------------------------------------------------------------------

	private static String getLocalIp() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order. Returns
			// "" if there is none or on error.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String getDeviceId(Context context) {
		String strDeviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
		if (strDeviceId == null) {
			strDeviceId = "";
		}

		// IDs starting with these prefixes are treated as absent and go through the fallbacks.
		if ((strDeviceId.startsWith("000000")) || (strDeviceId.startsWith("123456"))) {
			strDeviceId = "";
		}

		if (strDeviceId.length() < 14) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			String strSerial = settings.getString("SGUID", "");
			// A cached value is reused only if it has at least 14 characters, otherwise the lookup
			// repeats.
			if (strSerial.length() >= 14) {
				strDeviceId = strSerial;
			} else {
				// fall back to the hardware serial, then to the android id
				strDeviceId = null;
				try {
					// The serial is read through reflection because SystemProperties is not a
					// public API. A failure leaves strDeviceId null.
					Class<?> c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", new Class[] { String.class });
					strDeviceId = (String) get.invoke(c, new Object[] { "ro.serialno" });
				} catch (Exception e) {
				}
				try {
					if ((strDeviceId == null) || (strDeviceId.length() <= 10)) {
						strDeviceId = Settings.System.getString(context.getContentResolver(), "android_id");
					}
				} catch (Exception e) {
					// Here the cached value is returned, even though it is shorter than 14
					// characters.
					return strSerial;
				}
				try {
					SharedPreferences.Editor editor = settings.edit();
					// The result is cached even when shorter than 14 characters, so later calls
					// repeat this fallback.
					editor.putString("SGUID", strDeviceId);
					editor.commit();
				} catch (Exception e) {

				}
			}
		}
		return strDeviceId;
	}

	// --------------------------------------------------------------------------------
	// Native Methods
	// --------------------------------------------------------------------------------

	/**
	 * Build the common report data.
	 * 
	 * @param deviceId
	 *            The device id.
	 * @param oemId
	 *            The OEM id.
	 * @param softId
	 *            The application/software ID.
	 * @param para
	 *            url parameters.
	 * @param version
	 *            version code of current installed application.
	 * @param startType
	 *            The persistent start type. 0 - first start.
	 */
	static native String getData(String deviceId, String oemId, String softId, String para, int version,
			int startType); /* report */

	/**
	 * @return The url the common report data is posted to.
	 */
	static native String getURI();

	/**
	 * Build the data posted after a key request.
	 * 
	 * @param deviceId
	 *            User-Device-Id.
	 * @param oemId
	 *            The OEM id.
	 * @param softId
	 *            The application/software ID.
	 * @param para
	 *            url parameters.
	 * @param version
	 *            version code of current installed application.
	 * @param startType
	 *            The persistent start type. 0 - first start.
	 * @return A hex representation of a binary data.
	 */
	static native String getEData(String tmpkey, String msgId, String deviceId, String oemId, String softId, String para,
			int version, int startType, int code); /* report */

	private native static String getDURI(String thePre, String theSer, String theAppId);  /* retrieve a Server ID for this user */

	private native static String getKURI(String thePre, String theSer, String theAppId, int theCode); /* key request url */

	static native String getKURI2(String deviceId, String userId, String mac, int version);

	static native String getdKURI(String theURL);
}
