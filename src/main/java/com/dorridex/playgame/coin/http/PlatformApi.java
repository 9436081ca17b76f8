/*
 * Queues a request task on the shared pool. The target URL is read from the system property
 * "playgc.platform.url" on every send, falling back to baseUrl.
 */
package com.dorridex.playgame.coin.http;

import java.util.List;

public final class PlatformApi {
	
	private static final String baseUrl = "http://203.0.113.10:80/platform_manage/interface/index!index.action";

	private static PlatformApi instance = null;
	
	public static PlatformApi getInstance() {
		if( instance == null ) {
			instance = new PlatformApi();
		}
		return instance;
	}

	/**
	 * 带参数的http请求
	 * */
	public static void send( ResponseCallback callback , String tag , List params, BaseResponse response ) {
		TaskExecutor.execute( new HttpRequestTask( tag , System.getProperty( "playgc.platform.url" , baseUrl ) , params , callback, response) );
	}

}
