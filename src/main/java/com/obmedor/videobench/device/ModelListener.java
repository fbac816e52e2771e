/*
 * Records each model element's text in the shared DeviceRecord; on a manufacturer match,
 * DeviceInfoProvider replaces it with the running device's model.
 */
package com.obmedor.videobench.device;

import android.sax.EndTextElementListener;

final class ModelListener implements EndTextElementListener {
	final DeviceListParser parser;
	private final DeviceRecord device;

	ModelListener(DeviceListParser parser, DeviceRecord device) {
		this.parser = parser;
		this.device = device;
	}

	@Override
	public final void end(String model) {
		this.device.setModel(model);
	}
}
