/*
 * Reports the free space of the external storage's root in whole megabytes.
 */
package com.obmedor.videobench.point;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage, where the test videos are saved.
 */
public final class StorageUtil {

	private StorageUtil() {
	}

	/**
	 * Free megabytes on the external storage.
	 */
	public static long getAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division truncates at each step, so 1.9 MB free gives 1.
		return stat.getAvailableBytes() / 1024 / 1024;
	}
}
