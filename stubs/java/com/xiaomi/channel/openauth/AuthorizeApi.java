package com.xiaomi.channel.openauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi open-auth SDK's AuthorizeApi (calls to Xiaomi's own API server; a vendor
 * jar no registry serves), written from its caller UserProfileTask. Xiaomi's server is not rebuilt:
 * doHttpGet answers locally. "/user/profile" with a token and mac_key the AuthorizeActivity
 * stand-in minted gives {"result":"ok","data":{"userId":...}}; anything else throws.
 */
public class AuthorizeApi {

    public static String doHttpGet(Context context, String path, Long appId, String accessToken,
            String macKey, String macAlgorithm) throws XMAuthericationException {
        String[] approval;
        synchronized (AuthorizeActivity.minted) {
            approval = AuthorizeActivity.minted.get(accessToken);
        }
        if (approval == null || !approval[1].equals(macKey)) {
            throw new XMAuthericationException("invalid access token");
        }
        if (!"/user/profile".equals(path)) {
            throw new XMAuthericationException("unknown path " + path);
        }
        try {
            return new JSONObject().put("result", "ok")
                    .put("data", new JSONObject().put("userId", approval[0])).toString();
        } catch (JSONException e) {
            throw new XMAuthericationException(e.getMessage());
        }
    }
}
