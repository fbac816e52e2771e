/*
 * Runs DownLoadVideoSourceActivity against the local StubServer: fetching the video list,
 * comparing it by md5 with VideoMainActivity.localVideos, asking through its dialogs, handing
 * downloads to DownloadService, saving files, stopping and offering to resume. Robolectric only
 * records service intents, so runService replays them into one ServiceController in order, the way
 * the system would. waitFor alternates that with draining the main looper while download threads
 * run in real time. The activity keeps its dialogs, progress bar and download list in static
 * fields, so setUp clears them and tearDown destroys every screen a test opened, together with the
 * shared route and testMode state.
 */
package com.obmedor.videobench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseIntArray;

import com.obmedor.stubs.MediaRoutes;
import com.obmedor.stubs.StubServer;
import com.obmedor.videobench.R;
import com.obmedor.videobench.database.dao.VideoSourceDao;
import com.obmedor.videobench.download.DownloadLogDao;
import com.obmedor.videobench.download.DownloadService;
import com.obmedor.videobench.download.StopDownLoadActivity;
import com.obmedor.videobench.model.AppConfig;
import com.obmedor.videobench.model.VideoInfo;
import com.obmedor.videobench.model.VideoSourceModel;
import com.obmedor.videobench.point.VideoPrefs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVideoSourceActivityTest {
	/**
	 * Action the tests expect on the DownloadService intent whenever a download is stopped,
	 * whether from the stop screen or by losing the network.
	 */
	private static final String STOP = "com.obmedor.Utility.DOWNLOAD_STOP";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Parsed from the same XML that MediaRoutes serves, so index i here is the server's video i;
	 * the tests rely on it holding three videos.
	 */
	private final List<VideoInfo> served = ((VideoSourceModel) new VideoSourceModel().parse(MediaRoutes.listXml()))
			.getVideoInfos();
	/**
	 * Every intent handed to the service, in order, so tests can check each download's url and
	 * isZip extras.
	 */
	private final List<Intent> started = new ArrayList<Intent>();
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * The running service, or null when none runs; the next intent then creates a fresh one.
	 */
	private ServiceController<DownloadService> service;
	/**
	 * Grows by one for each startCommand, so the first command gets 1, as the system numbers them.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		MediaRoutes.ranges.clear();
		// Clears the download log, because a logged unfinished download changes the first dialog
		// to the offer to continue.
		new DownloadLogDao(app).clearAll();
		VideoMainActivity.localVideos.clear();
		AppConfig.testMode = false;
		DownLoadVideoSourceActivity.needGoOnDialog = null;
		DownLoadVideoSourceActivity.downloadDialog = null;
		DownLoadVideoSourceActivity.networkDialog = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for external storage, so any free-space query on it sees space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Wi-Fi by default, so only the test that switches to mobile data meets the extra network
		// dialog.
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Destroying the screens resets the static state they leave behind. */
	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			// Destroying goes through pause and stop first, the order ActivityController expects.
			controller.pause().stop().destroy();
		}
		MediaRoutes.failRanges.set(0);
		AppConfig.testMode = false;
	}

	/** Connects to a network of the given type, or to none for -1. */
	private void network(int type) {
		// A null active network means no connection at all; otherwise the info is connected and
		// available with subtype 0.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** The list as if fetched on an earlier visit, and the videos at the given indexes on the device. */
	private void storedList(int... local) {
		for (VideoInfo info : served) {
			new VideoSourceDao(app).insert(info);
		}
		// The stored version and base address match what the server reports, together with the
		// stored rows and size.
		VideoPrefs.putString(app, "videoFileVersion", MediaRoutes.LIST_VERSION);
		VideoPrefs.putString(app, "downloadPreAdd", MediaRoutes.BASE);
		VideoPrefs.putInt(app, "netVideoSize", served.size());
		for (int i : local) {
			// Only md5 and name are set, which is all the comparison with the list uses.
			VideoMainActivity.localVideos.add(new VideoInfo(served.get(i).getMd5(), served.get(i).getName()));
		}
	}

	/** The next intent sent to DownloadService (other services' intents are skipped), or null. */
	private Intent nextServiceIntent() {
		Intent intent;
		do {
			// Each call removes the intent from Robolectric's queue, so skipped intents for other
			// services are gone for good.
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && !DownloadService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Hands the intents sent to DownloadService to one service, as the system would. */
	private void runService() {
		Intent intent;
		while ((intent = nextServiceIntent()) != null) {
			started.add(intent);
			// The service is created with the first intent and reused for later ones until it
			// stops itself.
			if (service == null) {
				service = Robolectric.buildService(DownloadService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
			// After a stopSelf the service is destroyed and forgotten, so a later intent starts a
			// new one as the system would; the check runs only after an intent was handed over.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
		}
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A wall-clock deadline, since the downloads run on real threads and not on the looper.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			runService();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met just at the deadline still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Gives the download threads time to make progress before the next round.
			Thread.sleep(20);
		}
	}

	private static boolean showing(AlertDialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void click(AlertDialog dialog, int button) {
		// Idles after the click so that work posted by the button's handler, such as the next
		// dialog, has run before the test looks.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private Activity open() throws InterruptedException {
		Activity activity = start(DownLoadVideoSourceActivity.class, null);
		// Returns either when the first question shows or when the activity closes on its own, and
		// the caller checks which happened.
		waitFor(() -> showing(DownLoadVideoSourceActivity.needGoOnDialog) || activity.isFinishing());
		return activity;
	}

	private static byte[] saved(String dir, String name) throws Exception {
		return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), dir + File.separator + name).toPath());
	}

	@Test
	public void fetchesTheListStoresItAndAsksForTheVideosNotFoundByMd5() throws Exception {
		// Only the md5 matches and the name differs, so video 0 counts as local and videos 1 and 2
		// are listed.
		VideoMainActivity.localVideos.add(new VideoInfo(served.get(0).getMd5(), "renamed.mp4"));
		open();

		assertEquals(app.getString(R.string.need_update_videosource_note), message(DownLoadVideoSourceActivity.needGoOnDialog));
		assertEquals(Arrays.asList(served.get(1).getName(), served.get(2).getName()), DownLoadVideoSourceActivity.downloadList);
		assertEquals(3, new VideoSourceDao(app).findAll().size());
		VideoInfo row = new VideoSourceDao(app).findByMd5(served.get(2).getMd5());
		assertEquals(served.get(2).getName(), row.getVideoName());
		assertEquals(served.get(2).getPackageStyle(), row.getVideoType());
		assertEquals(MediaRoutes.LIST_VERSION, VideoPrefs.getString(app, "videoFileVersion"));
		assertEquals(MediaRoutes.BASE, VideoPrefs.getString(app, "downloadPreAdd"));
		assertEquals(3, VideoPrefs.getInt(app, "netVideoSize"));
	}

	@Test
	public void closesWhenEveryVideoIsLocalOrNoListCanBeHad() throws Exception {
		storedList(0, 1, 2);
		// With all three videos local the screen closes at once and marks the resource as
		// downloaded and complete.
		assertTrue(open().isFinishing());
		assertTrue(VideoPrefs.getBoolean(app, "hasDownloadResource"));
		assertTrue(VideoPrefs.getBoolean(app, "downloadOver"));

		new VideoSourceDao(app).clear();
		// With no stored list and no network there is no way to get a list, so the screen closes
		// with the no-network toast.
		network(-1);
		assertTrue(open().isFinishing());
		assertEquals(app.getString(R.string.download_nonet_note), ShadowToast.getTextOfLatestToast());

		network(ConnectivityManager.TYPE_WIFI);
		DownLoadVideoSourceActivity activity = start(DownLoadVideoSourceActivity.class, null);
		// Feeds the callback an unparsable list directly, which reaches the failure path without
		// the server.
		new VideoSourceLoadCallback(activity).onComplete(new VideoSourceModel().parse("not a list"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.getvideolist_failed_note), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsTheZipOverMobileDataWhenEveryVideoIsMissing() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		Activity activity = open();
		// With nothing local, the question is the one for a first download, unlike the redownload
		// message when only some videos are missing.
		assertEquals(app.getString(R.string.download_videosource_message), message(DownLoadVideoSourceActivity.needGoOnDialog));
		click(DownLoadVideoSourceActivity.needGoOnDialog, DialogInterface.BUTTON_POSITIVE);
		// Mobile data adds a second question before the download starts.
		assertEquals(app.getString(R.string.notwifi_note), message(DownLoadVideoSourceActivity.networkDialog));
		click(DownLoadVideoSourceActivity.networkDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(showing(DownLoadVideoSourceActivity.downloadDialog));

		waitFor(activity::isFinishing);
		// The finished download stops the service, which the system then tears down.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		// A single intent: when every video is missing, the whole set comes as one zip.
		assertEquals(1, started.size());
		assertEquals(MediaRoutes.BASE + MediaRoutes.ZIP, started.get(0).getStringExtra("url"));
		assertTrue(started.get(0).getBooleanExtra("isZip", false));
		// Compares the md5 of the zip as served with the file saved under zipDir.
		assertEquals(MediaRoutes.md5(MediaRoutes.file(MediaRoutes.ZIP)), MediaRoutes.md5(saved(AppConfig.zipDir, MediaRoutes.ZIP)));
		assertEquals(100, DownLoadVideoSourceActivity.progressBar.getProgress());
		assertTrue(VideoPrefs.getBoolean(app, "hasDownloadResource"));
		assertTrue(VideoPrefs.getBoolean(app, "downloadOver"));
		assertEquals(MediaRoutes.LIST_VERSION, VideoPrefs.getString(app, "hasDownloadVersion"));
	}

	@Test
	public void downloadsOnlyTheMissingFilesOneByOne() throws Exception {
		// With video 0 on the device, videos 1 and 2 each get their own intent, in list order.
		storedList(0);
		Activity activity = open();
		assertEquals(app.getString(R.string.redownload_videosource_message), message(DownLoadVideoSourceActivity.needGoOnDialog));
		click(DownLoadVideoSourceActivity.needGoOnDialog, DialogInterface.BUTTON_POSITIVE);

		waitFor(activity::isFinishing);
		assertEquals(2, started.size());
		for (int i = 1; i <= 2; i++) {
			String name = served.get(i).getName();
			assertEquals(MediaRoutes.BASE + name, started.get(i - 1).getStringExtra("url"));
			assertFalse(started.get(i - 1).getBooleanExtra("isZip", true));
			assertEquals(served.get(i).getMd5(), MediaRoutes.md5(saved(AppConfig.benchDir, name)));
		}
		assertTrue(VideoPrefs.getBoolean(app, "downloadOver"));
	}

	/** Opens the screen with one video missing and confirms; the download dialog shows. */
	private Activity downloading() throws InterruptedException {
		// Videos 0 and 1 are local, so only video 2 is missing.
		storedList(0, 1);
		Activity activity = open();
		click(DownLoadVideoSourceActivity.needGoOnDialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(showing(DownLoadVideoSourceActivity.downloadDialog));
		return activity;
	}

	@Test
	public void stopAsksFirstThenStopsTheServiceAndALaterVisitOffersToContinue() throws Exception {
		Activity activity = downloading();
		// Takes the download's start intent off the queue, so the later read sees the stop intent.
		nextServiceIntent();
		// The negative button does not stop the download itself but opens StopDownLoadActivity to
		// ask.
		click(DownLoadVideoSourceActivity.downloadDialog, DialogInterface.BUTTON_NEGATIVE);
		Intent stop = shadowOf(activity).getNextStartedActivity();
		assertEquals(StopDownLoadActivity.class.getName(), stop.getComponent().getClassName());

		Activity ask = start(StopDownLoadActivity.class, stop);
		// Cancelling closes only the question and leaves the download screen open.
		ask.findViewById(R.id.btn_cancel).performClick();
		assertTrue(ask.isFinishing());
		assertFalse(activity.isFinishing());

		ask = start(StopDownLoadActivity.class, stop);
		// Confirming closes both screens, sets isWillStop and sends the stop action to the
		// service.
		ask.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ask.isFinishing());
		assertTrue(activity.isFinishing());
		assertTrue(VideoPrefs.getBoolean(app, "isWillStop"));
		assertEquals(STOP, nextServiceIntent().getAction());

		// With the unfinished download still logged, the next visit offers to continue it.
		SparseIntArray logged = new SparseIntArray();
		logged.put(1, 100);
		// An unfinished log entry under video 2's URL is what makes the next visit offer to
		// continue instead of starting over.
		new DownloadLogDao(app).saveProgress(MediaRoutes.BASE + served.get(2).getName(), logged, 24013);
		open();
		assertEquals(app.getString(R.string.hasdownload_note), message(DownLoadVideoSourceActivity.needGoOnDialog));
	}

	@Test
	public void failedSegmentsResumeThreeTimesThenTheDownloadGivesUp() throws Exception {
		// Set before the download starts, so the server fails the segment requests it receives.
		MediaRoutes.failRanges.set(100);
		downloading();
		waitFor(() -> showing(DownLoadVideoSourceActivity.networkDialog));

		// Four requests are the first try plus three resumes, after which the network dialog
		// replaces the download dialog.
		assertEquals(4, MediaRoutes.ranges.size());
		assertEquals(app.getString(R.string.net_disconnected_note), message(DownLoadVideoSourceActivity.networkDialog));
		assertFalse(showing(DownLoadVideoSourceActivity.downloadDialog));
		// Giving up leaves the exception count back at 0.
		assertEquals(0, VideoPrefs.getInt(app, "exceptionCount"));
	}

	@Test
	public void losingTheNetworkStopsTheDownload() throws Exception {
		downloading();
		// Takes the download's start intent off the queue, so the next read finds the stop intent.
		nextServiceIntent();
		network(-1);
		// The connectivity broadcast with no active network makes the screen close the download
		// dialog, show the network dialog and send the stop action.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getString(R.string.net_disconnected_note), message(DownLoadVideoSourceActivity.networkDialog));
		assertFalse(showing(DownLoadVideoSourceActivity.downloadDialog));
		assertEquals(STOP, nextServiceIntent().getAction());
	}
}
