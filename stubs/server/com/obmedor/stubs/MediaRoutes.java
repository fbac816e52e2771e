/*
 * Stand-in for the media server (media.example): the test-video list files/3.0.0/videosource.xml,
 * the test videos under files/ and files/VideoBench.zip holding exactly the listed videos.
 * The "videos" are small files of seeded pseudo-random bytes made here (not playable media); the
 * list carries their real MD5s and sizes. Downloads honour Range (end clamped to the file, 206 with
 * Content-Range) and send Content-Length, never Content-Disposition.
 * Tests may make the next Range requests fail (failRanges) and read the Range headers served.
 */
package com.obmedor.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MediaRoutes
{
    public static final String HOST = "media.example";
    public static final String BASE = "http://" + HOST + "/files/";
    public static final String ZIP = "VideoBench.zip";
    public static final String LIST_VERSION = "3.0.0";

    /** name, container, video codec, audio codec, resolution, size in bytes */
    private static final String[][] CLIPS = {
            {"clip1_h264_aac.mp4", "MP4", "H.264", "AAC", "320x240", "30001"},
            {"clip2_mpeg4_mp3.avi", "AVI", "MPEG-4", "MP3", "176x144", "45007"},
            {"clip3_h263_amr.3gp", "3GP", "H.263", "AMR", "176x144", "24013"},
    };

    /** The listed files by name, then the zip of them; built once. */
    private static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    /** Range headers of the segment requests served, in order. */
    public static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    /** The next this-many Range requests are answered 500. */
    public static final AtomicInteger failRanges = new AtomicInteger();

    private MediaRoutes()
    {
    }

    static void install()
    {
        build();
        StubServer.route(HOST, "/files/", MediaRoutes::serve);
    }

    private static synchronized void build()
    {
        if (!files.isEmpty())
        {
            return;
        }
        for (int i = 0; i < CLIPS.length; i++)
        {
            byte[] data = new byte[Integer.parseInt(CLIPS[i][5])];
            new Random(1000 + i).nextBytes(data);
            files.put(CLIPS[i][0], data);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip))
        {
            for (String name : new ArrayList<String>(files.keySet()))
            {
                out.putNextEntry(new ZipEntry(name));
                out.write(files.get(name));
                out.closeEntry();
            }
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        files.put(ZIP, zip.toByteArray());
    }

    /** Names of the listed videos (not the zip). */
    public static List<String> videoNames()
    {
        List<String> names = new ArrayList<String>();
        for (String[] clip : CLIPS)
        {
            names.add(clip[0]);
        }
        return names;
    }

    /** The bytes served under files/name (a video or the zip), or null. */
    public static byte[] file(String name)
    {
        build();
        return files.get(name);
    }

    public static String md5(byte[] data)
    {
        try
        {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String listXml()
    {
        build();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<videoInfos listName=\"").append(LIST_VERSION).append("\">\n");
        xml.append("  <netLocation>").append(BASE).append("</netLocation>\n");
        xml.append("  <videoFileSize>").append(files.get(ZIP).length).append("</videoFileSize>\n");
        for (int i = 0; i < CLIPS.length; i++)
        {
            String[] clip = CLIPS[i];
            xml.append("  <videoInfo id=\"").append(i + 1).append("\">\n");
            xml.append("    <name>").append(clip[0]).append("</name>\n");
            xml.append("    <md5>").append(md5(files.get(clip[0]))).append("</md5>\n");
            xml.append("    <packageStyle>").append(clip[1]).append("</packageStyle>\n");
            xml.append("    <videoStyle>").append(clip[2]).append("</videoStyle>\n");
            xml.append("    <audioStyle>").append(clip[3]).append("</audioStyle>\n");
            xml.append("    <resolution>").append(clip[4]).append("</resolution>\n");
            xml.append("    <isSoftTest>").append(i == CLIPS.length - 1 ? 1 : 0).append("</isSoftTest>\n");
            xml.append("  </videoInfo>\n");
        }
        return xml.append("</videoInfos>\n").toString();
    }

    private static void serve(StubServer.Request request, HttpExchange exchange) throws IOException
    {
        String path = request.path.substring("/files/".length());
        if (path.equals(LIST_VERSION + "/videosource.xml"))
        {
            StubServer.reply(exchange, 200, "text/xml; charset=UTF-8", listXml());
            return;
        }
        byte[] data = files.get(path);
        if (data == null)
        {
            StubServer.reply(exchange, 404, "text/plain", "no file " + path);
            return;
        }
        String type = path.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null)
        {
            send(exchange, 200, type, data, 0, data.length);
            return;
        }
        ranges.add(range);
        if (failRanges.getAndUpdate(n -> Math.max(0, n - 1)) > 0)
        {
            StubServer.reply(exchange, 500, "text/plain", "segment failure requested by the test");
            return;
        }
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        long start = -1, end = data.length - 1;
        if (m.matches() && !m.group(1).isEmpty())
        {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty())
            {
                end = Math.min(Long.parseLong(m.group(2)), data.length - 1);
            }
        } else if (m.matches() && !m.group(2).isEmpty())
        {
            start = Math.max(0, data.length - Long.parseLong(m.group(2)));
        }
        // A Range the pattern does not match, such as a list of several ranges or a unit other
        // than bytes, gets 416 in this stub. Under HTTP's range rules, an origin server must
        // ignore a range unit it does not understand and may answer several ranges with a 206
        // multipart/byteranges body.
        if (start < 0 || start > end)
        {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StubServer.reply(exchange, 416, "text/plain", "range not satisfiable");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(exchange, 206, type, data, (int) start, (int) (end - start + 1));
    }

    /** The client may drop the body (the download probe reads only the headers). */
    private static void send(HttpExchange exchange, int status, String type, byte[] data, int offset, int length)
            throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(data, offset, length);
        } catch (IOException dropped)
        {
            // the client closed the connection before reading the whole body
        }
    }
}
