package cn.sybedor.android.sdk.exception;

import android.content.res.Resources;

import java.io.IOException;

/**
 * A failed SDK call, with its ErrorCode code; ErrorReason gives the text for it. Unchecked, so
 * the calls of the SDK declare none.
 */
public class KscException extends RuntimeException implements IKscError {
    private static final long serialVersionUID = 1L;

    private final int errorCode;
    private final String detail;

    public KscException(int errorCode, String detail) {
        this(errorCode, detail, null);
    }

    public KscException(int errorCode, String detail, Throwable cause) {
        // Example: code 503404 with detail "x" gives the message "503404: x"; a null detail gives
        // just "503404".
        super(errorCode + (detail == null ? "" : ": " + detail), cause);
        this.errorCode = errorCode;
        this.detail = detail;
    }

    /**
     * Wraps any failure: an SDK exception is returned as it is, others get the code of their kind
     * (network, local IO, data).
     */
    public static KscException newException(Throwable t, String detail) {
        // An SDK exception comes back unchanged, and the detail given is dropped.
        if (t instanceof KscException)
            return (KscException) t;
        int code;
        // The network test comes first, so an IOException of a network kind never becomes
        // UNKNOW_ERR_LOCAL_IO.
        if (ErrorHelper.isNetworkException(t))
            code = ErrorHelper.networkCode(t);
        else if (t instanceof org.json.JSONException)
            code = DATA_IS_NOT_JSON;
        else if (t instanceof java.io.FileNotFoundException)
            code = IO_CUSTOM_UNKNOW_FILE_NOT_FOUND;
        else if (t instanceof IOException)
            code = UNKNOW_ERR_LOCAL_IO;
        else
            code = UNKNOW_ERR_RUNTIME;
        return new KscException(code, detail, t);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getSimpleMessage() {
        // Example: "KscException(503404)".
        return getClass().getSimpleName() + "(" + errorCode + ")";
    }

    @Override
    public String getReason(Resources res) {
        return ErrorReason.getReason(res, errorCode);
    }

    public String getDetail() {
        return detail;
    }
}
