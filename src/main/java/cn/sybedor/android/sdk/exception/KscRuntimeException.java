package cn.sybedor.android.sdk.exception;

/**
 * A call refused on this side before anything is sent: a missing token, a missing parameter,
 * an illegal step (the 500xxx codes).
 */
public class KscRuntimeException extends KscException {
    private static final long serialVersionUID = 1L;

    /**
     * Has no cause; the code and detail carry the whole reason.
     */
    public KscRuntimeException(int errorCode, String detail) {
        super(errorCode, detail);
    }
}
