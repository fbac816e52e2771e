/*
 * Checks how NewTestResultActivity turns a VideoScore into the three BenchmarkResult cards, and
 * how the screen behaves: the score text, the share and detail buttons, the card screen they open,
 * and closing. result() builds five videos in play states 0, 1, 2, 3 and 0, which the tests expect
 * sorted so that states 0 go to the memory list, 1 and 2 to the ux list and 3 to the other list.
 * The screen test passes the score inside a Bundle, then builds DetailCardActivity from the intent
 * the detail button sends, so the two screens are checked as a chain.
 */
package com.obmedor.videobench.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.BenchmarkResult;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewTestResultActivityTest {

    /** A result of five videos in the play states 0, 1, 2, 3 and 0. */
    private static VideoScore result() {
        // Every video gets the same scores, so the card fields can be checked on any entry; only
        // video4 is 4K.
        List<VideoItem> videos = new ArrayList<VideoItem>();
        int[] states = {0, 1, 2, 3, 0};
        for (int i = 0; i < states.length; i++) {
            VideoItem item = new VideoItem();
            item.setId(i);
            item.setName("video" + i);
            item.setType("MP4");
            item.setResolution(i == 4 ? "4K" : "1080p");
            item.setVideoEncodeType("H.264");
            item.setAudioEncodeType("AAC");
            item.setPlayState(states[i]);
            item.setModeScore(10f);
            item.setQualityScore(9f);
            item.setLagDelay(500f);
            videos.add(item);
        }
        VideoScore score = new VideoScore();
        score.setTotalScore(73f);
        score.setLevel(1);
        score.setVideoList(videos);
        return score;
    }

    @Test
    public void splitsTheVideosIntoTheThreeCardsByPlayState() {
        // Static, so the mapping is tested without starting the screen.
        BenchmarkResult cards = NewTestResultActivity.toBenchmarkResult(result());
        assertEquals(73f, cards.getTotalScore(), 0f);
        assertEquals(1, cards.getLevel());
        assertEquals(2, cards.getMemoryList().size());
        // The two state-0 videos keep their list order, so video4 comes second.
        assertEquals("video4", cards.getMemoryList().get(1).getName());
        assertEquals(2, cards.getUxList().size());
        // The ux entries carry the video ids, 1 and 2, as their index.
        assertEquals(1, cards.getUxList().get(0).getIndex());
        assertEquals(2, cards.getUxList().get(1).getIndex());
        assertEquals(1, cards.getOtherList().size());
        assertEquals("video3", cards.getOtherList().get(0).getName());
        // The other-list entry takes type as package style, and mode score, quality score and lag
        // delay as avg, peak and low scores: 10, 9 and 500.
        assertEquals("MP4", cards.getOtherList().get(0).getPackageStyle());
        assertEquals(10f, cards.getOtherList().get(0).getAvgScore(), 0f);
        assertEquals(9f, cards.getOtherList().get(0).getPeakScore(), 0f);
        assertEquals(500f, cards.getOtherList().get(0).getLowScore(), 0f);
    }

    @Test
    public void showsTheScoreAndOpensTheCardOfPartlyPlayedVideos() {
        Bundle bundle = new Bundle();
        // The score travels as a Serializable under "videoTestResult" inside a Bundle, which is
        // itself the "testResult" extra.
        bundle.putSerializable("videoTestResult", result());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTestResultActivity.class)
                .putExtra("testResult", bundle);
        NewTestResultActivity screen = Robolectric.buildActivity(NewTestResultActivity.class, intent).setup().get();
        // The total of 73f is shown without decimals.
        assertEquals("73", ((TextView) screen.findViewById(R.id.new_result_scoreTV)).getText().toString());

        screen.findViewById(R.id.new_result_shareBT).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the total as an int extra.
        assertEquals(73, share.getIntExtra("totalScore", -1));

        // This button opens the cards on page 1, the card for partly played videos.
        screen.findViewById(R.id.detail_peerBT).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailCardActivity.class.getName(), card.getComponent().getClassName());
        DetailCardActivity cards = Robolectric.buildActivity(DetailCardActivity.class, card).setup().get();
        // Lets the pager's posted work run, so its pages exist and its current item is set.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = (ViewPager) cards.findViewById(R.id.detail_card_vp);
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // ViewPager children need not follow page order, so the page is found by its card title;
        // if no title matches, page stays null and the next line fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.card_title_tv);
            if (title.getText().toString().equals(cards.getString(R.string.playstate_peer_note))) {
                page = pager.getChildAt(i);
            }
        }
        ListView rows = (ListView) page.findViewById(R.id.card_test_resultLV);
        // Two rows, for the videos in states 1 and 2, shown as no video and no audio in that
        // order.
        assertEquals(2, rows.getAdapter().getCount());
        View noVideo = rows.getAdapter().getView(0, null, rows);
        View noAudio = rows.getAdapter().getView(1, null, rows);
        assertEquals(cards.getString(R.string.play_novideo),
                ((TextView) noVideo.findViewById(R.id.play_stateTV)).getText().toString());
        assertEquals(cards.getString(R.string.play_noaudio),
                ((TextView) noAudio.findViewById(R.id.play_stateTV)).getText().toString());

        screen.findViewById(R.id.new_result_closeBT).performClick();
        // Close finishes the result screen.
        assertTrue(screen.isFinishing());
    }
}
