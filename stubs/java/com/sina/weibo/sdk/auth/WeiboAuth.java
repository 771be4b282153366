package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

/**
 * Stand-in for the Weibo SDK's web sign-in (a vendor jar no registry serves), written from its
 * caller SybedorApi. Weibo sign-in is not rebuilt: authorize() answers on the main thread as the
 * user's choice would come back. By default the user declines (onWeiboException "access_denied");
 * only a test's own call to {@link #approveNextAuthorize(String)} makes the next authorize approve
 * as the identity it gives (values uid, access_token minted here, expires_in).
 */
public class WeiboAuth {

    private static String approvedUid;

    public WeiboAuth(Context context) {
    }

    /** Test hook: the next authorize() (only that one) is approved as uid. */
    public static synchronized void approveNextAuthorize(String uid) {
        approvedUid = uid;
    }

    private static synchronized String takeApproval() {
        String uid = approvedUid;
        approvedUid = null;
        return uid;
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = takeApproval();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (uid == null) {
                    listener.onWeiboException(new WeiboException("access_denied"));
                    return;
                }
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) token.append(String.format("%02x", b & 0xff));
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", token.toString());
                values.putString("expires_in", "7776000");
                listener.onComplete(values);
            }
        });
    }
}
