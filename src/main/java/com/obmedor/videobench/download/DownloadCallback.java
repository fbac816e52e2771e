/*
 * Single callback through which a download or request hands back its parsed result.
 */
package com.obmedor.videobench.download;

import com.obmedor.videobench.model.ResponseParser;

public interface DownloadCallback
{
	/**
	 * 下载成功或失败之后的回调
	 * 
	 * @param result
	 *            下载返回内容对象
	 */
	void onComplete(ResponseParser result);
}
