/*
 * Parses the video source XML reply into a list of VideoInfo objects plus a list name, a download
 * location and a file size, using an Android pull parser in one pass. A videoInfo start tag
 * creates an object whose id is the tag's first attribute. Child tags fill it through setters, and
 * the matching end tag appends it. Any parse or number error is printed and stops the pass,
 * keeping whatever was read, and the method still returns itself. createSql returns null, so there
 * is no table to create.
 */
package com.obmedor.videobench.model;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class VideoSourceModel extends BaseTable implements ResponseParser
{
    private String listName;
    private List<VideoInfo> videoInfos;
    private String netLocation;
    private long videoFileSize;

    @Override
    public final ResponseParser parse(String responseStr)
    {
        Log.d("VideoSourceModel-parse", "VideoSourceModelReturnData="
                + responseStr);
        // getBytes with a Charset argument throws no checked exception, so this step needs no try.
        ByteArrayInputStream response = new ByteArrayInputStream(
                responseStr.getBytes(StandardCharsets.UTF_8));
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            // Bad input makes setInput or next throw XmlPullParserException, caught below; the
            // list then keeps its earlier value.
            parser.setInput(response, "UTF-8");
            int eventType = parser.getEventType();
            VideoInfo videoInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // Each parse that reaches here starts a new list, while netLocation,
                        // videoFileSize and listName keep earlier values if the new reply lacks
                        // those tags.
                        videoInfos = new ArrayList<VideoInfo>();
                        break;
                    case XmlPullParser.START_TAG:
                        String node = parser.getName();
                        if (node.equals("videoInfo"))
                        {
                            videoInfo = new VideoInfo();
                            // The id comes from the first attribute by position; a missing or
                            // non-numeric value throws and ends the pass.
                            videoInfo.setVideoId(Integer.parseInt(parser
                                    .getAttributeValue(0)));
                        } else if (node.equals("name"))
                        {
                            // nextText leaves the parser on this element's end tag, which the loop
                            // then steps past; a child tag before any videoInfo throws
                            // NullPointerException, caught below.
                            videoInfo.setName(parser.nextText());
                        } else if (node.equals("md5"))
                        {
                            videoInfo.setMd5(parser.nextText());
                        } else if (node.equals("packageStyle"))
                        {
                            videoInfo.setPackageStyle(parser.nextText());
                        } else if (node.equals("videoStyle"))
                        {
                            videoInfo.setVideoStyle(parser.nextText());
                        } else if (node.equals("audioStyle"))
                        {
                            videoInfo.setAudioStyle(parser.nextText());
                        } else if (node.equals("resolution"))
                        {
                            videoInfo.setResolution(parser.nextText());
                        } else if (node.equals("isSoftTest"))
                        {
                            String softTest = parser.nextText();
                            // Any other text, such as "true" or " 1", gives false.
                            if (softTest.equals("1"))
                            {
                                videoInfo.setSoftTest(true);
                            } else
                            {
                                videoInfo.setSoftTest(false);
                            }

                        } else if (node.equals("netLocation"))
                        {
                            netLocation = parser.nextText();
                            Log.d("VideoSourceModel-parse",
                                    "downloadPreAddress=" + netLocation);
                        } else if (node.equals("videoFileSize"))
                        {
                            // Long.parseLong rejects surrounding spaces, so text like " 1024"
                            // throws and ends the pass.
                            videoFileSize = Long.parseLong(parser.nextText());
                        } else if (node.equals("videoInfos"))
                        {
                            // Taken from the list element's first attribute, whatever its name.
                            listName = parser.getAttributeValue(0);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        node = parser.getName();
                        if (node.equals("videoInfo"))
                        {
                            // Appends the object built since the last videoInfo start tag; fields
                            // whose child tags were absent keep their defaults.
                            videoInfos.add(videoInfo);
                        }
                        break;
                }
                // 手动进行推荐后续的节点
                eventType = parser.next();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Null until a parse reaches START_DOCUMENT; otherwise the list from the latest such parse.
     */
    public final List<VideoInfo> getVideoInfos()
    {
        return videoInfos;
    }

    @Override
    public final String createSql()
    {
        return null;
    }

    public final String getNetLocation()
    {
        return netLocation;
    }

    public final long getVideoFileSize()
    {
        return videoFileSize;
    }

    public final String getListName()
    {
        return listName;
    }
}
