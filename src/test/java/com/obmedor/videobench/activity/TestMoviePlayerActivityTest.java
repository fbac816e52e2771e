/*
 * Plays lists of videos through TestMoviePlayerActivity on Robolectric's media player shadow,
 * using TestVideos to write small files and register their media info. start() passes the list in
 * a VideoScore inside the "videoBundle" extra, then creates the surface so playback begins.
 * Playback moves forward only as the tests advance the main looper's clock. The tests check the
 * VideoScore sent to NewTestResultActivity and the copy saved by VideoResultStore.
 */
package com.obmedor.videobench.activity;

import static android.os.Looper.getMainLooper;
import static com.obmedor.videobench.activity.TestVideos.missing;
import static com.obmedor.videobench.activity.TestVideos.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obmedor.videobench.R;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;
import com.obmedor.videobench.tracking.VideoResultStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestMoviePlayerActivityTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so the file names a, b, c and d
     * never collide across tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The controller is kept so that tests can drive lifecycle steps such as pause and resume
     * after start.
     */
    private org.robolectric.android.controller.ActivityController<TestMoviePlayerActivity> controller;

    /** Opens the player as the main screen does, then lets the system create its surface. */
    private TestMoviePlayerActivity start(List<VideoItem> videos) {
        VideoScore score = new VideoScore();
        score.setVideoList(videos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoResult", score);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestMoviePlayerActivity.class)
                .putExtra("videoBundle", bundle);
        controller = Robolectric.buildActivity(TestMoviePlayerActivity.class, intent).setup();
        TestMoviePlayerActivity player = controller.get();
        // Robolectric never creates the surface on its own, so without this call playback would
        // not begin.
        TestVideos.createSurface(player);
        return player;
    }

    private static MediaInfo media() {
        // Gives a duration of 8000 ms and no preparation delay; the 8000 is the duration used in
        // the quality score below.
        return new MediaInfo(8000, 0);
    }

    @Test
    public void playsEveryVideoThenScoresSavesAndOpensTheResult() throws Exception {
        List<VideoItem> videos = Arrays.asList(
                video(dir.getRoot(), "a", "1080p", media()),
                video(dir.getRoot(), "b", "4K", media()),
                video(dir.getRoot(), "c", "2K", media()),
                missing(dir.getRoot(), "d", "1080p"));
        TestMoviePlayerActivity player = start(videos);
        // the ticks below come from the test alone, so none from the player's timer thread lands
        // in the next video with this video's audio state
        player.progressTask.cancel();
        // The AudioManager shadow controls what isMusicActive reports while each video plays.
        AudioManager audioManager = (AudioManager) player.getSystemService(AudioManager.class);
        // what the media framework reports while each video plays: a plays with 1000 ms of lag,
        // b without audio, c without video; d's file is missing
        int[][] info = {{700, 1000}, null, {860, 0}};
        boolean[] audio = {true, false, true};
        for (int i = 0; i < 3; i++) {
            shadowOf(audioManager).setIsMusicActive(audio[i]);
            if (info[i] != null) {
                // invokeInfoListener(what, extra) fires the player's OnInfoListener with the
                // values listed for this video.
                shadowOf(player.mediaPlayer).invokeInfoListener(info[i][0], info[i][1]);
            }
            // One manual tick samples the current video while its audio flag and info event are in
            // place.
            player.progressTask.run();
            // Nine seconds is longer than the 8000 ms duration, so each video completes and the
            // next one opens; after c, opening d's missing file ends the test.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        }

        assertTrue(player.isFinishing());
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(NewTestResultActivity.class.getName(), next.getComponent().getClassName());
        VideoScore result = (VideoScore) next.getBundleExtra("testResult").getSerializable("videoTestResult");
        int[] states = new int[4];
        for (int i = 0; i < 4; i++) {
            states[i] = result.getVideoList().get(i).getPlayState();
        }
        // The states follow the order a, b, c, d set up above, and d, whose file is missing, gets
        // 3.
        assertEquals("[0, 2, 1, 3]", Arrays.toString(states));
        assertEquals(1000f, result.getVideoList().get(0).getLagDelay(), 0f);
        // mode 10 + 4*3 + 4*1.5, quality (12 - 12*2*1000/8000) + 12*3
        assertEquals(28f, result.getModeScore(), 0f);
        // Quality trace: 12*2*1000/8000 = 3, so a scores 12 - 3 = 9, plus 12*3 = 36 for the
        // others, which gives 45; the total is 28 + 45 = 73.
        assertEquals(45f, result.getQualityScore(), 0f);
        assertEquals(73f, result.getTotalScore(), 0f);
        assertEquals(1, result.getLevel());
        // The saved result keeps all four entries, including the video that failed to open.
        VideoScore saved = VideoResultStore.loadTestResult(player);
        assertEquals(73f, saved.getTotalScore(), 0f);
        assertEquals(4, saved.getVideoList().size());
    }

    @Test
    public void aFailureToOpenTheLastVideoEndsTheTest() {
        // With a single missing video, the first open fails and the test ends before any playback.
        TestMoviePlayerActivity player = start(Arrays.asList(missing(dir.getRoot(), "a", "1080p")));

        assertTrue(player.isFinishing());
        VideoScore result = (VideoScore) shadowOf(player).getNextStartedActivity()
                .getBundleExtra("testResult").getSerializable("videoTestResult");
        assertEquals(3, result.getVideoList().get(0).getPlayState());
        assertEquals(0f, result.getTotalScore(), 0f);
    }

    @Test
    public void aPauseDoesNotStallTheTest() throws Exception {
        TestMoviePlayerActivity player = start(Arrays.asList(
                video(dir.getRoot(), "a", "1080p", media()), video(dir.getRoot(), "b", "1080p", media())));
        // Two seconds before the pause plus seven after it makes nine, past the 8000 ms duration,
        // so video a must still complete despite the pause and b becomes index 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals(1, player.videoIndex);
        assertEquals("b", ((TextView) player.findViewById(R.id.movie_titleTV)).getText().toString());
        assertNotNull(player.progressTask);
    }

    @Test
    public void backAsksBeforeStoppingAndStoppingSavesNothing() throws Exception {
        TestMoviePlayerActivity player = start(Arrays.asList(video(dir.getRoot(), "a", "1080p", media())));

        // The back button only asks first; the negative button closes the dialog and playback
        // carries on.
        player.findViewById(R.id.test_backBT).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(player.isFinishing());

        // The hardware back key brings up the same dialog, and its positive button stops the test.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(player.isFinishing());
        // Stopping starts no result screen and saves nothing.
        assertNull(shadowOf(player).getNextStartedActivity());
        assertNull(VideoResultStore.loadTestResult(player));
    }
}
