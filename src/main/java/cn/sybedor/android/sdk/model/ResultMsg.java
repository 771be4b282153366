package cn.sybedor.android.sdk.model;

/** A reply's "msg". */
public final class ResultMsg {
    /**
     * The field is named as the reply's key.
     */
    public String msg;
}
