package com.obmedor.videobench.device;

import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Builds the info of the running device, preferring an entry from the
 * bundled certification list whose manufacturer matches.
 */

public final class DeviceInfoProvider {

	public static DeviceRecord getDeviceInfo(Context context) {
		DeviceRecord device = new DeviceRecord();
		try {
			device.setModel(Build.MODEL);
			device.setBrand(Build.BRAND);
			device.setDevice(Build.DEVICE);

			DeviceListParser parser = new DeviceListParser(
					"certification.xml", context);

			List<DeviceRecord> list = parser.parse();
			// If parsing returned null, this loop throws and the outer catch returns the device
			// built from Build values.
			for (DeviceRecord info : list) {
				// Every match replaces device, so the last matching entry wins, with its model
				// overwritten by Build.MODEL.
				if (info.getManufacturer().equalsIgnoreCase(Build.MANUFACTURER)) {
					device = info.copy();
					try {
						device.setModel(Build.MODEL);
					} catch (Exception ex) {
						return device;
					}
				}
			}

		} catch (Exception ex) {
		}

		return device;
	}

}
