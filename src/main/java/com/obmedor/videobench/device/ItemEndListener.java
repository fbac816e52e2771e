/*
 * Closes each item element by adding a snapshot of the shared DeviceRecord to the list that the
 * parse returns.
 */
package com.obmedor.videobench.device;

import android.sax.EndElementListener;

import java.util.List;

final class ItemEndListener implements EndElementListener {
	private final List list;
	private final DeviceRecord device;
	final DeviceListParser parser;

	ItemEndListener(DeviceListParser parser, List list,
			DeviceRecord device) {
		this.parser = parser;
		this.list = list;
		this.device = device;
	}

	@Override
	public final void end() {
		// Copy first, because reset clears the shared record that the next item reuses.
		this.list.add(this.device.copy());
		this.device.reset();
	}
}
