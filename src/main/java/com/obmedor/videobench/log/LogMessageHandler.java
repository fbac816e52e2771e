/*
 * Takes batches of log lines sent to its thread and hands each line, in list order, to the
 * service's writeLog, but only while the log file exists.
 */
package com.obmedor.videobench.log;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

final class LogMessageHandler extends Handler {
	final LogService service;

	LogMessageHandler(LogService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 2:
			@SuppressWarnings("unchecked")
			List<String> logs = (List<String>) message.obj;
			// Without a created log file, the whole batch is dropped.
			if ((service.logFile != null) && (service.logFile.exists())) {
				Iterator<String> iter = logs.iterator();
				while (iter.hasNext()) {
					service.writeLog(iter.next());
				}
			}
		default:
			return;
		}
	}
}
