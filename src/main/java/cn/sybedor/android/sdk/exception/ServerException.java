package cn.sybedor.android.sdk.exception;

/**
 * The server refused a call without a message of its own: the code is 503000 + HTTP status.
 */
public class ServerException extends KscException {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ServerException(int statusCode, String dump) {
        // Example: status 404 gives code ERR_MIN_SERVER + 404.
        this(statusCode, ERR_MIN_SERVER + statusCode, dump);
    }

    /**
     * Lets a subclass set its own code while keeping the HTTP status.
     */
    protected ServerException(int statusCode, int errorCode, String dump) {
        super(errorCode, dump);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
