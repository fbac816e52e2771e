/*
 * Runs VideoMainActivity against StubServer with mounted external storage. Tests first seed what
 * an earlier visit to the download screen would leave: VideoSourceDao rows, VideoPrefs flags, and
 * files under AppConfig.benchDir and zipDir. They then check what the screen scans, which screens
 * its tiles start, what it requests from the server and what it shows. served is parsed from the
 * same list XML that MediaRoutes serves, so counts are compared against it. Background scans,
 * unzips and server calls are awaited by polling while idling the main looper.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedor.stubs.MainRoutes;
import com.obmedor.stubs.MediaRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.R;
import com.obmedor.videobench.database.dao.RankingDao;
import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.download.DownloadLogDao;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoItem;
import com.obmedor.videobench.model.VideoScore;
import com.obmedor.videobench.model.VideoSourceModel;
import com.obmedor.videobench.point.VideoPrefs;
import com.obmedor.videobench.tracking.VideoResultStore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Parsed afresh for each test instance; the cast is needed because parse returns a more
     * general type.
     */
    private final List<VideoInfo> served = ((VideoSourceModel) new VideoSourceModel().parse(MediaRoutes.listXml()))
            .getVideoInfos();
    private ActivityController<VideoMainActivity> controller;
    private VideoMainActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The launch test expects no update dialog with "2.1", and the update test raises the
        // version to "2.2".
        MainRoutes.serverVersion = "2.1";
        // The scan and the file seeding both need external storage to be reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // serverVersion is static, so it is cleared for whatever runs next, and the activity is
        // destroyed so its work winds down.
        MainRoutes.serverVersion = null;
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Works like the share test's waitFor, but the timeout fails through assertTrue.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean();) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the main screen and lets its scan finish. */
    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(VideoMainActivity.class).setup();
        activity = controller.get();
        // The scan counts as done once its progress dialog is gone, or if it was never created.
        waitFor(() -> activity.progressDialog == null || !activity.progressDialog.isShowing());
    }

    private static File sd(String dir) {
        return new File(Environment.getExternalStorageDirectory(), dir);
    }

    /** The list fetched by an earlier visit of the download screen, with its files downloaded. */
    private void downloadedList(boolean videos, boolean zip) throws Exception {
        for (VideoInfo info : served) {
            new VideoSourceDao(app).insert(info);
        }
        // Together with the inserted rows, these flags make the list look completely downloaded.
        VideoPrefs.putString(app, "videoFileVersion", MediaRoutes.LIST_VERSION);
        VideoPrefs.putInt(app, "netVideoSize", served.size());
        VideoPrefs.putBoolean(app, "hasDownloadResource", true);
        sd(AppConfig.benchDir).mkdirs();
        sd(AppConfig.zipDir).mkdirs();
        // When videos is false the loop runs over an empty list, so only the directories and the
        // optional archive exist.
        for (String name : videos ? MediaRoutes.videoNames() : new ArrayList<String>()) {
            Files.write(new File(sd(AppConfig.benchDir), name).toPath(), MediaRoutes.file(name));
        }
        if (zip) {
            Files.write(new File(sd(AppConfig.zipDir), MediaRoutes.ZIP).toPath(), MediaRoutes.file(MediaRoutes.ZIP));
        }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent waitForStarted() throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in this
        // holder instead of losing it while polling.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Whether the stand-in server got a request for path after the first from requests. */
    private static boolean requested(int from, String path) {
        synchronized (StubServer.requests) {
            // Only requests from index from onward count, so anything made before the test took
            // its starting size is ignored.
            return StubServer.requests.subList(from, StubServer.requests.size()).stream().anyMatch(r -> r.path.equals(path));
        }
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchShowsTitleScansVideosAndRecordsTheDevice() throws Exception {
        // The size is taken before launch, so only requests made during launch are matched later.
        int before = StubServer.requests.size();
        downloadedList(true, false);
        launch();
        assertEquals("VideoBench 2.1", ((TextView) activity.findViewById(R.id.main_titleTV)).getText().toString());
        // The score area stays GONE when no result has been saved.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_scroeRL).getVisibility());
        assertEquals(served.size(), activity.myVideoList.size());
        assertEquals(served.size(), VideoMainActivity.localVideos.size());
        assertNotNull(com.obmedor.videobench.device.DeviceInfo.getResolution());
        // The child at index 2 of bg_mainLL must be the GLSurfaceView that the launch adds.
        assertTrue(((LinearLayout) activity.findViewById(R.id.bg_mainLL)).getChildAt(2) instanceof GLSurfaceView);
        waitFor(() -> !MainRoutes.startReports.isEmpty());
        // The first start report must carry softid "2101".
        assertEquals("2101", MainRoutes.startReports.get(0).get("softid"));
        // StartupHelper sends the usage counters, DataCollector loads the device ranking.
        waitFor(() -> requested(before, "/i/api/member/secret"));
        waitFor(() -> !new RankingDao(app).getAllRankings().isEmpty());
        // The server offers the installed version: no update dialog.
        long settle = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settle);
        // After half a second of looper passes, no dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void savedResultShowsInTheScoreAreaAndOpensTheResultScreen() throws Exception {
        VideoScore score = new VideoScore();
        score.setTotalScore(8123.6f);
        score.setScoreLevel(4);
        VideoItem item = new VideoItem();
        item.setName("clip.mp4");
        List<VideoItem> items = new ArrayList<VideoItem>();
        items.add(item);
        score.setVideoList(items);
        VideoResultStore.saveTestResult(app, score);
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_scroeRL).getVisibility());
        // 8123.6 appears as "8123", so the value is truncated; rounding would give "8124".
        assertEquals("8123", ((TextView) activity.findViewById(R.id.main_scoreTV)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.score_level_mainTV)).getText().toString());

        View scoreTile = activity.findViewById(R.id.score_levelLL);
        scoreTile.performClick();
        Intent intent = nextStarted();
        assertEquals(TestResultActivity.class.getName(), className(intent));
        VideoScore shown = (VideoScore) intent.getBundleExtra("testResult").getSerializable("videoTestResult");
        assertEquals(8123.6f, shown.getTotalScore(), 0.01f);
        // The tile is disabled by the click and must be clickable again after two seconds of
        // looper time.
        assertFalse(scoreTile.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scoreTile.isClickable());
    }

    @Test
    public void videoTileOpensThePlayerWithTheLocalVideos() throws Exception {
        downloadedList(true, false);
        launch();
        View tile = activity.findViewById(R.id.videotestRL);
        tile.performClick();
        Intent intent = nextStarted();
        assertEquals(TestMoviePlayerActivity.class.getName(), className(intent));
        VideoScore result = (VideoScore) intent.getBundleExtra("videoBundle").getSerializable("videoResult");
        assertEquals(served.size(), result.getVideoList().size());
        assertFalse(tile.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tile.isClickable());
    }

    @Test
    public void videoTileUnzipsTheDownloadedArchiveThenOpensThePlayer() throws Exception {
        // With no video files but the archive present, the click must unzip first and delete the
        // archive before the player opens.
        downloadedList(false, true);
        launch();
        activity.findViewById(R.id.videotestRL).performClick();
        Intent intent = waitForStarted();
        assertEquals(TestMoviePlayerActivity.class.getName(), className(intent));
        assertEquals(served.size(), activity.myVideoList.size());
        assertFalse(new File(sd(AppConfig.zipDir), MediaRoutes.ZIP).exists());
    }

    @Test
    public void scanHashesInTheBackgroundAndCountsTheFilesOfASubfolder() throws Exception {
        downloadedList(false, false);
        launch();
        List<File> files = new ArrayList<File>();
        for (String name : MediaRoutes.videoNames()) {
            // The first file goes into the subfolder "more" and the rest into benchDir; the count
            // still has to equal served, so subfolder files are counted.
            File dir = files.isEmpty() ? new File(sd(AppConfig.benchDir), "more") : sd(AppConfig.benchDir);
            dir.mkdirs();
            files.add(Files.write(new File(dir, name).toPath(), MediaRoutes.file(name)).toFile());
        }
        // Resetting the index makes the counts below reflect only this scan.
        activity.currentIndex = 0;
        // get() blocks until the background part finishes, while its posted updates wait on the
        // main looper until the idle below.
        new VideoFileScanTask(activity).execute().get();
        // Gone before the screen takes the scan's updates: only hashes taken in the scan find them.
        for (File file : files) {
            assertTrue(file.delete());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(served.size(), activity.myVideoList.size());
        assertEquals(served.size(), activity.pendingCount);
        assertEquals(served.size(), activity.currentIndex);
    }

    @Test
    public void videoTileOpensTheDownloadScreenWithoutVideosAndWaitsForTheScan() throws Exception {
        launch();
        activity.findViewById(R.id.videotestRL).performClick();
        assertEquals(DownLoadVideoSourceActivity.class.getName(), className(nextStarted()));

        // A pendingCount above currentIndex marks the scan as unfinished, so the click only shows
        // a toast and starts nothing.
        activity.pendingCount = activity.currentIndex + 1;
        activity.findViewById(R.id.videotestRL).performClick();
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.initedata_ing_note), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void damagedArchiveIsRetriedThreeTimesThenReported() throws Exception {
        downloadedList(false, false);
        // The bytes begin with the ZIP local-header signature but end after one more byte, so
        // unzipping the archive fails.
        Files.write(new File(sd(AppConfig.zipDir), MediaRoutes.ZIP).toPath(), new byte[] { 'P', 'K', 3, 4, 1 });
        launch();
        activity.findViewById(R.id.videotestRL).performClick();
        int highest = 0;
        // Runs one looper task per pass until the failure toast appears, recording the highest
        // retry count seen along the way.
        for (long end = System.currentTimeMillis() + 20000;
                !app.getString(R.string.upzip_failed_note).equals(ShadowToast.getTextOfLatestToast());) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            highest = Math.max(highest, activity.unzipRetryCount);
            // One message at a time, so each retry's count is read before the next retry starts.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The retry count reached 3 and was then reset to 0, and no player was started.
        assertEquals(3, highest);
        assertEquals(0, activity.unzipRetryCount);
        assertNull(nextStarted());
    }

    @Test
    public void finishedDownloadClearsTheLogAndUnzipsIntoThePlayer() throws Exception {
        // Launching before seeding means only the resume below sees the "downloadOver" flag.
        launch();
        downloadedList(false, true);
        VideoPrefs.putBoolean(app, "downloadOver", true);
        controller.pause().resume();
        // The flag and the download log are cleared during the resume itself, while the player
        // opens only after the three seconds of looper time below.
        assertFalse(VideoPrefs.getBoolean(app, "downloadOver"));
        assertEquals(0, new DownloadLogDao(app).countRecords());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(TestMoviePlayerActivity.class.getName(), className(waitForStarted()));
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        launch();
        activity.findViewById(R.id.device_infoIV).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), className(nextStarted()));
        activity.findViewById(R.id.displaytestTV).performClick();
        Intent display = nextStarted();
        assertEquals(DisplayActivity.class.getName(), className(display));
        // display_test sends testType 1 and screentest sends 2, and the screentest button is
        // disabled until two seconds have passed.
        assertEquals(1, display.getIntExtra("testType", 0));
        View screenTest = activity.findViewById(R.id.screentestTV);
        screenTest.performClick();
        assertEquals(2, nextStarted().getIntExtra("testType", 0));
        assertFalse(screenTest.isClickable());
        activity.findViewById(R.id.rankingTV).performClick();
        assertEquals(RankActivity.class.getName(), className(nextStarted()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screenTest.isClickable());
    }

    @Test
    public void newerVersionOnTheServerBringsTheUpdateWhichDownloadsAndInstallsTheApk() throws Exception {
        MainRoutes.serverVersion = "2.2";
        // With external storage removed, the apk is expected in app.getDir("updatedemo").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        launch();
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing());
        assertEquals(app.getString(R.string.update_dialog_title), shadowOf(dialog[0]).getTitle().toString());
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(app.getDir("updatedemo", 0), apk.getParentFile());
        // Matching MD5 digests show that the downloaded file is byte for byte what MainRoutes
        // served.
        assertEquals(MediaRoutes.md5(MainRoutes.apkBytes()), MediaRoutes.md5(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void firstBackShowsTheExitNoteSendsTheCountersAndLapsesAfterTwoSeconds() throws Exception {
        launch();
        int before = StubServer.requests.size();
        // The first back press shows the note, sets exitPending and sends the counters; after two
        // seconds exitPending lapses and the screen is still open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.tap_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.exitPending);
        waitFor(() -> requested(before, "/i/api/member/secret"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.exitPending);
        assertFalse(activity.isFinishing());
    }
}
