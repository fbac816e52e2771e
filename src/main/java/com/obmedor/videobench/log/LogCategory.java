/*
 * Names three log buffers as enum constants, each paired with a title string resource, and indexes
 * them by name in a static map.
 */
package com.obmedor.videobench.log;

import com.obmedor.videobench.R;

import java.util.HashMap;

public enum LogCategory {
	MAIN("main", R.string.main_title), EVENTS("events", R.string.events_title), RADIO(
			"radio", R.string.radio_title);

	private static final HashMap<String, LogCategory> byName = new HashMap<String, LogCategory>();

	private String name;
	private int titleRes;

	LogCategory(String name, int titleRes) {
		this.name = name;
		this.titleRes = titleRes;
	}

	static {
		// Keys are the lowercase buffer names, e.g. "events" maps to EVENTS.
		byName.put(MAIN.name, MAIN);
		byName.put(EVENTS.name, EVENTS);
		byName.put(RADIO.name, RADIO);
	}

	public final String getName() {
		return this.name;
	}
}
