package cn.sybedor.android.sdk.model;

/** A token pair the server issued, with the user id for an access token (empty otherwise). */
public final class RequestTokenResult {
    /**
     * The snake-case field names match the reply's keys.
     */
    public String oauth_token;
    public String oauth_token_secret;
    public String user_id;
}
