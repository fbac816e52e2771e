/*
 * Gathers device and app values through static calls on the platform APIs: storage state, package
 * and version names, country, a device identifier, the Wi-Fi hardware address, the Android release
 * and the screen size. Several of them fall back to an empty string instead of throwing. No method
 * keeps state, and the only constant is the upload key's salt.
 */
package com.obmedor.videobench.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Locale;

/**
 * Device and app facts for the usage counters, the storage checks and the version check.
 */
public final class AppUtils {

    /** Salt of the upload key; the key is taken from it and the session string. */
    private static final String SALT = "vbench01";

    /**
     * Only the exact state MEDIA_MOUNTED counts, so a read-only mount or removed storage gives
     * false.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 0 when external storage is usable, 1 when there is none. */
    public static int getSdState() {
        return isSdCardAvailable() ? 0 : 1;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up, so this should not fail; if it does, the result
            // is the empty string.
            return "";
        }
    }

    /** The locale's country in lower case, e.g. "cn", "tw" or "us". */
    public static String getLang(Context context) {
        // Lower-casing with Locale.US keeps the result the same under any default locale, and a
        // locale without a country gives the empty string.
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    /** The telephony device id, or ANDROID_ID where the platform withholds it. */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id and a SecurityException from a missing phone permission both fall through
            // to ANDROID_ID, and the result is never null.
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** The Wi-Fi interface's hardware address, "" when there is none. */
    public static String getMac() {
        try {
            // Only the interface named wlan0 is read; a missing interface, a null address or any
            // exception gives the empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lower-case hex digits, with a colon before all but the
                // first. For example, bytes 00 1a ff give 00:1a:ff.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The Android release, e.g. "15". */
    public static String getVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The screen size in pixels, "width*height". */
    public static String getHardSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSalt() {
        return SALT;
    }
}
