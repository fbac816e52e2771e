/*
 * Copies the text of each brand element into the shared DeviceRecord that DeviceListParser fills
 * while reading one item.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class BrandListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	BrandListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String brand) {
		this.device.setBrand(brand);
	}
}
