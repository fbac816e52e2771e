package com.obmedor.videobench.model;

/**
 * 网络请求返回的原始数据对应的解析器
 * 
 */
public interface ResponseParser
{
	/**
	 * 对http请求返回的原始数据进行解析
	 * 
	 * @param responseStr
	 *            http请求返回的原始数据
	 */
	ResponseParser parse(String responseStr);
}
