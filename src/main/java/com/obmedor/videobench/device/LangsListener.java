/*
 * Writes the text of each langs element into the shared DeviceRecord being filled for the current
 * item of the device list.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class LangsListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	LangsListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String langs) {
		this.device.setLangs(langs);
	}
}
