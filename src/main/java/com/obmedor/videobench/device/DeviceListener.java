/*
 * Stores the text of each device element under an item into the shared DeviceRecord, replacing any
 * earlier value for that item.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class DeviceListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	DeviceListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String device) {
		this.device.setDevice(device);
	}
}
