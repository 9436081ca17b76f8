/*
 * Receives a request's tag, result code, message and parsed response; it is called from a pool
 * thread.
 */
package com.dorridex.playgame.coin.http;

public interface ResponseCallback {

	/**
	 * 处理网络请求结果
	 * 
	 * @param tag 请求的标识.
	 * @param result 结果码.
	 * @param message 结果信息.
	 * @param obj 解析后的响应对象.
	 */
	public void notify(String tag, String result, String message, Object obj);
}
