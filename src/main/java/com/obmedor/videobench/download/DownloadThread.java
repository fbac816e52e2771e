/*
 * Downloads one fixed-size block of a file with an HTTP Range request and writes it into the
 * shared target file at the block's offset. Thread ids start at 1, so block n spans bytes
 * blockSize*(n-1) to blockSize*n-1, and downloadedBytes resumes the download within that block.
 * After each buffer it reports the thread's new total and the bytes just read to its
 * FileDownloader, then checks the stop flag. End of stream or a stop calls onThreadFinished; an
 * exception sets downloadedBytes to -1 and sends message 123 to the activity's handler.
 */
package com.obmedor.videobench.download;

import android.util.Log;

import com.obmedor.videobench.activity.DownLoadVideoSourceActivity;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {
	private File file;
	private URL url;
	private int blockSize;
	private int threadId = -1;
	private boolean finished = false;
	private int downloadedBytes;
	private FileDownloader owner;
	/**
	 * volatile, so a stop requested from another thread is seen by the read loop.
	 */
	private volatile boolean stopped = false;

	public DownloadThread(FileDownloader owner, URL url, File file,
			int blockSize, int downloadedBytes, int threadId) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.owner = owner;
		this.downloadedBytes = downloadedBytes;
		this.threadId = threadId;
	}

	public final void requestStop() {
		this.stopped = true;
	}

	public final void run() {
		// Clears any stop that was requested before run began.
		stopped = false;
		// A block that is already complete opens no connection. The file is preallocated to its
		// full length, so the last block ends at the file's end.
		if (downloadedBytes < Math.min(blockSize, file.length() - (long) blockSize * (threadId - 1))) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(1000 * 60);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "*/*");
				conn.setRequestProperty("Referer", url.toString());
				conn.setRequestProperty("Charset", "UTF-8");
				// Example: blockSize 1000, threadId 2 and downloadedBytes 300 give
				// bytes=1300-1999.
				int startPosition = blockSize * (threadId - 1)
						+ downloadedBytes;
				int endPosition = blockSize * threadId - 1;
				conn.setRequestProperty("Range", "bytes=" + startPosition
						+ "-" + endPosition);
				conn.setRequestProperty("Connection", "Keep-Alive");
				Log.i("DownloadThread", "Thread info=" + threadId
						+ "  startPos=" + startPosition + "   endPos="
						+ endPosition);
				System.setProperty("http.keepAlive", "false");
				InputStream inStream = conn.getInputStream();
				byte[] buffer = new byte[4096];
				// "rwd" writes each buffer's content through to storage before write returns.
				RandomAccessFile threadFile = new RandomAccessFile(file, "rwd");
				threadFile.seek(startPosition);
				int read = 0;
				while ((read = inStream.read(buffer, 0, buffer.length)) != -1) {
					threadFile.write(buffer, 0, read);
					downloadedBytes += read;
					owner.saveThreadProgress(threadId, downloadedBytes);
					owner.onBytesRead(read);
					if (stopped) {
						break;
					}
				}
				threadFile.close();
				inStream.close();
				Log.i("DownloadThread", "Thread " + threadId
						+ " download finish");
				this.finished = true;
				owner.onThreadFinished();
			} catch (Exception e) {
				Log.e("DownloadThread-reDownload", "下载异常");
				Log.e("DownloadThread-run-exception",
						"downloadException  threadId=" + threadId);
				downloadedBytes = -1;
				interrupt();
				DownLoadVideoSourceActivity.handler.sendEmptyMessage(123);
				e.printStackTrace();
			}
		}
	}
}
