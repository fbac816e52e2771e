/*
 * Parses a one-entry video source list and checks what reaches VideoSourceModel and its VideoInfo:
 * the list's name attribute, netLocation, videoFileSize as a long, and the entry's id attribute
 * and child elements. parse returns a wider type, hence the cast.
 */
package com.obmedor.videobench.model;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSourceModelTest
{
    @Test
    public void parsesTheVideoSourceList()
    {
        String xml = "<videoInfos name=\"3.0.0\"><netLocation>http://media.example/files/</netLocation>"
                + "<videoFileSize>42</videoFileSize>"
                + "<videoInfo id=\"7\"><name>vidéo 测试.mp4</name><md5>abc</md5><packageStyle>MP4</packageStyle>"
                + "<videoStyle>H.264</videoStyle><audioStyle>AAC</audioStyle><resolution>1280x720</resolution>"
                + "<isSoftTest>1</isSoftTest></videoInfo></videoInfos>";
        VideoSourceModel model = (VideoSourceModel) new VideoSourceModel().parse(xml);
        List<VideoInfo> infos = model.getVideoInfos();
        assertEquals("3.0.0", model.getListName());
        assertEquals("http://media.example/files/", model.getNetLocation());
        assertEquals(42L, model.getVideoFileSize());
        assertEquals(1, infos.size());
        assertEquals(7, infos.get(0).getVideoId());
        // The accented and CJK characters in the name must come through unchanged.
        assertEquals("vidéo 测试.mp4", infos.get(0).getName());
        assertEquals("abc", infos.get(0).getMd5());
        assertEquals("1280x720", infos.get(0).getResolution());
    }
}
