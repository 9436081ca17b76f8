/*
 * Base for parsed JSON replies: parse fills the shared errorCode and errorInfo fields, then passes
 * the same object to the subclass's parseBody for its own fields, swallowing any exception.
 */
package com.dorridex.playgame.coin.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
	String errorCode = null;
	String errorInfo = null;
	
	private static String getStringOrEmpty( JSONObject json , String name) {
		String result = "";
		try {
			result = json.getString(name);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}
	
	protected abstract void parseBody( JSONObject json ) throws JSONException;
	
	public final void parse( String responseString ) {
		try {
			JSONObject json = new JSONObject( responseString );
			// A missing key yields "", but text that is not valid JSON fails in the constructor
			// first, so both codes stay null.
			this.errorCode = getStringOrEmpty( json , "errorCode" );
			this.errorInfo = getStringOrEmpty( json , "errorInfo" );
			this.parseBody(json);			
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
