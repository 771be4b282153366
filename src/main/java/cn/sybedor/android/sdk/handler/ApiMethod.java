package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.http.KscHttpRequest.HttpMethod;
import cn.sybedor.android.sdk.oauth.OAuthSession.SignType;

/**
 * One call of a server: its name, method, url and signing, the verifier its reply goes through,
 * which parameters travel in the query (or as headers), which ones it must be given, and the reply
 * key that holds its result.
 */
public final class ApiMethod {
    /** Verifiers, by the int given to the constructor. */
    public static final int VERIFY_ERROR = 1;
    public static final int VERIFY_RESULT = 2;
    public static final int VERIFY_STATUS = 3;
    public static final int VERIFY_OK = 4;
    public static final int VERIFY_AUTO_COMMIT = 5;
    public static final int VERIFY_SIGN = 6;

    public final String name;
    public final HttpMethod method;
    public final String url;
    public final SignType signType;
    public final int verifier;
    /**
     * Empty rather than null until withHeaderParams is called, so callers can loop over it without
     * a null check.
     */
    String[] headerParams = new String[0];
    boolean headerParamsInQuery;
    String[] requiredParams = new String[0];
    /**
     * Null until withResultKey is called.
     */
    String resultKey;

    public ApiMethod(String name, HttpMethod method, String url, SignType signType, int verifier) {
        this.name = name;
        this.method = method;
        this.url = url;
        this.signType = signType;
        this.verifier = verifier;
    }

    /**
     * The named parameters travel in the url's query (inQuery) or as request headers, the others
     * in the body.
     */
    public ApiMethod withHeaderParams(boolean inQuery, String... names) {
        this.headerParamsInQuery = inQuery;
        // The array is kept as given, not copied, so later changes to a passed-in array show here.
        this.headerParams = names;
        return this;
    }

    /** The parameters a call of this method must be given. */
    public ApiMethod withRequiredParams(String... names) {
        this.requiredParams = names;
        return this;
    }

    /** The reply key that holds the result; a reply without it is refused. */
    public ApiMethod withResultKey(String key) {
        this.resultKey = key;
        return this;
    }

    public String[] getHeaderParams() {
        return headerParams;
    }

    public boolean isHeaderParamsInQuery() {
        return headerParamsInQuery;
    }

    public String[] getRequiredParams() {
        return requiredParams;
    }

    public String getResultKey() {
        return resultKey;
    }

    public ResponseVerifier newVerifier() {
        // A new verifier is built on each call. VERIFY_RESULT and any unknown int both fall to the
        // default ResultResponseHandler.
        switch (verifier) {
            case VERIFY_ERROR:
                return new ErrorResponseHandler();
            case VERIFY_STATUS:
                return new ResponseStatusVerifier();
            case VERIFY_OK:
                return new OkResponseHandler(false);
            case VERIFY_AUTO_COMMIT:
                return new OkResponseHandler(true);
            case VERIFY_SIGN:
                return new SignInfoResponseHandler();
            default:
                return new ResultResponseHandler();
        }
    }
}
