package cn.sybedor.android.sdk.model;

/** The "state" of a sign-in-for-points reply. */
public final class SignInfo {
    /**
     * Boxed so that an absent state can stay null instead of reading as 0.
     */
    public Integer state;
}
