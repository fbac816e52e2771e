/*
 * Scores hand-built VideoItem lists with TestMoviePlayerActivity.calculateScore. It checks the
 * per-item rounding, the handling of play states and resolutions, and the total at which each
 * level starts.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;

import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The score rules of TestMoviePlayerActivity.calculateScore. */
@RunWith(RobolectricTestRunner.class)
public class CalculateScoreTest {

    private static VideoItem item(String resolution, int playState, float lag, double videoTime) {
        VideoItem item = new VideoItem();
        item.setName("v");
        item.setResolution(resolution);
        item.setPlayState(playState);
        item.setLagDelay(lag);
        item.setVideoTime(videoTime);
        return item;
    }

    private static VideoScore score(List<VideoItem> items) {
        // The activity is built but not created, so calculateScore runs without the screen's own
        // start-up. The result and the player share the one list.
        TestMoviePlayerActivity player = Robolectric.buildActivity(TestMoviePlayerActivity.class).get();
        player.videoResult = new VideoScore();
        player.videoResult.setVideoList(items);
        player.videoList = items;
        player.calculateScore();
        return player.videoResult;
    }

    @Test
    public void itemsAreRoundedButTotalsAddTheUnroundedValues() {
        List<VideoItem> items = new ArrayList<VideoItem>();
        for (int i = 0; i < 3; i++) {
            // 2K: mode 10 * 1.5; quality (12 - 12 * 2 * 125 / 1000) * 1.5 = 13.5
            items.add(item("2K", 0, 125, 1000));
        }
        VideoScore result = score(items);
        assertEquals(15f, items.get(0).getModeScore(), 0f);
        assertEquals(14f, items.get(0).getQualityScore(), 0f);
        assertEquals(45f, result.getModeScore(), 0f);
        assertEquals(41f, result.getQualityScore(), 0f); // 40.5 rounded, not 3 * 14
        // The total is 45 + 40.5 = 85.5, which rounds to 86.
        assertEquals(86f, result.getTotalScore(), 0f);
    }

    @Test
    public void withoutAFullPlayNoAudioCountsAsPlayedAndAnOtherResolutionKeepsTheFactor() {
        List<VideoItem> items = new ArrayList<VideoItem>();
        items.add(item("4K", 2, 0, 1000));
        items.add(item("720p", 2, 0, 1000)); // keeps the 4K factor 3
        items.add(item("1080p", 1, 0, 1000)); // no video: mode 4, no quality
        items.add(item("1080p", 2, 600, 1000)); // lag of half the time or more: no quality
        VideoScore result = score(items);
        // The state-2 items are rewritten to 0, while the state-1 item keeps 1.
        assertEquals(0, items.get(0).getPlayState());
        assertEquals(1, items.get(2).getPlayState());
        // Factor 3 gives 10 * 3 = 30 for both the 4K and the 720p item, the no-video item scores 4
        // and the lagging 1080p item 10. Quality 12 * 3 = 36 comes only from the first two.
        assertEquals(30f + 30f + 4f + 10f, result.getModeScore(), 0f);
        assertEquals(36f + 36f, result.getQualityScore(), 0f);
        assertEquals(0f, items.get(3).getQualityScore(), 0f);
    }

    @Test
    public void levelThresholds() {
        // {played (22 each), no-video (4 each), one played video scoring 21, expected total, level}
        int[][] cases = {{8, 3, 1, 209, 1}, {9, 3, 0, 210, 2}, {12, 6, 1, 309, 2}, {13, 6, 0, 310, 3},
                {17, 1, 1, 399, 3}, {18, 1, 0, 400, 4}, {23, 0, 0, 506, 4}, {21, 6, 1, 507, 5}};
        // For example, {8, 3, 1} gives 8 * 22 + 3 * 4 + 21 = 209, one below the 210 of level 2.
        // Each pair of cases sits on either side of a threshold at 210, 310, 400 or 507.
        for (int[] c : cases) {
            List<VideoItem> items = new ArrayList<VideoItem>();
            for (int i = 0; i < c[0]; i++) {
                items.add(item("1080p", 0, 0, 1000));
            }
            for (int i = 0; i < c[1]; i++) {
                items.add(item("1080p", 1, 0, 1000));
            }
            // A lag of 1000 over 24000 costs 12 * 2 * 1000 / 24000 = 1, giving 10 + 11 = 21.
            if (c[2] == 1) {
                items.add(item("1080p", 0, 1000, 24000)); // quality 12 - 1
            }
            VideoScore result = score(items);
            assertEquals(c[3], result.getTotalScore(), 0f);
            // The message names the total, so a failing case can be told apart.
            assertEquals("total " + c[3], c[4], result.getLevel());
        }
    }
}
