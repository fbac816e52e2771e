/*
 * Coordinates a multi-threaded, resumable HTTP download into one file. The constructor probes the
 * URL, following 301 and 302 redirects, to learn the content length and a file name, and restores
 * the per-thread progress that DownloadLogDao stored under the original URL. download()
 * preallocates the file, starts a DownloadThread for each incomplete block and inserts the
 * progress rows. The threads then call back into saveThreadProgress, onBytesRead and
 * onThreadFinished, which update the shared progress map, the running byte total and the listener.
 */
package com.obmedor.videobench.download;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileDownloader {
	private Context context;
	private DownloadLogDao dao;
	/**
	 * Bytes on disk: the restored sum at construction, then increased by each buffer any thread
	 * reads.
	 */
	private int downloadedBytes;
	private String fileName;
	private ProgressListener listener;
	private String urlString;
	private DownloadThread[] threads;
	private File targetFile;
	/**
	 * Bytes per block: totalLength divided by the thread count, rounded up.
	 */
	private int blockCount;
	private int totalLength;
	/**
	 * Maps each 1-based thread id to the bytes done in that thread's block.
	 */
	private SparseIntArray threadProgress;
	private int finishedThreads;

	public FileDownloader(Context context, String pathStr, File saveDir,
			int threadNumber, ProgressListener listener) {
		this.fileName = "";
		this.downloadedBytes = 0;
		this.totalLength = 0;
		this.threadProgress = new SparseIntArray();
		this.finishedThreads = 0;
		this.context = context;
		this.urlString = pathStr;
		this.dao = new DownloadLogDao(this.context);
		this.listener = listener;
		try {
			URL url = new URL(this.urlString);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// The array length sets the thread count used both for block sizes and for the finish
			// count.
			this.threads = new DownloadThread[threadNumber];
			fileName = "";
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Redirects are handled by probeResponse, so the name can also be read from the
			// redirect response's headers.
			conn.setInstanceFollowRedirects(false);
			probeResponse(conn, pathStr, saveDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 探测respones
	 * 
	 * @param conn
	 * @param pathStr
	 * @param saveDir
	 *            文件下载保存的路径
	 */
	private void probeResponse(HttpURLConnection conn, String pathStr,
			File saveDir) {
		try {
			conn.setConnectTimeout(1000 * 60);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Referer", pathStr);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			if (conn.getResponseCode() == 200) {
				totalLength = conn.getContentLength();
				if (totalLength > 0) {
					resolveFileName(conn, true);
					this.targetFile = new File(saveDir, fileName);
					SparseIntArray stored = dao
							.queryThreadProgress(urlString);
					int i = 0;
					// Copies stored progress into threadProgress. Bytes are summed only when there
					// is one stored entry per thread; otherwise download() resets progress.
					for (int count = stored.size();; i++) {
						if (i >= count) {
							int length;
							if (threadProgress.size() == threads.length) {
								int index = 0;
								for (length = threads.length; index < length; index++) {
									downloadedBytes = downloadedBytes + threadProgress
											.get(index + 1);
								}
							}
							// Example: totalLength 10 with 3 threads gives blocks of 4, so the
							// last block holds 2 bytes.
							blockCount = (totalLength % threads.length == 0 ? totalLength
									/ threads.length
									: 1 + totalLength / threads.length);
							break;
						}
						threadProgress.put(stored.keyAt(i),
								stored.valueAt(i));
					}
				}
			} else if (conn.getResponseCode() == 302
					|| conn.getResponseCode() == 301) {
				// Looks for a Content-Disposition name on the redirect response without generating
				// a fallback; the recursive probe generates one only if the name is still empty.
				this.resolveFileName(conn, false);
				String location = conn.getHeaderField("location");
				// Resolves a relative Location against the current URL.
				URL redirectUrl = new URL(conn.getURL(), location);
				HttpURLConnection redirectConn = (HttpURLConnection) redirectUrl
						.openConnection();
				redirectConn.setInstanceFollowRedirects(true);
				probeResponse(redirectConn, location, saveDir);
			}
			conn.disconnect();
		} catch (Exception e) {
			DownLoadVideoSourceActivity.handler.sendEmptyMessage(123);
			e.printStackTrace();
		}
	}

	/**
	 * Walks the headers by index until getHeaderField returns null and takes the first
	 * Content-Disposition filename. A name found there replaces fileName; otherwise any earlier
	 * name is kept.
	 */
	private void resolveFileName(HttpURLConnection conn,
			boolean shouldGenerate) {
		int i = 0;
		String name = "";
		while (true) {
			String value = conn.getHeaderField(i);
			if (value == null) {
				break;
			}
			if (conn.getHeaderFieldKey(i) != null
					&& "content-disposition".equals(
							conn.getHeaderFieldKey(i).toLowerCase())) {
				Matcher match = Pattern.compile(".*filename=(.*)").matcher(
						value.toLowerCase());
				if (match.find()) {
					// Example: filename="Dir/Video.MP4" is lowercased, unquoted and reduced by
					// baseName to video.mp4.
					name = baseName(match.group(1).replace("\"", ""));
					break;
				}
			}
			i++;
		}
		if ((name != null) && (!name.isEmpty())) {
			fileName = name;
		}
		if (shouldGenerate) {
			if (fileName.isEmpty()) {
				// Fallback name: the last URL segment, unless it is blank, holds a query or is "."
				// or "..", in which case a UUID made from the URL is used, so a resumed download
				// finds the same file.
				String lastSegment = urlString.substring(1 + urlString
						.lastIndexOf('/'));
				if ((lastSegment == null) || (lastSegment.trim().isEmpty())
						|| (lastSegment.contains("?"))
						|| (baseName(lastSegment).isEmpty())) {
					fileName = UUID.nameUUIDFromBytes(urlString.getBytes()).toString();
				} else {
					fileName = lastSegment;
				}
			}
		}
	}

	/**
	 * Keeps the text after the last slash or backslash, so a/b\c gives c; a result of "." or ".."
	 * becomes empty.
	 */
	private static String baseName(String name) {
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		if (".".equals(base.trim()) || "..".equals(base.trim())) {
			return "";
		}
		return base;
	}

	public final File getFile() {
		return this.targetFile;
	}

	/**
	 * Synchronized because several threads add to the total at once.
	 */
	protected final synchronized void onBytesRead(int bytes) {
		downloadedBytes += bytes;
		if (listener != null) {
			listener.onProgress(downloadedBytes, totalLength);
		}
	}

	/**
	 * Rewrites every thread's entry in the database on each buffer; the DAO lock serializes these
	 * writes.
	 */
	protected final void saveThreadProgress(int threadId, int progress) {
		this.threadProgress.put(threadId, progress);
		this.dao.updateProgress(this.urlString, threadProgress);
	}

	/**
	 * Each thread sees the flag only after its current read returns; null slots are skipped, and
	 * any exception is swallowed.
	 */
	public final void pause() {
		try {
			DownloadThread[] downloadThreads = threads;
			int count = downloadThreads.length;
			for (int j = 0;; j++) {
				if (j >= count)
					return;
				DownloadThread downloadThread = downloadThreads[j];
				if (downloadThread == null)
					continue;
				downloadThread.requestStop();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 下载文件
	 * 
	 * @return int
	 */
	public final int download() throws Exception {
		try {
			RandomAccessFile randOut = new RandomAccessFile(this.targetFile,
					"rw");
			try {
				if (this.totalLength > 0) {
					// Sets the full length before any thread writes, so each thread can seek to
					// its block and see the final size when it checks its block.
					randOut.setLength(this.totalLength);
				}
			} finally {
				randOut.close();
			}
			URL url = new URL(this.urlString);
			// Restored progress is kept only when there is exactly one entry per thread; otherwise
			// every block restarts at 0.
			if (this.threadProgress.size() != threads.length) {
				this.threadProgress.clear();
				int i = 0;
				for (int count = threads.length;; i++) {
					if (i >= count)
						break;
					this.threadProgress.put(i + 1, 0);
				}
			}
			for (int i = 0; i < threads.length; i++) {
				// A thread starts only if its block is incomplete and the file is not yet
				// complete. Otherwise its slot is null. The last block may be shorter.
				if ((this.threadProgress.get(i + 1) < Math.min(this.blockCount,
						this.totalLength - this.blockCount * i))
						&& (this.downloadedBytes < this.totalLength)) {
					this.threads[i] = new DownloadThread(this, url,
							this.targetFile, this.blockCount,
							this.threadProgress.get(i + 1), i + 1);
					this.threads[i].setPriority(7);
					this.threads[i].start();
				} else {
					this.threads[i] = null;
					onThreadFinished();
				}
			}
			Log.d("FileDownloader-download",
					"saveDownload FileDownloader-download");
			// Inserts the progress rows after the threads have started.
			this.dao.saveProgress(this.urlString,
					this.threadProgress, this.totalLength);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("file download fail");
		}
		// Returns the restored byte count without waiting for the threads.
		return this.downloadedBytes;
	}

	/**
	 * Counts threads that ended after reading plus the slots download() skipped; synchronized
	 * because threads call it concurrently.
	 */
	final void onThreadFinished() {
		synchronized (this) {
			finishedThreads += 1;
			// onFinished fires when the finished count reaches the number of thread slots. download()
			// reports each null slot itself.
			if (finishedThreads == threads.length) {
				listener.onFinished();
			}
		}
	}
}
