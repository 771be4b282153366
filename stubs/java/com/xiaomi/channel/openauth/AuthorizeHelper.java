package com.xiaomi.channel.openauth;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi open-auth SDK's AuthorizeHelper (a vendor jar no registry serves),
 * written from its caller XiaomiAuthHelper: starts the AuthorizeActivity stand-in for a result under
 * REQUESTCODE_TOKEN.
 */
public class AuthorizeHelper {

    public static final int REQUESTCODE_TOKEN = 0x2001;

    public static void startAuthorizeActivityForResultByTokenType(Activity activity, Long appId,
            String redirectUri, String scope, String state) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("redirect_uri", redirectUri);
        intent.putExtra("scope", scope);
        intent.putExtra("state", state);
        activity.startActivityForResult(intent, REQUESTCODE_TOKEN);
    }
}
