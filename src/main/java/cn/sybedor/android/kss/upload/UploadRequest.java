package cn.sybedor.android.kss.upload;

/** Where the blocks of a KSS upload go, and their size. */
public final class UploadRequest {
    public final String url;
    /**
     * Bytes per PUT; the last block may be shorter.
     */
    public final int blockSize;

    public UploadRequest(String url, int blockSize) {
        this.url = url;
        this.blockSize = blockSize;
    }
}
