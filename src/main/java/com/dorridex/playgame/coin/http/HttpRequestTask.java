/*
 * Runs one platform request on a worker thread. executeRequest fetches the body as a UTF-8 string,
 * and run then parses it into the supplied BaseResponse and reports the outcome through
 * ResponseCallback. A null body, or the literal text "null", is reported as code "-1". Otherwise
 * the callback gets the parsed errorCode and errorInfo. The callback runs on the pool thread, not
 * on the UI thread.
 */
package com.dorridex.playgame.coin.http;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class HttpRequestTask implements Runnable {

	private int mode = 0;
	private String tag;
	private String url;
	private List params; 
	private ResponseCallback callback = null;
	private BaseResponse response = null;

	private HttpRequestTask( String tag , String url, ResponseCallback callback , BaseResponse response ) {
		this.mode = 0;
		this.url = url;
		this.tag = tag;
		this.callback = callback;
		this.response = response;
	}

	public HttpRequestTask( String tag , String url, List params , ResponseCallback callback , BaseResponse response) {
		this( tag, url, callback , response );
		this.params = params;
	}

	@Override
	public final void run() {
		Object result = executeRequest();
		Log.v( "tag" , "response result : " + result );
		if( callback != null ) {
			if( result != null && ! result.toString().equals( "null" ) ) {
				String responseText = result.toString();
				// With no callback, nothing is parsed. With response null, a successful body
				// produces no notify call at all.
				if( response != null ) {
					Log.v( "tag" , "解析返回结果" + responseText );
					response.parse( responseText );
					callback.notify( tag, response.errorCode , response.errorInfo , response );
				}
			} else {
				callback.notify( tag , "-1" , "网路请求失败..." , null );
			}
		}
	}

	private Object executeRequest() {
		try {
			//get
			if( mode == 0 ) {
				String requestUrl = this.url + buildQueryString();
				Log.v( "tag" , "request url : " + requestUrl );
				HttpGet httpGet = new HttpGet( requestUrl );
				HttpResponse httpResponse = HttpClientFactory.getHttpClient().execute(httpGet);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if( statusCode==HttpStatus.SC_OK ) {
					// EntityUtils.toString falls back to ISO-8859-1 when the reply names no
					// charset, so re-encoding with that charset recovers the raw bytes, which are
					// then decoded as UTF-8. A status other than 200 falls through to return null.
					return new String( EntityUtils.toString(httpResponse.getEntity() ).getBytes( "iso-8859-1"), "UTF-8");
				}
			}
			//post表单
			else if( mode == 2 ) {
				return executePost();
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	private String executePost() throws IOException {
		if( params != null ) {
		    for( Object obj : params ) {
		        // Each element must be a BasicNameValuePair. Any other type throws
		        // ClassCastException, which executeRequest catches and turns into a null result.
		        BasicNameValuePair pair = (BasicNameValuePair)obj;
			    Log.i( "tag" , pair.getName() + "=" + pair.getValue() );
		    }
		}
		Log.v( "tag" , "request url : " + this.url );
		HttpPost httpPost = new HttpPost( this.url );
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse httpResponse = HttpClientFactory.getHttpClient().execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if( statusCode==HttpStatus.SC_OK ) {
			return new String( EntityUtils.toString(httpResponse.getEntity() ).getBytes( "iso-8859-1"), "UTF-8");
		}
		return null;
	}

	/**
	 * 构建查询字符串
	 * */
	private String buildQueryString() {
		String query = "";
		try {
			if( params != null && params.size() > 0 ) {
				// URLEncodedUtils.format form-encodes the pairs and joins them with '&', so name=a
				// b and id=7 become "?name=a+b&id=7".
				query = "?" + URLEncodedUtils.format( params , HTTP.UTF_8 );
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return query;
	}

}
