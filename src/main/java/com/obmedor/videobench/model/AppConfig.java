/*
 * Holds mutable static settings read across the app: SD-card directory names, the full bench data
 * path, the ZIP name, a test-mode flag, the ranking row limit and a once-per-run scan flag.
 */
package com.obmedor.videobench.model;

import android.os.Environment;

import java.io.File;

public final class AppConfig
{
	/** SD卡跑分根目录 */
	public static String benchDir = ".benchlab/VideoBench";
	/** SD卡下载ZIP包缓存目录 */
	public static String zipDir = ".benchlab/VideoZip";
	/** 数据存放目录根路径 */
	public static String benchPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + ".benchlab" + File.separator + "VideoBench";
	/** ZIP包名称 */
	public static String zipFileName = "VideoBench.zip";
	/** 跑分测试模式 */
	public static boolean testMode = false;
	public static int supportedTypes[] =
	{ 7, 8, 11 };

	/** 本次运行是否已扫描过本地视频 */
	public static boolean scanned = false;

	/** 最大显示排行条目默认为100条 */
	public static int maxCount = 100;
}
