/*
 * Writes the text of each names element into the shared DeviceRecord being filled for the current
 * item of the device list.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class NamesListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	NamesListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String names) {
		this.device.setNames(names);
	}
}
