/*
 * Receives byte-level progress from a downloader and a signal when the download finishes.
 */
package com.obmedor.videobench.download;

public interface ProgressListener {
	
	/**
	 * 更新进度
	 * 
	 * @param currentSize		；当前已下载完成的大小
	 * @param totalSize			：需要下载的文件总大小
	 */
	public void onProgress(int currentSize, int totalSize);
	public void onFinished();

}
