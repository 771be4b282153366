package cn.sybedor.android.openapi;

import cn.sybedor.android.sdk.handler.ApiHandler;

/**
 * What one AuthRequestTask sends: the handler to send it with, the kind of request and its three
 * values (account and password, or the third-party token, open id and mac key).
 */
final class AuthRequestParams {
    final ApiHandler handler;
    /**
     * SybedorApi.LOGIN or REGISTER, or an AuthActivity sign-in constant.
     */
    final int apiType;
    final String key;
    final String secret;
    /**
     * Used only by the Xiaomi bind, which passes the mac key here.
     */
    final String extra;

    AuthRequestParams(ApiHandler handler, int apiType, String key, String secret, String extra) {
        this.handler = handler;
        this.apiType = apiType;
        this.key = key;
        this.secret = secret;
        this.extra = extra;
    }
}
