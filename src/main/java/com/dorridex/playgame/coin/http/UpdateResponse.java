/*
 * Reads versionCode and downloadUrl from the reply's "result" object. A missing object or key
 * throws, parse catches it, and fields not yet set stay "".
 */
package com.dorridex.playgame.coin.http;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateResponse extends BaseResponse {
	
	public String versionCode = "";
	public String downloadUrl = "";

	@Override
	protected final void parseBody(JSONObject json) throws JSONException {
		JSONObject result = json.getJSONObject("result");
		if( result != null ) {
			this.versionCode = result.getString("versionCode");
			this.downloadUrl = result.getString("downloadUrl");			
		}
	}
}
