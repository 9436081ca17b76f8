/*
 * Lazily builds one Apache HttpClient that all callers share, pooling connections through a
 * registry that holds only the plain http scheme. Because getHttpClient is synchronized, threads
 * that call it first at the same time still get a single instance.
 */
package com.dorridex.playgame.coin.http;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 共享的http客户端，TaskExecutor的线程共用；平台接口走http
 */
public final class HttpClientFactory {
	/**
	 * Null until the first getHttpClient call, and never reset after that.
	 */
	private static HttpClient httpClient = null;

	public static synchronized HttpClient getHttpClient() {
		if( httpClient == null ) {
			httpClient = HttpClients.custom().setConnectionManager( new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register( "http" , PlainConnectionSocketFactory.getSocketFactory() ).build() ) ).build();
		}
		return httpClient;
	}
}
