/*
 * Parses a JSON token response body into the inherited access token, expiry and uid fields.
 */
package cn.sybedor.android.openapi.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponse extends TokenBase {
	
	public TokenResponse(String responseContent) {
		super();
		// A body with no '{' is never parsed; a malformed body throws in the JSONObject
		// constructor and is ignored, so nothing is set. Missing keys get the org.json opt
		// defaults.
		if(responseContent != null && responseContent.indexOf("{") >= 0){
			try {
				JSONObject obj = new JSONObject(responseContent);
				setAccessToken(obj.optString("access_token"));
				setExpiresIn(obj.optInt("expires_in"));
				setUid(obj.optString("uid"));
			} catch (JSONException e) {}
		}
	}
	

}
