package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.sdk.PublicApi;

/**
 * Binds a third-party identity (its token, open id, mac key and token type) to a cloud account.
 */
public interface OpenBindAction {
    /**
     * ot is the token type, and accountId is the cloud account the identity is bound to.
     */
    void bind(PublicApi api, String token, String openId, String macKey, String ot,
            String accountId);
}
