/*
 * Opens TestResultActivity the way the main screen's score tile does, with a VideoScore that was
 * saved and then reloaded through VideoResultStore. The tests check the header values, the
 * per-video rows the list adapter builds, the share and back buttons, and how the to-top and
 * to-bottom buttons and the page keys follow scrolling. A null result is also covered, in which
 * case no adapter is set.
 */
package com.obmedor.videobench.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;
import com.obmedor.videobench.tracking.VideoResultStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestResultActivityTest {

    /**
     * Reads the text of one TextView inside a row view that the adapter returned.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Saves a result of count videos and opens the result screen with it, as the score tile does. */
    private static TestResultActivity open(int count) {
        Context context = RuntimeEnvironment.getApplication();
        List<VideoItem> videos = new ArrayList<VideoItem>();
        for (int i = 0; i < count; i++) {
            VideoItem item = new VideoItem();
            // The names videoa, videob and so on stay distinct for every count used here,
            // including the 40 rows of the scroll test.
            item.setName("video" + (char) ('a' + i));
            item.setType("MP4");
            item.setResolution("1080p");
            item.setVideoEncodeType("H.264");
            // An empty audio type is expected to show as "Unknow" in its row.
            item.setAudioEncodeType("");
            // Row 0 differs from the rest (state 1, mode 4, quality 0 against state 0, mode 10,
            // quality 9), so the assertions can tell which row's values appear.
            item.setPlayState(i == 0 ? 1 : 0);
            item.setModeScore(i == 0 ? 4f : 10f);
            item.setQualityScore(i == 0 ? 0f : 9f);
            videos.add(item);
        }
        VideoScore score = new VideoScore();
        score.setTotalScore(73f);
        score.setLevel(1);
        score.setVideoList(videos);
        // Saving and then loading gives the screen the same serialised form the store produces,
        // rather than the object built here.
        VideoResultStore.saveTestResult(context, score);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoTestResult", VideoResultStore.loadTestResult(context));
        Intent intent = new Intent(context, TestResultActivity.class).putExtra("testResult", bundle);
        TestResultActivity activity = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, such as updating the indicators, before
        // any assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheScoreAndOneRowPerVideoThenSharesAndCloses() {
        TestResultActivity activity = open(2);
        // The float 73f is shown as "73", without a fraction.
        assertEquals("73", ((TextView) activity.findViewById(R.id.test_scoreTV)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.score_levelTV)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.test_resultLV);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("videoa", text(row, R.id.video_nameTV));
        assertEquals("H.264", text(row, R.id.video_encode_typeTV));
        assertEquals("Unknow", text(row, R.id.audio_encode_typeTV));
        // Play state 1 shows the R.string.play_novideo text.
        assertEquals(activity.getString(R.string.play_novideo), text(row, R.id.play_stateTV));
        assertEquals("4", text(row, R.id.video_modeTV));
        assertEquals("9", text(list.getAdapter().getView(1, null, list), R.id.video_qualityTV));

        activity.findViewById(R.id.detail_shareIV).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The score travels as the int extra "totalScore"; the default of -1 would reveal a
        // missing extra.
        assertEquals(73, share.getIntExtra("totalScore", -1));

        activity.findViewById(R.id.result_backBT).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void indicatorsAndPageKeysFollowTheScroll() {
        // Forty rows are more than fit on screen, so the list can scroll and both indicators get
        // exercised.
        TestResultActivity activity = open(40);
        ListView list = (ListView) activity.findViewById(R.id.test_resultLV);
        View toTop = activity.findViewById(R.id.to_topBT);
        View toBottom = activity.findViewById(R.id.to_bottomBT);
        assertEquals(View.VISIBLE, toBottom.getVisibility());
        assertEquals(View.INVISIBLE, toTop.getVisibility());

        // Selecting the last row scrolls to the bottom, which must swap the two indicators.
        list.setSelection(39);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, toBottom.getVisibility());
        assertEquals(View.VISIBLE, toTop.getVisibility());
        int first = list.getFirstVisiblePosition();
        int visible = list.getChildCount();

        // up jumps back a page
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        shadowOf(getMainLooper()).idle();
        // Up moves back by the visible count plus one: with first at 30 and 10 rows visible, the
        // new first position is 19.
        assertEquals(first - visible - 1, list.getFirstVisiblePosition());
    }

    @Test
    public void withoutAStoredResultThePageKeysDoNothing() {
        // what the score tile passes when no result could be loaded
        Bundle bundle = new Bundle();
        // A null value under "videoTestResult" is what the screen receives when nothing was
        // stored.
        bundle.putSerializable("videoTestResult", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class).putExtra("testResult", bundle);
        TestResultActivity activity = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The key press above must not throw, and the list must be left without an adapter.
        assertNull(((ListView) activity.findViewById(R.id.test_resultLV)).getAdapter());
    }
}
