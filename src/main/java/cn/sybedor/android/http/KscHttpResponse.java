package cn.sybedor.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * A reply of the server. Its body is read on first use (getContent) unless the caller streams it
 * (getStream).
 */
public final class KscHttpResponse {
    private final HttpResponse response;
    /**
     * Null until the body is first read, and then the cached bytes.
     */
    private byte[] content;

    public KscHttpResponse(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * The whole body; reading it stops with InterruptedException when the thread is interrupted.
     */
    public synchronized byte[] getContent() throws IOException, InterruptedException {
        if (content == null) {
            HttpEntity entity = response.getEntity();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Checked after each chunk. This clears the interrupt flag, and content
                        // stays null.
                        if (Thread.interrupted())
                            throw new InterruptedException();
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // An empty array when there is no entity, so getText() gives "".
            content = out.toByteArray();
        }
        return content;
    }

    public String getText() throws IOException, InterruptedException {
        return new String(getContent(), "UTF-8");
    }

    /**
     * Bytes read from this stream are not cached for getContent().
     */
    public InputStream getStream() throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? null : entity.getContent();
    }

    /**
     * The status line and, when it has been read or can be read, the body (cut at 1 KB).
     */
    public String dump() {
        StringBuilder sb = new StringBuilder(String.valueOf(response.getStatusLine()));
        Header date = response.getFirstHeader("Date");
        if (date != null)
            sb.append(" [").append(date.getValue()).append(']');
        try {
            // May read the body itself. The body is cut at 1024 characters.
            String text = getText();
            sb.append(' ').append(text.length() > 1024 ? text.substring(0, 1024) : text);
        } catch (InterruptedException e) {
            // Restores the flag that getContent cleared, so callers still see the interrupt.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // the body could not be read; the status line is what there is
        }
        return sb.toString();
    }

    /** Releases the connection. */
    public void close() {
        // consumeContent drains what is left so the connection can be released.
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null)
                entity.consumeContent();
        } catch (IOException e) {
            // the connection is dropped by the manager
        }
    }
}
