/*
 * Appends one line of text plus a line separator to the service's current log file, opening and
 * closing the file for each line.
 */
package com.obmedor.videobench.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

final class LogWriteRunnable implements Runnable {
	final LogService service;
	private final String text;

	LogWriteRunnable(LogService service, String text) {
		this.service = service;
		this.text = text;
	}

	@Override
	public final void run() {
		BufferedWriter writer = null;
		try {
			// Append mode keeps the earlier lines, and closing in the finally block flushes the
			// 1024-character buffer, so the text reaches the file even after a write error.
			writer = new BufferedWriter(new FileWriter(
					this.service.logFile, true), 1024);
			writer.write(this.text);
			writer.newLine();
		} catch (IOException saveException) {
			Log.e("alogcat", "error saving log", saveException);
			saveException.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException closeException) {
					Log.e("alogcat", "error closing log", closeException);
				}
			}
		}
	}
}
