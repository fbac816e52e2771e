/*
 * Keeps display and GL-support values in process-wide static fields with plain setters. Only
 * density and resolution have getters here; ydpi, width, height and GLES 2 support are only
 * written.
 */
package com.obmedor.videobench.device;

/**
 * Screen and GL facts of the running device, stored by the main screen at start-up (reset, then
 * the display metrics and the GLES 2 support) and read by the device information screen.
 */
public final class DeviceInfo {

	private static String densityDpi;
	private static String ydpi;
	private static String resolution;
	private static int width;
	private static int height;
	private static boolean supportsGles2;

	/**
	 * Puts every field back to its unset value (null strings, zero sizes, false), so values from
	 * an earlier start-up do not mix with those the setters store next.
	 */
	public static void reset() {
		densityDpi = null;
		ydpi = null;
		resolution = null;
		width = 0;
		height = 0;
		supportsGles2 = false;
	}

	public static String getDensityDpi() {
		return densityDpi;
	}

	public static void setDensityDpi(String densityDpi) {
		DeviceInfo.densityDpi = densityDpi;
	}

	public static void setYdpi(String ydpi) {
		DeviceInfo.ydpi = ydpi;
	}

	public static String getResolution() {
		return resolution;
	}

	public static void setResolution(String resolution) {
		DeviceInfo.resolution = resolution;
	}

	public static void setWidth(int width) {
		DeviceInfo.width = width;
	}

	public static void setHeight(int height) {
		DeviceInfo.height = height;
	}

	public static void setSupportsGles2(boolean supportsGles2) {
		DeviceInfo.supportsGles2 = supportsGles2;
	}
}
