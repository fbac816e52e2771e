/*
 * Flushes a running log collector once at least one millisecond has passed since its last flush,
 * storing the new flush time before flushing.
 */
package com.obmedor.videobench.log;

final class LogFlushRunnable implements Runnable {
	final LogCollector collector;

	LogFlushRunnable(LogCollector collector) {
		this.collector = collector;
	}

	@Override
	public final void run() {
		if (this.collector.running) {
			long now = System.currentTimeMillis();
			if (now >= this.collector.lastFlushTime + 1L) {
				this.collector.lastFlushTime = now;
				LogCollector.flush(this.collector);
			}
		}
	}
}
