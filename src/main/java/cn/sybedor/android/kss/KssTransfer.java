/*
 * Downloads and uploads KSS blobs through the requestor and PublicApi. A download asks the
 * requestor for the blob's url and info, then fetches it with the requestor key as token. When
 * appending to an existing file it resumes with a Range header, and at the end it checks the file
 * length against the reported size. An upload asks for a stub and returns early when the server
 * has committed the blob itself; otherwise a fixed pool sends the file as blockSize PUTs in
 * parallel, each tagged with its offset. Both wrap the caller's listener in a FileTranceListener,
 * with a silent listener when the caller passes null.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.http.KscHttpRequest;
import cn.sybedor.android.http.KscHttpRequest.HttpMethod;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.kss.IKssRequestor.IKssDownloadRequestResult;
import cn.sybedor.android.kss.IKssRequestor.IKssUploadRequestResult;
import cn.sybedor.android.kss.upload.UploadFileInfo;
import cn.sybedor.android.kss.upload.UploadRequest;
import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.handler.ErrorResponseHandler;
import cn.sybedor.android.sdk.oauth.OAuthSession.SignType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Moves KSS blobs: asks the requestor for a transfer (a stub and a url on the blob host), then
 * sends or fetches the bytes there; the blob host answers 298, or 599 with an errCode.
 */
public final class KssTransfer implements KssDownloader, KssUploader {
    private final IKssRequestor requestor;
    private final PublicApi api;
    private final long userId;

    public KssTransfer(IKssRequestor requestor, PublicApi api, long userId) {
        this.requestor = requestor;
        this.api = api;
        this.userId = userId;
    }

    @Override
    public File download(String kdsKey, int preview, File output, boolean append,
            IKscTransferListener transferListener) {
        IKssDownloadRequestResult result = requestor.requestDownload(kdsKey, preview);
        // When the output is a directory, the file takes the server's name inside it.
        if (output.isDirectory())
            output = new File(output, result.getFileInfo().name);
        // The bytes already on disk are used as the resume point only when append is set; holding
        // 4096 bytes sends "Range: bytes=4096-".
        long have = append && output.exists() ? output.length() : 0;
        IKscTransferListener listener = new FileTranceListener(
                transferListener == null ? new SilentTransferListener() : transferListener)
                .createTransferListener();
        KscHttpRequest request = new KscHttpRequest(HttpMethod.GET, result.getRequest().url)
                .param("token", requestor.getRequestKey());
        if (have > 0)
            request.header("Range", "bytes=" + have + "-");
        KscHttpResponse response = api.execute(request, SignType.NONE,
                new ErrorResponseHandler(), have > 0);
        PublicApi.save(response, output, have > 0, listener);
        // The whole file, resumed part included, is compared with the size the server reported, so
        // a file changed on either side ends in IO_CUSTOM_FILE_CHANGED.
        if (output.length() != result.getFileInfo().size)
            throw new KscException(ErrorCode.IO_CUSTOM_FILE_CHANGED, output.getPath());
        return output;
    }

    @Override
    public KssUploadInfo upload(final File in, String kdsKey,
            IKscTransferListener transferListener, int threadCount, UploadFileInfo mediaMeta) {
        IKssUploadRequestResult result = requestor.requestUpload(mediaMeta, userId, kdsKey);
        final String stub = result.getStub();
        KssUploadInfo info = new KssUploadInfo(kdsKey, stub, result.getMsg(), mediaMeta.sha1,
                mediaMeta.size);
        // No bytes are sent when the server already holds the blob.
        if (info.isAutoCommit())
            return info;
        final UploadRequest request = result.getRequest();
        final IKscTransferListener listener = new FileTranceListener(
                transferListener == null ? new SilentTransferListener() : transferListener)
                .createTransferListener();
        listener.setSendTotal(mediaMeta.size);
        // Uses at least one thread, even when threadCount is 0 or negative.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        try {
            List<Future<Void>> blocks = new ArrayList<Future<Void>>();
            // Size 10 with blockSize 4 gives blocks at 0, 4 and 8, of lengths 4, 4 and 2. The
            // offset == 0 test still lets an empty file send one zero-length block.
            for (long offset = 0; offset < mediaMeta.size || offset == 0;
                    offset += request.blockSize) {
                final long start = offset;
                // The last block is the short one; the cast stays in int range because len is
                // never more than blockSize.
                final int len = (int) Math.min(request.blockSize, mediaMeta.size - offset);
                blocks.add(pool.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws IOException {
                        byte[] block = new byte[len];
                        // Each task opens its own handle, so tasks never share a seek position.
                        RandomAccessFile file = new RandomAccessFile(in, "r");
                        try {
                            file.seek(start);
                            file.readFully(block);
                        } finally {
                            file.close();
                        }
                        KscHttpRequest put = new KscHttpRequest(HttpMethod.PUT, request.url)
                                .param("stub", stub).param("offset", start)
                                .param("token", requestor.getRequestKey())
                                .body(new KssInputStreamEntity(new ByteArrayInputStream(block), len));
                        // close releases the connection without reading the reply body.
                        api.execute(put, SignType.NONE, new ErrorResponseHandler(), false).close();
                        // Blocks finish on different threads, so listener updates are made one at
                        // a time; the offsets reported follow finish order, not file order.
                        synchronized (listener) {
                            listener.sended(len);
                        }
                        return null;
                    }
                }));
                // An empty file stops after its single block.
                if (mediaMeta.size == 0)
                    break;
            }
            // Waits on each block in submission order, and the first failure found ends the wait.
            for (Future<Void> block : blocks)
                block.get();
        } catch (InterruptedException e) {
            // rethrow throws the InterruptedException unchecked, because upload declares no
            // checked exceptions.
            throw rethrow(e);
        } catch (ExecutionException e) {
            // The block's own failure, not the ExecutionException that wraps it, becomes the
            // KscException.
            throw KscException.newException(e.getCause(), kdsKey);
        } finally {
            // On a failure this interrupts blocks still running or queued; on success it only
            // stops the idle threads.
            pool.shutdownNow();
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
