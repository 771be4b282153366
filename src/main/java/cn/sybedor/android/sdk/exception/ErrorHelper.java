/*
 * Sorts a Throwable into network or not and, for network ones, picks its ErrorCode value;
 * KscException.newException asks isNetworkException first and calls networkCode only when that
 * answers true. Implementing ErrorCode makes its constants usable here without a prefix.
 */
package cn.sybedor.android.sdk.exception;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Tells network failures from others, and their ErrorCode code.
 */
public final class ErrorHelper implements ErrorCode {
    private ErrorHelper() {
    }

    public static boolean isNetworkException(Throwable t) {
        if (t instanceof IKscError) {
            int code = ((IKscError) t).getErrorCode();
            // SDK errors are judged only by their code; both bounds are inclusive, so
            // ERR_MIN_NETWORK and ERR_MAX_NETWORK themselves count as network codes.
            return code >= ERR_MIN_NETWORK && code <= ERR_MAX_NETWORK;
        }
        // ConnectException and NoRouteToHostException pass this test as subclasses of
        // SocketException.
        return t instanceof SocketException || t instanceof SocketTimeoutException
                || t instanceof UnknownHostException || t instanceof ConnectTimeoutException
                || t instanceof ClientProtocolException
                || t instanceof org.apache.http.NoHttpResponseException
                || t instanceof javax.net.ssl.SSLException;
    }

    static int networkCode(Throwable t) {
        if (t instanceof IKscError)
            return ((IKscError) t).getErrorCode();
        if (t instanceof ConnectTimeoutException)
            return NET_SOCKET_ETIMEDOUT;
        if (t instanceof SocketTimeoutException)
            return NET_SOCKET_TIMEOUT;
        if (t instanceof UnknownHostException)
            return NET_ERROR_UNKNOW_HOST;
        if (t instanceof ConnectException)
            return NET_ECONNREFUSED;
        if (t instanceof NoRouteToHostException)
            return NET_SOCKET_EHOSTUNREACH;
        if (t instanceof ClientProtocolException)
            return NET_ERROR_HTTP_PROTOCOL;
        // SSLException, NoHttpResponseException and any SocketException not matched above fall
        // through to this catch-all network code.
        return UNKNOW_ERR_NETWORK;
    }
}
