package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent SDK's QQ token (a vendor jar no registry serves), written from its
 * callers MenuClickListener (hands it to WPA) and SybedorApi (reads the token and the openid).
 * Both stay null until a sign-in was approved.
 */
public class QQToken {

    private String accessToken;
    private String openId;

    QQToken() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    void set(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
