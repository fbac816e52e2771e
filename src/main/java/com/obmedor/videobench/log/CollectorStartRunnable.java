/*
 * Builds a LogCollector from the service's application context and handler, stores it on the
 * service, then starts it.
 */
package com.obmedor.videobench.log;

final class CollectorStartRunnable implements Runnable {
	final LogService service;

	CollectorStartRunnable(LogService service) {
		this.service = service;
	}

	/**
	 * Creates and starts the collector off the calling thread. The collector sends lines back
	 * through the service's messageHandler.
	 */
	@Override
	public final void run() {
		// The field is assigned before start, so the service holds the collector even when logcat
		// fails to launch and start returns early.
		this.service.collector = new LogCollector(this.service.appContext,
				this.service.messageHandler);
		this.service.collector.start();
	}
}
