package cn.sybedor.android.kss.download;

/** A KSS blob as the server describes it. */
public final class FileInfo {
    public String name;
    /**
     * In bytes. A download fails if the saved file's length differs.
     */
    public long size;
    public String sha1;
}
