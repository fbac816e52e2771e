/*
 * Stand-in server routes for the main screen, part of the stand-in server (StubServer):
 *   update.example           /newversion/update_videobench.xml  update XML: the app's versionName
 *                            (read from the manifest) plus 0.1, unless a test sets serverVersion
 *   soft.benchlab.example    /soft/benchlab-videobench.apk      an APK-shaped zip the server builds
 *   report.benchlab.example  /report/start    start-up report (form field data, StubCodec, REPORT_KEY)
 *                            /report/svrid    server id for deviceid+mac+ip ("svrid=..", "success=1")
 *                            /report/keyreq   key request: StubCodec(REPORT_KEY) of "tmpkey|100001|msgid"
 *                            /report/keydata  binary post after a key request, StubCodec with tmpkey
 * These report URLs are the ones the native stand-in (stubs/abenchmark) names. What arrives is kept
 * in the public lists below for tests to read.
 */
package com.obmedor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MainRoutes
{
    public static final String APK_URL = "http://soft.benchlab.example/soft/benchlab-videobench.apk";
    /** Version the update XML offers; null: the manifest's versionName plus 0.1. */
    public static volatile String serverVersion;
    /** Decoded start-up reports and key-request posts, each as its key=value pairs. */
    public static final List<Map<String, String>> startReports = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> keyUploads = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> tmpKeys = new HashMap<>(); // msgid -> tmpkey
    private static int messageCount;
    private static byte[] apk;
    private static final java.security.SecureRandom random = new java.security.SecureRandom();

    private MainRoutes()
    {
    }

    static void install()
    {
        StubServer.route("update.example", "/newversion/update_videobench.xml", MainRoutes::updateXml);
        StubServer.route("soft.benchlab.example", "/soft/benchlab-videobench.apk", MainRoutes::apk);
        StubServer.route("report.benchlab.example", "/report/start", MainRoutes::start);
        StubServer.route("report.benchlab.example", "/report/svrid", MainRoutes::serverId);
        StubServer.route("report.benchlab.example", "/report/keyreq", MainRoutes::keyRequest);
        StubServer.route("report.benchlab.example", "/report/keydata", MainRoutes::keyData);
    }

    public static String offeredVersion() throws IOException
    {
        if (serverVersion != null)
        {
            return serverVersion;
        }
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
        m.find();
        return String.format(Locale.US, "%.1f", Float.parseFloat(m.group(1)) + 0.1f);
    }

    private static void updateXml(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        StubServer.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updateinfo><version>"
                + offeredVersion() + "</version><url>" + APK_URL + "</url></updateinfo>\n");
    }

    /** A zip with a manifest and 48 KB of seeded bytes as its code, built once. */
    public static synchronized byte[] apkBytes() throws IOException
    {
        if (apk == null)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes))
            {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.obmedor.videobench\" android:versionName=\"" + offeredVersion()
                        + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                // The classes.dex entry is 48 KB of seeded random bytes and the manifest entry is
                // plain-text XML, and the zip has no signing entries. A built APK instead has a
                // dex file and a binary manifest that Android parses, and its installer checks the
                // signature, so this download only works as a zip.
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] code = new byte[48 * 1024];
                new Random(21).nextBytes(code);
                zip.write(code);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    private static void apk(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        StubServer.reply(exchange, 200, "application/vnd.android.package-archive", apkBytes());
    }

    private static Map<String, String> pairs(String text)
    {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
            {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static void start(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String data = request.params().get("data");
        String plain = data == null ? null : StubCodec.decode(data, StubCodec.REPORT_KEY);
        if (plain == null || !plain.startsWith("deviceid="))
        {
            StubServer.reply(exchange, 400, "text/plain", "bad report");
            return;
        }
        startReports.add(pairs(plain));
        StubServer.reply(exchange, 200, "text/plain", "ok");
    }

    private static void serverId(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        String deviceId = params.getOrDefault("deviceid", ""), mac = params.getOrDefault("mac", "");
        if (deviceId.isEmpty() || mac.isEmpty() || params.getOrDefault("ip", "").isEmpty())
        {
            StubServer.reply(exchange, 200, "text/plain", "success=0\n");
            return;
        }
        String id = md5Hex((deviceId + "|" + mac).getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        StubServer.reply(exchange, 200, "text/plain", "svrid=" + id + "\nsuccess=1\n");
    }

    private static void keyRequest(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        Map<String, String> params = request.params();
        if (params.getOrDefault("deviceid", "").isEmpty() || params.getOrDefault("userid", "").isEmpty())
        {
            StubServer.reply(exchange, 403, "text/plain", "unknown user");
            return;
        }
        StringBuilder tmpKey = new StringBuilder();
        while (tmpKey.length() < 8)
        {
            tmpKey.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        }
        String msgId;
        synchronized (tmpKeys)
        {
            msgId = "m" + (++messageCount);
            tmpKeys.put(msgId, tmpKey.toString());
        }
        StubServer.reply(exchange, 200, "text/plain", StubCodec.encode(tmpKey + "|100001|" + msgId, StubCodec.REPORT_KEY));
    }

    private static void keyData(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : request.body)
        {
            hex.append(String.format("%02x", b & 0xff));
        }
        Map<String, String> found = null;
        synchronized (tmpKeys)
        {
            for (Map.Entry<String, String> entry : tmpKeys.entrySet())
            {
                String plain = StubCodec.decode(hex.toString(), entry.getValue());
                if (plain != null && plain.startsWith("msgid=" + entry.getKey() + "&"))
                {
                    found = pairs(plain);
                }
            }
        }
        if (found == null)
        {
            StubServer.reply(exchange, 400, "text/plain", "unknown message");
            return;
        }
        keyUploads.add(found);
        StubServer.reply(exchange, 200, "text/plain", "ok");
    }

    static String md5Hex(byte[] data)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
            {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
