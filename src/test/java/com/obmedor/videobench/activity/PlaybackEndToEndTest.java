/*
 * Plays the benchmark from VideoMainActivity through TestMoviePlayerActivity,
 * NewTestResultActivity and DetailCardActivity, then back to the main screen. The videos of the
 * served list are written into benchDir, stored in VideoSourceDao and registered with TestVideos
 * as 5000 ms media, and prefs mark them as downloaded, so the main screen can start the test
 * straight away. Each next screen is built from the intent the previous one started, and the
 * player is driven by running its progress task and moving the looper clock. tearDown resets the
 * server version and destroys the main screen.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedor.stubs.MainRoutes;
import com.obmedor.stubs.MediaRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.R;
import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoScore;
import com.obmedor.videobench.model.VideoSourceModel;
import com.obmedor.videobench.point.VideoPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The playback test on the videos the stand-in media server serves, from the main screen back to it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackEndToEndTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<VideoMainActivity> main;

    @After
    public void tearDown() {
        MainRoutes.serverVersion = null;
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each round and fails once 20 seconds of wall-clock time have
        // passed, idling the main looper in between.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void servedVideosPlayToTheResultCardsAndTheMainScreenShowsTheScore() throws Exception {
        StubServer.start();
        MainRoutes.serverVersion = "2.1";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the served list and its videos, as the download screen leaves them
        List<VideoInfo> served = ((VideoSourceModel) new VideoSourceModel().parse(MediaRoutes.listXml())).getVideoInfos();
        File dir = new File(Environment.getExternalStorageDirectory(), AppConfig.benchDir);
        dir.mkdirs();
        for (VideoInfo info : served) {
            new VideoSourceDao(app).insert(info);
            File file = new File(dir, info.getName());
            Files.write(file.toPath(), MediaRoutes.file(info.getName()));
            // Robolectric's MediaInfo gives each file a duration of 5000 ms and no preparation
            // delay.
            TestVideos.register(file, new MediaInfo(5000, 0));
        }
        VideoPrefs.putString(app, "videoFileVersion", MediaRoutes.LIST_VERSION);
        VideoPrefs.putInt(app, "netVideoSize", served.size());
        VideoPrefs.putBoolean(app, "hasDownloadResource", true);

        main = Robolectric.buildActivity(VideoMainActivity.class).setup();
        VideoMainActivity mainScreen = main.get();
        // The progress dialog may never have been created, so null counts as done too.
        idleUntil(() -> mainScreen.progressDialog == null || !mainScreen.progressDialog.isShowing());
        mainScreen.findViewById(R.id.videotestRL).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        // The main screen is paused and stopped while the player covers it, and restarted at the
        // end.
        main.pause().stop();

        TestMoviePlayerActivity player = Robolectric.buildActivity(TestMoviePlayerActivity.class, play).setup().get();
        TestVideos.createSurface(player);
        shadowOf((AudioManager) player.getSystemService(AudioManager.class)).setIsMusicActive(true);
        // One run of the progress task plus six seconds, longer than a 5000 ms video, plays one
        // video per round, so after served.size() rounds the player has finished.
        for (int i = 0; i < served.size(); i++) {
            player.progressTask.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertTrue(player.isFinishing());
        Intent result = shadowOf(app).getNextStartedActivity();
        // every video fully played without lag: 10 + 12 each
        int total = 22 * served.size();
        VideoScore score = (VideoScore) result.getBundleExtra("testResult").getSerializable("videoTestResult");
        assertEquals(total, score.getTotalScore(), 0f);

        NewTestResultActivity resultScreen = Robolectric.buildActivity(NewTestResultActivity.class, result).setup().get();
        assertEquals(String.valueOf(total), ((TextView) resultScreen.findViewById(R.id.new_result_scoreTV)).getText().toString());
        // This button opens the cards on page 0, whose list holds every fully played video.
        resultScreen.findViewById(R.id.detail_okBT).performClick();
        DetailCardActivity cards = Robolectric.buildActivity(DetailCardActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the pager's posted work run before its current item and pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) cards.findViewById(R.id.detail_card_vp);
        assertEquals(0, pager.getCurrentItem());
        ListView played = (ListView) pager.getChildAt(0).findViewById(R.id.card_test_resultLV);
        assertEquals(served.size(), played.getAdapter().getCount());

        // Restarting and resuming the main screen shows the new total.
        main.restart().start().resume();
        assertEquals(String.valueOf(total), ((TextView) mainScreen.findViewById(R.id.main_scoreTV)).getText().toString());
    }
}
