package cn.sybedor.android.openapi.session;

/**
 * The consumer (application) key and secret an app is given by the cloud service.
 */
public final class AppKeyPair {
    public final String key;
    public final String secret;

    /**
     * Neither part is checked here; AbstractSession refuses only a null pair, not null parts.
     */
    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
