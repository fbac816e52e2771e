/*
 * Drives FileDownloader against a local stub media server. It checks how a file is split into
 * per-thread byte ranges, how a download resumes from progress stored through DownloadLogDao, and
 * how the target file is named before any download starts. Progress collects the listener
 * callbacks that arrive on download threads, and waitForEnd polls them. Each test starts the stub,
 * clears the recorded Range headers and empties the download log, so requests and resumed progress
 * come only from that test.
 */
package com.obmedor.videobench.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseIntArray;

import com.obmedor.stubs.MediaRoutes;
import com.obmedor.stubs.StubServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File dir = new File(context.getFilesDir(), "videos");

	/** Records the last progress and whether every thread has ended. */
	static final class Progress implements ProgressListener {
		/**
		 * Volatile because download threads write these fields while the test thread polls them.
		 */
		volatile int done;
		volatile boolean ended;

		@Override
		public void onProgress(int currentSize, int totalSize) {
			done = currentSize;
		}

		@Override
		public void onFinished() {
			ended = true;
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		MediaRoutes.ranges.clear();
		new DownloadLogDao(context).clearAll();
	}

	/**
	 * Polls every 20 ms and fails through assertTrue once 20 seconds pass without onFinished.
	 */
	private static void waitForEnd(Progress progress) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!progress.ended) {
			assertTrue("download did not end", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void threadsFetchTheirBlocksAndTheLogIsClearedWhenTheDownloadIsFinished() throws Exception {
		byte[] zip = MediaRoutes.file(MediaRoutes.ZIP);
		String url = MediaRoutes.BASE + MediaRoutes.ZIP;
		Progress progress = new Progress();
		FileDownloader fd = new FileDownloader(context, url, dir, 3, progress);
		// The target file is already known right after construction, before download is called.
		assertEquals(new File(dir, MediaRoutes.ZIP), fd.getFile());
		fd.download();
		waitForEnd(progress);

		// Ceiling division: the three threads take equal blocks, and the last range may end past
		// the file. For 10 bytes, block is 4 and the ranges are 0-3, 4-7 and 8-11.
		int block = (zip.length + 2) / 3;
		assertEquals(new HashSet<String>(Arrays.asList("bytes=0-" + (block - 1),
				"bytes=" + block + "-" + (2 * block - 1), "bytes=" + 2 * block + "-" + (3 * block - 1))),
				new HashSet<String>(MediaRoutes.ranges));
		assertEquals(MediaRoutes.md5(zip), MediaRoutes.md5(Files.readAllBytes(fd.getFile().toPath())));
		assertEquals(zip.length, progress.done);
		DownloadLogDao log = new DownloadLogDao(context);
		// Until finishDownload, the log still holds the total size and per-thread counts that add
		// up to the whole file.
		assertEquals(zip.length, log.queryFileSize(url));
		assertEquals(zip.length, log.sumDownloaded(url));

		// A finished download left in the log would be reported complete without fetching it again.
		VideoDownloader downloader = new VideoDownloader(context);
		// getStatus reads the log this download left: it reports 3 until finishDownload empties
		// the log, and 0 after.
		assertEquals(3, downloader.getStatus());
		downloader.finishDownload();
		assertEquals(0, downloader.getStatus());
		assertEquals(0, log.queryFileSize(url));
	}

	@Test
	public void aLoggedPartialDownloadResumesWhereEachThreadStoppedAndSkipsAFinishedLastBlock() throws Exception {
		byte[] zip = MediaRoutes.file(MediaRoutes.ZIP);
		String url = MediaRoutes.BASE + MediaRoutes.ZIP;
		int block = (zip.length + 2) / 3;
		// last is what remains after two full blocks. It is shorter only when the length is not a
		// multiple of three; for 10 bytes, block is 4 and last is 2.
		int last = zip.length - 2 * block;
		assertTrue("the last block is shorter", last < block);
		dir.mkdirs();
		// The file is pre-sized to full length with the logged bytes already written: 10000 of
		// block one, 5000 of block two and all of block three. This needs each block to exceed
		// 10000 bytes, or the expected ranges below would be invalid.
		try (RandomAccessFile file = new RandomAccessFile(new File(dir, MediaRoutes.ZIP), "rw")) {
			file.setLength(zip.length);
			file.write(zip, 0, 10000);
			file.seek(block);
			file.write(zip, block, 5000);
			file.seek(2 * block);
			file.write(zip, 2 * block, last);
		}
		// Keys are 1-based thread numbers, and each value is the bytes that thread has already
		// written.
		SparseIntArray logged = new SparseIntArray();
		logged.put(1, 10000);
		logged.put(2, 5000);
		logged.put(3, last);
		new DownloadLogDao(context).saveProgress(url, logged, zip.length);

		Progress progress = new Progress();
		FileDownloader fd = new FileDownloader(context, url, dir, 3, progress);
		fd.download();
		long end = System.currentTimeMillis() + 20000;
		// The byte count reaching the full length shows the resumed threads finished. It includes
		// the logged bytes, since only the missing ones are fetched.
		while (progress.done < zip.length) {
			assertTrue("download did not complete", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The skipped last block counts as ended, so the end is still reported.
		waitForEnd(progress);

		// The finished last block is not asked for again.
		assertEquals(new HashSet<String>(Arrays.asList("bytes=10000-" + (block - 1),
				"bytes=" + (block + 5000) + "-" + (2 * block - 1))), new HashSet<String>(MediaRoutes.ranges));
		assertEquals(MediaRoutes.md5(zip), MediaRoutes.md5(Files.readAllBytes(fd.getFile().toPath())));
		assertEquals(zip.length, progress.done);
	}

	@Test
	public void theProbeFollowsARelativeRedirectAndNamesAQueryUrlAlikeEachTime() throws Exception {
		// The stub answers the moved path with a 302 whose Location has no host, so the probe must
		// resolve it against the request's host to reach the file.
		StubServer.route(MediaRoutes.HOST, "/moved/", (request, exchange) -> {
			exchange.getResponseHeaders().set("Location", "/files/" + MediaRoutes.ZIP);
			StubServer.reply(exchange, 302, "text/plain", "");
		});
		String moved = "http://" + MediaRoutes.HOST + "/moved/" + MediaRoutes.ZIP;
		assertEquals(new File(dir, MediaRoutes.ZIP), new FileDownloader(context, moved, dir, 3, null).getFile());

		// No name is served: a resumed download must write to the file its logged progress belongs to.
		String url = MediaRoutes.BASE + MediaRoutes.ZIP + "?v=2";
		File file = new FileDownloader(context, url, dir, 3, null).getFile();
		assertEquals(dir, file.getParentFile());
		// Two separate instances must agree on the name, so it cannot depend on per-instance
		// state.
		assertEquals(file, new FileDownloader(context, url, dir, 3, null).getFile());
	}
}
