package cn.sybedor.android.kss;

/**
 * The outcome of a KSS upload: the key and stub it ran under, and the server's msg ("ok", or
 * "autoCommit" when the server already held the blob and committed it itself).
 */
public final class KssUploadInfo {
    public final String kdsKey;
    public final String stub;
    public final String msg;
    public final String sha1;
    public final long size;

    public KssUploadInfo(String kdsKey, String stub, String msg, String sha1, long size) {
        this.kdsKey = kdsKey;
        this.stub = stub;
        this.msg = msg;
        this.sha1 = sha1;
        this.size = size;
    }

    /**
     * Case-insensitive. Any other msg means the blocks still have to be sent.
     */
    public boolean isAutoCommit() {
        return "autoCommit".equalsIgnoreCase(msg);
    }
}
