package cn.sybedor.android.sdk.model;

/** The body of a 599 reply: {"errCode":..,"errMsg":..}. */
public final class ErrorMsg {
    /**
     * The field names match the reply's keys.
     */
    public int errCode;
    public String errMsg;
}
