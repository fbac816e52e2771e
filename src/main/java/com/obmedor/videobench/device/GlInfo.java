/*
 * Keeps three GL strings in process-wide static fields with paired getters and setters; readers
 * must handle null until the setters have run.
 */
package com.obmedor.videobench.device;

/**
 * The GL strings of the running device, stored by InfoRenderer once its surface has a GL
 * context; null until then.
 */
public final class GlInfo {

	private static String vendor;
	private static String renderer;
	private static String version;

	/**
	 * Each getter returns the value last set, with no copying or checks.
	 */
	public static String getVendor() {
		return vendor;
	}

	public static void setVendor(String vendor) {
		GlInfo.vendor = vendor;
	}

	public static String getRenderer() {
		return renderer;
	}

	public static void setRenderer(String renderer) {
		GlInfo.renderer = renderer;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		GlInfo.version = version;
	}
}
