/*
 * Static network helpers: choosing a WAP proxy host from the active mobile connection's extra
 * info, reading an HTTP entity into a string with charset fallback and gzip unwrapping, checking
 * connectivity, reading the mobile network's country, and copying real display metrics into
 * DeviceInfo. The methods keep no state of their own and can be called in any order;
 * saveDisplayMetrics is the only one that writes elsewhere, into DeviceInfo's setters.
 */
package com.obmedor.videobench.download;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obmedor.videobench.device.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public final class NetUtils {
    /**
     * Returns "" whenever no proxy applies: no active network, Wi-Fi or any non-mobile type,
     * missing extra info, or an APN matching none of the known WAP names.
     */
    public static String getProxyHost(Context context) {
        NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        String proxyHost = "";

        int type;
        // A missing network counts as Wi-Fi, so it takes the no-proxy path and never
        // dereferences networkinfo.
        if (networkinfo == null) {
            type = ConnectivityManager.TYPE_WIFI;
        } else {
            type = networkinfo.getType();
        }

        // Only mobile connections through a WAP access point use a proxy
        if (type == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkinfo.getExtraInfo();
            if (extraInfo != null) {
                // The lowercasing lets any case of the name match, so "CMWAP" becomes "cmwap".
                String apn = extraInfo.toLowerCase();

                // Matching is by substring, so an APN such as "cmwap" anywhere in the extra info
                // picks the first host; "ctwap" is tested only after the other three fail, and any
                // other APN keeps "".
                if (apn.indexOf("cmwap") != -1 || apn.indexOf("3gwap") != -1 || apn.indexOf("uniwap") != -1) {
                    proxyHost = "10.0.0.172";
                } else if (apn.indexOf("ctwap") != -1) {
                    proxyHost = "10.0.0.200";
                }
            }
        }

        return proxyHost;
    }

    /**
     * Returns null for a null entity, "" when the entity has no content stream, and also null when
     * the declared length is above Integer.MAX_VALUE, since that branch is skipped.
     */
    public static String readEntityAsString(HttpEntity httpEntity, String default_encoding) throws IOException {
        String text = null;
        if (httpEntity != null) {
            InputStream inputStream = httpEntity.getContent();
            if (inputStream == null) {
                text = "";
            } else if (httpEntity.getContentLength() <= Integer.MAX_VALUE) {
                int content_length = (int) httpEntity.getContentLength();
                if (content_length < 0) {
                    // An unknown length is reported as negative, so 4096 is used instead; this
                    // only sets the buffer's starting capacity, and the buffer grows as needed.
                    content_length = 4096;
                }

                // Charset order: the Content-Type charset, then the caller's default, then
                // ISO-8859-1, so a response without a charset and a null default decodes as
                // ISO-8859-1.
                String encoding = EntityUtils.getContentCharSet(httpEntity);
                if (encoding == null) {
                    encoding = default_encoding;
                }
                if (encoding == null) {
                    encoding = "ISO-8859-1";
                }

                Header header = httpEntity.getContentEncoding();
                String header_encoding = null;
                if (header != null) {

                    header_encoding = header.getValue();
                    // A Content-Encoding value containing "gzip" wraps the stream before decoding;
                    // building the GZIPInputStream reads the gzip header and throws IOException if
                    // the body is not gzip.
                    if (!TextUtils.isEmpty(header_encoding) && header_encoding.contains("gzip")) {

                        inputStream = new GZIPInputStream(inputStream);
                    }
                }


                // Decoding happens after unwrapping, so the charset applies to the decompressed
                // bytes.
                InputStreamReader isr = new InputStreamReader(inputStream, encoding);
                CharArrayBuffer buffer = new CharArrayBuffer(content_length);
                try {
                    char[] cs = new char[1024];

                    int len = 0;
                    while ((len = isr.read(cs)) != -1) {
                        buffer.append(cs, 0, len);
                    }
                } finally {
                    // Closing the reader also closes the wrapped stream, even when reading throws.
                    isr.close();
                }

                text = buffer.toString();
            }
        }

        return text;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();

        // False both when there is no active network and when one exists but is not connected.
        return networkinfo != null && networkinfo.isConnected();
    }

    /** The country of the mobile network in upper case ("CN", ...), or "" without one. */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.US keeps the upper-casing the same whatever the device language is.
        return telephony.getNetworkCountryIso().toUpperCase(Locale.US);
    }

    /** From API 17 on: the display's real metrics, with the system bars, into DeviceInfo. */
    public static void saveDisplayMetrics(DisplayMetrics dm, Activity activity) {
        // Fills the caller's DisplayMetrics in place, so its earlier values are overwritten.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Numbers are stored as text by concatenation, for example a density of 480 gives "480"
        // and a float ydpi of 480 gives "480.0".
        DeviceInfo.setDensityDpi(dm.densityDpi + "");
        DeviceInfo.setYdpi(dm.ydpi + "");
        // For a 1080 by 1920 display the resolution string is "1080 x 1920".
        DeviceInfo.setResolution(dm.widthPixels + " x " + dm.heightPixels);
        DeviceInfo.setWidth(dm.widthPixels);
        DeviceInfo.setHeight(dm.heightPixels);
    }
}
