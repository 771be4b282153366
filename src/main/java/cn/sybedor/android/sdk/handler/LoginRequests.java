/*
 * Builds a fixed table of login request descriptions keyed by integer type, plus one shared bind
 * action per provider. Every entry is an unsigned POST ApiMethod with VERIFY_RESULT, header
 * parameters, required parameters and a result key. The bind actions look up types 4, 5 and 6 in
 * this table by number when bind is called, so those keys must not change. Static members
 * initialise in textual order, so the binders exist before the table is filled; they read it only
 * inside bind.
 */
package cn.sybedor.android.sdk.handler;

import android.util.SparseArray;

import cn.sybedor.android.http.KscHttpRequest;
import cn.sybedor.android.sdk.oauth.OAuthSession;

public final class LoginRequests {

    /**
     * Posts through type 4 of requests.
     */
    public final static OpenBindAction qqBinder = new QqBindAction();

    /**
     * Posts through type 5 of requests.
     */
    public final static OpenBindAction sinaBinder = new SinaBindAction();

    /**
     * Posts through type 6 of requests.
     */
    public final static OpenBindAction xiaomiBinder = new XiaomiBindAction();

    // constructed once at class load; the instance is not kept
    static {
        new SwapTokenTask();
    }
    
    // login requests keyed by login type
    final static SparseArray<ApiMethod> requests = new SparseArray<ApiMethod>();

    static {
        // Types 1, 2, 4, 5 and 7 post to loginUrl; types 3 and 6 post to xiaomiUrl.
        final String loginUrl = "https://www.filehub.example/api.php";
        final String xiaomiUrl = "https://www.filehub.example/accounts/androidopenlogin";
        final String op = "op";
        final String ac = "ac";
        // Keys are appended in ascending order from 1 to 7, the case SparseArray.append handles
        // without reordering.
        requests.append(1,
                new ApiMethod("qqLogin", KscHttpRequest.HttpMethod.POST, loginUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, op, ac)
                        .withRequiredParams("cn", "cv", "cid", "at", "openid", "ot")
                        .withResultKey("_r_"));
        // Same as type 1, except the account id is sent as uid rather than openid.
        requests.append(2,
                new ApiMethod("weiboLogin", KscHttpRequest.HttpMethod.POST, loginUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, op, ac)
                        .withRequiredParams("cn", "cv", "cid", "at", "uid", "ot")
                        .withResultKey("_r_"));
        // The Xiaomi entries take a single "t" header parameter instead of op and ac, and require
        // mac_key instead of cn and cv.
        requests.append(3,
                new ApiMethod("xiaomiLogin", KscHttpRequest.HttpMethod.POST, xiaomiUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, "t")
                        .withRequiredParams("mac_key", "cid", "at", "openid", "ot")
                        .withResultKey("_r_"));
        // The ForOpen variants match their plain counterparts except for the extra "open" required
        // parameter.
        requests.append(4,
                new ApiMethod("qqLoginForOpen", KscHttpRequest.HttpMethod.POST, loginUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, op, ac)
                        .withRequiredParams("cn", "cv", "cid", "at", "openid", "ot", "open")
                        .withResultKey("_r_"));
        requests.append(5,
                new ApiMethod("weiboLoginForOpen", KscHttpRequest.HttpMethod.POST, loginUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, op, ac)
                        .withRequiredParams("cn", "cv", "cid", "at", "uid", "ot", "open")
                        .withResultKey("_r_"));
        requests.append(6,
                new ApiMethod("xiaomiLoginForOpen", KscHttpRequest.HttpMethod.POST, xiaomiUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, "t")
                        .withRequiredParams("mac_key", "cid", "at", "openid", "ot", "open")
                        .withResultKey("_r_"));
        // Unlike the others, this one reads its result from "msg" and requires oauth_token and
        // token.
        requests.append(7,
                new ApiMethod("xiaomiLoginOrig", KscHttpRequest.HttpMethod.POST, loginUrl,
                        OAuthSession.SignType.NONE, ApiMethod.VERIFY_RESULT)
                        .withHeaderParams(true, op, ac)
                        .withRequiredParams("oauth_token", "token")
                        .withResultKey("msg"));
    }
}
