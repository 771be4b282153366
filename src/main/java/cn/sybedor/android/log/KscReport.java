/*
 * Turns a caught Throwable into a keyed Report. The report type is picked from the kind of error.
 * The params hold the method, error code, message, stack trace and, for the two server exception
 * types, the status code.
 */
package cn.sybedor.android.log;

import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.ErrorHelper;
import cn.sybedor.android.sdk.exception.IKscError;
import cn.sybedor.android.sdk.exception.ServerException;
import cn.sybedor.android.sdk.exception.ServerMsgException;

public class KscReport extends Report {

    public KscReport(String method, Throwable error) {
        super(getType(error));

        put("method", method);
        put("errCode", String.valueOf(getErrorCode(error)));
        // IKscError supplies its own short message. Other errors use getMessage. A null error
        // stores no msg.
        if (error instanceof IKscError) {
            put("msg", ((IKscError) error).getSimpleMessage());
        } else if (error != null) {
            put("msg", error.getMessage());
        }
        put("detail", android.util.Log.getStackTraceString(error));
        if (error instanceof ServerMsgException) {
            int status = ((ServerMsgException) error).getStatusCode();
            put("statusCode", String.valueOf(status));
        } else if (error instanceof ServerException) {
            int status = ((ServerException) error).getStatusCode();
            put("statusCode", String.valueOf(status));
        }
    }

    /**
     * The order of checks matters. Null gives apiError, then ServerMsgException gives
     * remoteReqFaild, then an IKscError with a socket timeout code gives connectFaild. After that
     * a network exception gives netError, and anything else gives apiError.
     */
    private static String getType(Throwable error) {
        if (error == null)
            return "apiError";

        if (error instanceof ServerMsgException)
            return "remoteReqFaild";

        if (error instanceof IKscError) {
            if (((IKscError) error).getErrorCode() == ErrorCode.NET_SOCKET_ETIMEDOUT) {
                return "connectFaild";
            }
        }

        if (ErrorHelper.isNetworkException(error))
            return "netError";

        return "apiError";
    }

    /**
     * Returns -1 for null, the error's own code for IKscError, and 0 for any other throwable.
     */
    private static int getErrorCode(Throwable error) {
        if (error == null)
            return -1;

        if (error instanceof IKscError)
            return ((IKscError) error).getErrorCode();

        return 0;
    }

}
