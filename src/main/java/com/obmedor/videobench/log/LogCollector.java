/*
 * Runs logcat as a child process with time-stamped output for every LogCategory buffer. A reader
 * thread appends each output line to a shared pending list, and a single-thread scheduler flushes
 * that list to the handler. stop ends both, kills logcat and does a final flush. Call start once
 * before stop; stop does nothing unless start succeeded.
 */
package com.obmedor.videobench.log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reads the app's log lines from logcat (the buffers of LogCategory) and hands them to the
 * LogService handler in batches, as message 2 with a List<String>, once a second.
 */
final class LogCollector {
	private static final String TAG = LogCollector.class.getSimpleName();

	private final Context context;
	private final Handler handler;
	/**
	 * Shared by the reader thread, the flusher and stop; every access locks on the list itself.
	 */
	private final List<String> pending = new ArrayList<String>();
	private ScheduledExecutorService flusher;
	private Process process;
	/**
	 * Volatile so the reader thread sees the false that stop writes and leaves its loop.
	 */
	volatile boolean running;
	long lastFlushTime;

	LogCollector(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Starts logcat and the reader; logs an error and stays stopped when logcat cannot run. */
	void start() {
		// Example: with two categories the command is logcat -v time -b first -b second, using
		// each category's getName.
		List<String> command = new ArrayList<String>();
		command.add("logcat");
		command.add("-v");
		command.add("time");
		for (LogCategory category : LogCategory.values()) {
			command.add("-b");
			command.add(category.getName());
		}
		try {
			// Stderr is merged into the same stream, so logcat's own error text also reaches the
			// handler as lines.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e(TAG, "logcat cannot run for " + context.getPackageName(), e);
			return;
		}
		// Set only after the process has started, which is how stop recognises a failed start and
		// returns at once.
		running = true;
		flusher = Executors.newSingleThreadScheduledExecutor();
		// The first flush runs one second after start, and each later one a second after the
		// previous flush ends.
		flusher.scheduleWithFixedDelay(new LogFlushRunnable(this), 1, 1, TimeUnit.SECONDS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				readLines();
			}
		}, TAG).start();
	}

	private void readLines() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// running is checked before each read. readLine blocks, so the loop ends once stop
			// destroys the process and the stream closes or throws.
			for (String line; running && (line = reader.readLine()) != null;) {
				synchronized (pending) {
					pending.add(line);
				}
			}
		} catch (IOException e) {
			// An IOException after stop is the expected result of killing logcat, so it is not
			// logged.
			if (running) {
				Log.e(TAG, "reading logcat failed", e);
			}
		}
	}

	/** Hands the lines read since the last flush to the handler. */
	static void flush(LogCollector collector) {
		List<String> lines;
		synchronized (collector.pending) {
			if (collector.pending.isEmpty()) {
				return;
			}
			// The batch is copied and the list cleared under one lock, so each line is sent
			// exactly once and the handler gets a list no other thread touches.
			lines = new ArrayList<String>(collector.pending);
			collector.pending.clear();
		}
		// The message's what is 2 and its obj is the batch list.
		Message message = collector.handler.obtainMessage(2, lines);
		collector.handler.sendMessage(message);
	}

	/** Stops logcat and hands over what was read up to now. */
	void stop() {
		if (!running) {
			return;
		}
		running = false;
		flusher.shutdown();
		// Destroying the process ends the reader's blocked readLine.
		process.destroy();
		// Runs on the caller's thread; the lock keeps this flush from sending lines that a
		// concurrent scheduled flush has already taken.
		flush(this);
	}
}
