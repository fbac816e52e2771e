/*
 * Stores each rating element's text in the shared DeviceRecord as a raw string, with no conversion
 * to a number here.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class RatingListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	RatingListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String rating) {
		this.device.setRating(rating);
	}
}
