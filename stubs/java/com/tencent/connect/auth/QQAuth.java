package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in for the Tencent SDK's QQAuth (QQ sign-in; a vendor jar no registry serves), written from
 * its callers MenuClickListener and SybedorApi. QQ sign-in is not rebuilt: login() answers on the
 * main thread as the user's choice would come back. By default the user declines
 * (onError "access_denied", the token stays empty); only a test's own call to
 * {@link #approveNextLogin(String)} makes the next login approve as the identity it gives, with an
 * access token minted here.
 */
public class QQAuth {

    private static String approvedOpenId;

    private final QQToken token;

    private QQAuth() {
        token = new QQToken();
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Test hook: the next login() (only that one) is approved as openId. */
    public static synchronized void approveNextLogin(String openId) {
        approvedOpenId = openId;
    }

    private static synchronized String takeApproval() {
        String openId = approvedOpenId;
        approvedOpenId = null;
        return openId;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = takeApproval();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError(-1, "access_denied", "the user declined the sign-in"));
                    return;
                }
                String accessToken = mintToken();
                token.set(openId, accessToken);
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", "7776000");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    static String mintToken() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
