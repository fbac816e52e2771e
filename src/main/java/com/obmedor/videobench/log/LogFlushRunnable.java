package com.obmedor.videobench.log;

final class LogFlushRunnable implements Runnable {
	final LogCollector uploader;

	LogFlushRunnable(LogCollector uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void run() {
		// Flushes only while the collector is running, and only when at least 1 ms has passed
		// since lastFlushTime.
		if (this.uploader.running) {
			long now = System.currentTimeMillis();
			if (now >= this.uploader.lastFlushTime + 1L) {
				this.uploader.lastFlushTime = now;
				LogCollector.flush(this.uploader);
			}
		}
	}
}
