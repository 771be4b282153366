package cn.sybedor.android.openapi.session;

/**
 * An access token and its secret, as issued to a signed-in user.
 */
public final class AccessTokenPair {
    public final String key;
    public final String secret;

    /**
     * Neither part is checked; either may be null as given.
     */
    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
