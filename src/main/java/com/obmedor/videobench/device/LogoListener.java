/*
 * Writes the text of each logo element into the shared DeviceRecord being filled for the current
 * item of the device list.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class LogoListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	LogoListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String logo) {
		this.device.setLogo(logo);
	}
}
