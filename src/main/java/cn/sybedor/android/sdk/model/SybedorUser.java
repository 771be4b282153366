package cn.sybedor.android.sdk.model;

/** An account: its id, name and space. */
public final class SybedorUser {
    public long user_id;
    public String user_name;
    /**
     * Both amounts are as the server reports them, so free space is quota_total minus quota_used.
     */
    public long quota_total;
    public long quota_used;
}
