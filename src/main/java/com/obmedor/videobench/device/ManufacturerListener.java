/*
 * Records each manufacturer element's text in the shared DeviceRecord; DeviceInfoProvider compares
 * this value case-insensitively with the running device's manufacturer.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class ManufacturerListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	ManufacturerListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String manufacturer) {
		this.device.setManufacturer(manufacturer);
	}
}
