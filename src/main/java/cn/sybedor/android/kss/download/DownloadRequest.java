package cn.sybedor.android.kss.download;

/** Where a KSS blob is fetched from (the url carries its stub). */
public final class DownloadRequest {
    /**
     * Fetched with a GET that adds the requestor's token.
     */
    public final String url;

    public DownloadRequest(String url) {
        this.url = url;
    }
}
