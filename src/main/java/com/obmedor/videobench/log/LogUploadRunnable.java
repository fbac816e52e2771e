package com.obmedor.videobench.log;

final class LogUploadRunnable implements Runnable {
	final LogService service;

	LogUploadRunnable(LogService service) {
		this.service = service;
	}

	/**
	 * Creates and starts the collector off the calling thread. The collector sends lines back
	 * through the service's messageHandler.
	 */
	@Override
	public final void run() {
		this.service.uploader = new LogCollector(this.service.appContext,
				this.service.messageHandler);
		this.service.uploader.start();
	}
}
