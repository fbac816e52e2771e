/*
 * Checks that a VideoScore survives a round trip through VideoResultStore under Robolectric's
 * application context. The store starts empty. A score holding two videos, listed in reverse name
 * order, is saved and then loaded. Every score and video field must come back intact, with the
 * videos ordered by name and the hasTested flag set.
 */
package com.obmedor.videobench.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoResultStoreTest {

    /**
     * Builds a VideoItem whose path is /sdcard/ plus its name and whose other fields are fixed, so
     * only the id, the name and the play state tell two items apart.
     */
    private static VideoItem item(int id, String name, int playState) {
        VideoItem item = new VideoItem();
        item.setId(id);
        item.setName(name);
        item.setType("MKV");
        item.setPath("/sdcard/" + name);
        item.setVideoEncodeType("HEVC");
        item.setAudioEncodeType("AC3");
        item.setResolution("4K");
        item.setPlayState(playState);
        item.setLostFrame(250f);
        item.setModeScore(30f);
        item.setQualityScore(27f);
        return item;
    }

    @Test
    public void aSavedResultLoadsBackWithItsVideosSortedByName() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved yet, so the first load must give null rather than an empty score.
        assertNull(VideoResultStore.loadTestResult(context));
        VideoScore score = new VideoScore();
        score.setTotalScore(412f);
        score.setModeScore(300f);
        score.setQualityScore(112f);
        score.setLevel(4);
        // b.mkv is listed first, so the a-then-b order checked below can only come from the store
        // sorting the videos by name.
        score.setVideoList(Arrays.asList(item(2, "b.mkv", 2), item(1, "a.mkv", 1)));

        VideoResultStore.saveTestResult(context, score);
        VideoScore loaded = VideoResultStore.loadTestResult(context);

        // A delta of 0 demands that each stored float comes back exactly, not merely close.
        assertEquals(412f, loaded.getTotalScore(), 0f);
        assertEquals(300f, loaded.getModeScore(), 0f);
        assertEquals(112f, loaded.getQualityScore(), 0f);
        assertEquals(4, loaded.getLevel());
        assertEquals(2, loaded.getVideoList().size());
        VideoItem first = loaded.getVideoList().get(0);
        assertEquals("a.mkv", first.getName());
        assertEquals(1, first.getId());
        assertEquals("MKV", first.getType());
        assertEquals("/sdcard/a.mkv", first.getPath());
        assertEquals("HEVC", first.getVideoEncodeType());
        assertEquals("AC3", first.getAudioEncodeType());
        assertEquals("4K", first.getResolution());
        assertEquals(1, first.getPlayState());
        assertEquals(250f, first.getLostFrame(), 0f);
        assertEquals(30f, first.getModeScore(), 0f);
        assertEquals(27f, first.getQualityScore(), 0f);
        assertEquals("b.mkv", loaded.getVideoList().get(1).getName());
        // Saving a result must also set the hasTested flag, which is read here through the store's
        // own getBoolean.
        assertEquals(true, VideoResultStore.getBoolean(context, "hasTested"));
    }
}
