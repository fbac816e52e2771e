/*
 * Stores each url element's text in the shared DeviceRecord being filled for the current item of
 * the device list.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class UrlListener implements EndTextElementListener {
	private final DeviceRecord device;
	final DeviceListParser parser;

	UrlListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String url) {
		this.device.setUrl(url);
	}
}
