package cn.sybedor.android.sdk.handler;

import android.text.TextUtils;

import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.log.Log;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.ServerException;
import cn.sybedor.android.sdk.exception.ServerMsgException;
import cn.sybedor.android.utils.OAuthTimeUtils;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * The response handler for response status or error msg
 *
 */
public abstract class ResponseVerifier {
    
    /**
     * Validate the response, and throw an exception if necessary.
     */
    public abstract void handleResponse(KscHttpResponse res, boolean hasRanges)
            throws InterruptedException;
    
    /**
     * Throw an exception to indicate a server error.
     * 
     * @throws ServerMsgException if the server returned an error message
     * @throws ServerException if there is no error message
     */
    protected static void throwServerError(int statusCode, String msg,
            KscHttpResponse res) throws InterruptedException {
        // An empty or null message gives a plain ServerException carrying only the status code and
        // dump.
        if (TextUtils.isEmpty(msg)) {
            throw new ServerException(statusCode, res.dump());
        } else {
            ServerMsgException sme = new ServerMsgException(statusCode, msg,
                    res.dump());
            // the server rejected the request time; resync with its clock
            if (sme.getErrorCode() == ErrorCode.MSG401_REQUEST_EXPIRED) {
                syncServerTime(res.getResponse());
            }
            throw sme;
        }
    }
    
    /**
     * Failures are logged, not thrown, so a missing or malformed Date header never replaces the
     * original server error.
     */
    protected static void syncServerTime(HttpResponse response) {
        try {
            Header header = response.getLastHeader("Date");
            // Parses the HTTP Date header text with the legacy Date(String) constructor; an absent
            // header gives a NullPointerException caught below.
            Date date = new Date(header.getValue());
            OAuthTimeUtils.updateServerTime(date.getTime());
        } catch (Exception e) {
            Log.w("ResponseVerifier", "Failed sync server time.", e);
        }
    }
}
