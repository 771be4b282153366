package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's sign-in listener (a vendor jar no registry serves), written from its
 * caller SybedorApi.
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
