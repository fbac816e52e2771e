/*
 * Exposes per-component frame rates and scores through static getters only. Every field is a
 * private static int with no setter in this class, so each getter reads whatever the field holds,
 * which is the int default 0 here.
 */
package com.obmedor.videobench.device;

/**
 * This device's own sub-scores, under the names DeviceItem uses for a ranked device. The app
 * measures none of them on its own (its test yields only the video total), so each stays 0
 * until something records it.
 */
public final class DeviceStats {

	/**
	 * The fields are shared by the whole process and start at 0 because they are plain ints.
	 */
	private static int gpuFps;
	private static int memoryFps;
	private static int gpuScore;
	private static int memoryScore;
	private static int ioFps;
	private static int cpuScore;
	private static int uxScore;
	private static int ioScore;
	private static int videoScore;
	private static int cpuFps;

	public static int getGpuFpsValue() {
		return gpuFps;
	}

	public static int getMemoryFpsValue() {
		return memoryFps;
	}

	public static int getGpuScoreValue() {
		return gpuScore;
	}

	public static int getMemoryScoreValue() {
		return memoryScore;
	}

	public static int getIoFpsValue() {
		return ioFps;
	}

	public static int getCpuScoreValue() {
		return cpuScore;
	}

	public static int getUxScoreValue() {
		return uxScore;
	}

	public static int getIoScoreValue() {
		return ioScore;
	}

	public static int getVideoScoreValue() {
		return videoScore;
	}

	public static int getCpuFpsValue() {
		return cpuFps;
	}
}
