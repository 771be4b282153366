/*
 * Exposes the cloud API for one session: each public call builds a KscHttpRequest, sends it
 * through PublicApi.execute with a SignType and a verifier, and parse or save reads the reply.
 * Three pieces of state are shared between calls: the token in authPair, which signs TOKEN calls;
 * the session's access token pair; and the user id held by configurator. The token-issuing calls
 * (accessToken, refreshToken, xAccessToken, registerWithoutVerification) update all three through
 * install. For the request-token flow, requestToken(true) must come before accessToken, because
 * accessToken signs with whatever token authPair holds at that moment. The handler also serves
 * KssTransfer as its IKssRequestor for blob transfers.
 */
package cn.sybedor.android.sdk.handler;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.http.KscHttpRequest;
import cn.sybedor.android.http.KscHttpRequest.HttpMethod;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.kss.IKssRequestor;
import cn.sybedor.android.kss.KssTransfer;
import cn.sybedor.android.kss.KssUploadInfo;
import cn.sybedor.android.kss.download.DownloadRequest;
import cn.sybedor.android.kss.download.FileInfo;
import cn.sybedor.android.kss.upload.UploadFileInfo;
import cn.sybedor.android.kss.upload.UploadRequest;
import cn.sybedor.android.openapi.session.AbstractSession;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.model.CommonData;
import cn.sybedor.android.sdk.model.RequestTokenResult;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.model.SybedorUser;
import cn.sybedor.android.sdk.oauth.OAuthSession;
import cn.sybedor.android.sdk.oauth.OAuthSession.SignType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * The cloud API of one session: tokens, account, files and folders, links, KSS blobs. Every call
 * is signed with the session's consumer pair and the token pair in getAuthPair().
 */
public final class ApiHandler extends PublicApi implements IKssRequestor {
    /**
     * Supplies the consumer pair and the root for path-based calls, and receives each access token
     * pair that install stores.
     */
    private final AbstractSession session;

    public ApiHandler(Context context, AbstractSession session) {
        // The auth pair starts with only the consumer key and secret; nothing here copies an
        // access token already held by the session into it.
        super(context, new OAuthSession(session.getAppKeyPair().key,
                session.getAppKeyPair().secret));
        this.session = session;
    }

    public OAuthSession getAuthPair() {
        return authPair;
    }

    public void setUserId(long userId) {
        // KSS transfers read this id back from configurator.getUserId().
        configurator.setUserId(String.valueOf(userId));
    }

    private String root() {
        // Sent as the root parameter of every path-based call.
        return session.getRoot().value();
    }

    private KscHttpRequest call(HttpMethod method, String url) {
        return new KscHttpRequest(method, url);
    }

    private <T> T run(KscHttpRequest request, SignType sign, ResponseVerifier verifier,
            Class<T> type) {
        // hasRanges is false for every call in this class; parse closes the reply once it has been
        // read, including when it fails.
        return parse(execute(request, sign, verifier, false), type);
    }

    private void runStatus(KscHttpRequest request) {
        // Used for calls whose reply body is not needed: only the verifier's check matters, and
        // the reply is closed at once so its connection is released.
        execute(request, SignType.TOKEN, new ResponseStatusVerifier(), false).close();
    }

    /** Installs an access token the server issued: auth pair, session and user id. */
    private RequestTokenResult install(RequestTokenResult result) {
        // authPair is updated first so the next calls sign with the new token, and the session
        // gets the same pair so isAuthorized becomes true. An empty user_id leaves the previous
        // user id in place.
        authPair.setAuthToken(result.oauth_token, result.oauth_token_secret);
        session.setAccessTokenPair(new AccessTokenPair(result.oauth_token,
                result.oauth_token_secret));
        if (!TextUtils.isEmpty(result.user_id))
            configurator.setUserId(result.user_id);
        return result;
    }

    // ---- tokens and account

    /**
     * A request token, signed with the current token when there is one (it then stands for the
     * same user); shouldOverwrite puts it in the auth pair for accessToken().
     */
    public RequestTokenResult requestToken(boolean shouldOverwrite) {
        // When authPair already holds a token, the request is signed with it; otherwise it is
        // signed with the consumer pair alone.
        RequestTokenResult result = run(call(HttpMethod.GET, ServerUrls.requestTokenUrl),
                authPair.isAuth() ? SignType.TOKEN : SignType.CONSUMER,
                new ResultResponseHandler(), RequestTokenResult.class);
        // Without overwrite, the result is returned but the auth pair keeps its old token, so a
        // following accessToken would trade that old token instead.
        if (shouldOverwrite)
            authPair.setAuthToken(result.oauth_token, result.oauth_token_secret);
        return result;
    }

    public String requestToken() {
        return requestToken(true).oauth_token;
    }

    /** Trades the request token in the auth pair for an access token; returns the user id. */
    public long accessToken() {
        // install runs before user_id is parsed, so the new token is stored even when parseLong
        // then throws NumberFormatException on a missing or non-numeric id.
        RequestTokenResult result = install(run(call(HttpMethod.GET, ServerUrls.accessTokenUrl),
                SignType.TOKEN, new ResultResponseHandler(), RequestTokenResult.class));
        return Long.parseLong(result.user_id);
    }

    /** A fresh access token for the current one, which the server then revokes. */
    public void refreshToken() {
        install(run(call(HttpMethod.POST, ServerUrls.refreshTokenUrl), SignType.TOKEN,
                new ResultResponseHandler(), RequestTokenResult.class));
    }

    /** Signs in by account and password. */
    public RequestTokenResult xAccessToken(String account, String password) {
        // Signed with the consumer pair only, since no user token is needed to sign in with an
        // account and password.
        return install(run(call(HttpMethod.POST, ServerUrls.xAccessTokenUrl)
                .param("x_auth_username", account).param("x_auth_password", password)
                .param("x_auth_mode", "client_auth"), SignType.CONSUMER,
                new ResultResponseHandler(), RequestTokenResult.class));
    }

    /** Creates the account and signs in to it. */
    public RequestTokenResult registerWithoutVerification(String email, String password) {
        return install(run(call(HttpMethod.POST, ServerUrls.registerWithoutVerificationUrl)
                .param("email", email).param("password", password), SignType.CONSUMER,
                new ResultResponseHandler(), RequestTokenResult.class));
    }

    public SybedorUser getAccountInfo() {
        return run(call(HttpMethod.GET, ServerUrls.accountInfoUrl), SignType.TOKEN,
                new ResultResponseHandler(), SybedorUser.class);
    }

    public SybedorUser getUserInfo() {
        return run(call(HttpMethod.GET, ServerUrls.userInfoUrl), SignType.TOKEN,
                new ResultResponseHandler(), SybedorUser.class);
    }

    // ---- metadata

    private KscHttpRequest metadataCall(String path) {
        // Shared base for the metadata calls; each variant adds its own listing parameters.
        return call(HttpMethod.GET, ServerUrls.metadataUrl).param("root", root())
                .param("path", path);
    }

    /** A file, or a folder with its children. */
    public SybedorFile metadata(String path) {
        return run(metadataCall(path).param("list", true), SignType.TOKEN,
                new ResultResponseHandler(), SybedorFile.class);
    }

    /** A folder with one page (from 1) of its children. */
    public SybedorFile metadata(String path, int page, int pagesize) {
        // Example: page 2 with pagesize 50 sends page=2 and page_size=50.
        return run(metadataCall(path).param("list", true).param("page", page)
                .param("page_size", pagesize), SignType.TOKEN, new ResultResponseHandler(),
                SybedorFile.class);
    }

    /**
     * A folder's children sorted by sortField, with deleted ones if removedRecord, one page of them
     * counted after the first 'from'.
     */
    public SybedorFile metadata(String path, boolean removedRecord, int from, int page,
            int pagesize, String sortField, SortType sortType) {
        // sortType is sent in lower case, "asc" or "desc"; a null sortType sends null as
        // sort_order.
        return run(metadataCall(path).param("list", true).param("include_deleted", removedRecord)
                .param("from", from).param("page", page).param("page_size", pagesize)
                .param("sort_by", sortField)
                .param("sort_order", sortType == null ? null
                        : sortType.name().toLowerCase(Locale.US)),
                SignType.TOKEN, new ResultResponseHandler(), SybedorFile.class);
    }

    // ---- transfers

    /** Saves a thumbnail of the file into the file saveto. */
    public void thumb(String path, String saveto, int width, int height, IKscTransferListener l) {
        KscHttpResponse response = execute(call(HttpMethod.GET, ServerUrls.thumbnailUrl)
                .param("root", root()).param("path", path).param("width", width)
                .param("height", height), SignType.TOKEN, new ResultResponseHandler(), false);
        // save writes the body into saveto, replacing any existing file (append is false), and
        // closes the reply.
        save(response, new File(saveto), false, l);
    }

    /**
     * Saves the file into the folder saveto, as filename or (null) the name the server gives; an
     * existing local file is replaced only if overWrite.
     */
    public void download(String path, String saveto, String filename, boolean overWrite,
            IKscTransferListener l) {
        // When the name is known, an existing target is refused before any request is sent.
        if (filename != null)
            checkTarget(new File(saveto, filename), overWrite);
        KscHttpResponse response = execute(call(HttpMethod.GET, ServerUrls.downloadFileUrl)
                .param("root", root()).param("path", path), SignType.TOKEN,
                new ResultResponseHandler(), false);
        if (filename == null) {
            // The name is taken from everything after "filename=", with quotes removed. For
            // example, attachment; filename="a.txt" gives a.txt. With no such header or no
            // filename=, the last segment of the remote path is used, so "/docs/a.txt" gives
            // a.txt.
            Header disposition = response.getResponse().getFirstHeader("Content-Disposition");
            String value = disposition == null ? "" : disposition.getValue();
            int at = value.indexOf("filename=");
            filename = at >= 0 ? value.substring(at + 9).replace("\"", "")
                    : new File(path).getName();
            try {
                checkTarget(new File(saveto, filename), overWrite);
            } catch (KscException e) {
                // The reply is still open here, and save never runs on this path, so it is closed
                // before the error is rethrown.
                response.close();
                throw e;
            }
        }
        // mkdirs' result is not checked; if the folder still cannot be written, FileOutputStream
        // in save fails and newException maps the error to a local IO code.
        new File(saveto).mkdirs();
        save(response, new File(saveto, filename), false, l);
    }

    private static void checkTarget(File target, boolean overWrite) {
        // Raised locally with MSG200_FILE_EXIST, carrying the target's path as detail.
        if (target.exists() && !overWrite)
            throw new KscException(ErrorCode.MSG200_FILE_EXIST, target.getPath());
    }

    /**
     * Uploads the file into the root folder under its own name; overWriteOpt "true" replaces a
     * file of that name, otherwise the server refuses it.
     */
    public SybedorFile upload(final File sourcefile, String overWriteOpt,
            final IKscTransferListener l) {
        // The first call asks which host takes uploads; its "url" field is the base for the second
        // request.
        CommonData locate = run(call(HttpMethod.GET, ServerUrls.uploadLocateUrl), SignType.TOKEN,
                new ResultResponseHandler(), CommonData.class);
        // The entity is repeatable because each getContent opens a fresh FileInputStream, so
        // HttpClient can write the body again. If it does, the listener gets setSendTotal and the
        // chunk counts again.
        AbstractHttpEntity body = new AbstractHttpEntity() {
            @Override
            public boolean isRepeatable() {
                return true;
            }

            @Override
            public long getContentLength() {
                return sourcefile.length();
            }

            @Override
            public InputStream getContent() throws IOException {
                return new FileInputStream(sourcefile);
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                if (l != null)
                    l.setSendTotal(sourcefile.length());
                InputStream in = getContent();
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Each 8192-byte read is written and then reported through sended, so
                        // progress trails the bytes actually handed to the connection.
                        out.write(buf, 0, n);
                        if (l != null)
                            l.sended(n);
                    }
                } finally {
                    in.close();
                }
            }

            @Override
            public boolean isStreaming() {
                return false;
            }
        };
        body.setContentType("application/octet-stream");
        // The target path is the source's own name in the root folder, for example "/photo.jpg".
        // overWriteOpt is passed through unchanged as the overwrite parameter.
        return run(call(HttpMethod.POST, locate.getString("url") + "/1/fileops/upload_file")
                .param("root", root()).param("path", "/" + sourcefile.getName())
                .param("overwrite", overWriteOpt).body(body), SignType.TOKEN,
                new ResultResponseHandler(), SybedorFile.class);
    }

    /**
     * Opens the converted form of a document (by its file id) and reads it through, reporting its
     * progress; url asks for a link instead of the content.
     */
    public void documentView(String docRevId, DocType type, boolean url, String openMode,
            IKscTransferListener l) {
        KscHttpResponse response = execute(call(HttpMethod.GET, ServerUrls.documentViewUrl)
                .param("file_id", docRevId).param("type", type.name().toLowerCase(Locale.US))
                .param("view", url ? "url" : "content").param("open_mode", openMode),
                SignType.TOKEN, new ResultResponseHandler(), false);
        try {
            // The whole body is read into memory and then reported as one chunk, so
            // setReceiveTotal and received both get its full length.
            byte[] content = response.getContent();
            if (l != null) {
                l.setReceiveTotal(content.length);
                l.received(content.length);
            }
        } catch (IOException e) {
            throw KscException.newException(e, docRevId);
        } catch (InterruptedException e) {
            throw rethrow(e);
        } finally {
            response.close();
        }
    }

    // ---- file operations

    /** Deletes; validateVerion sends the revision just read, so a file changed since is kept. */
    public void delete(String path, boolean validateVerion) {
        // With validateVerion, an extra metadata call runs first; without it, rev is null.
        String rev = validateVerion ? metadata(path).rev : null;
        runStatus(call(HttpMethod.POST, ServerUrls.deleteUrl).param("root", root())
                .param("path", path).param("rev", rev));
    }

    public void copy(String from_path, String to_path) {
        runStatus(call(HttpMethod.POST, ServerUrls.copyUrl).param("root", root())
                .param("from_path", from_path).param("to_path", to_path));
    }

    /** Copies through a reference to the source (makeReference), as another account could. */
    public void copyRef(String from_path, String to_path) {
        // Takes two requests: the reference is made first, and the copy then names it as
        // from_copy_ref instead of from_path.
        String ref = makeReference(from_path);
        runStatus(call(HttpMethod.POST, ServerUrls.copyUrl).param("root", root())
                .param("from_copy_ref", ref).param("to_path", to_path));
    }

    public void mkdirs(String path) {
        runStatus(call(HttpMethod.POST, ServerUrls.createFolderUrl).param("root", root())
                .param("path", path));
    }

    public void move(String from_path, String to_path) {
        runStatus(call(HttpMethod.POST, ServerUrls.moveUrl).param("root", root())
                .param("from_path", from_path).param("to_path", to_path));
    }

    // ---- links

    /** A public link to the file, under a name, guarded by password (may be null). */
    public String makePublishLink(String path, String name, String password) {
        // Returns only the "url" field of the reply.
        return run(call(HttpMethod.POST, ServerUrls.createFileLinkUrl).param("root", root())
                .param("path", path).param("name", name).param("password", password),
                SignType.TOKEN, new ResultResponseHandler(), CommonData.class).getString("url");
    }

    /** A reference to the file that copyRef (of any account) can copy from. */
    public String makeReference(String path) {
        return run(call(HttpMethod.GET, ServerUrls.copyRefUrl).param("root", root())
                .param("path", path), SignType.TOKEN, new ResultResponseHandler(),
                CommonData.class).getString("copy_ref");
    }

    // ---- KSS

    /** Fetches the blob kdsKey into output (a folder takes the blob's name). */
    public File kssDownload(String kdsKey, int preview, File output, boolean append,
            IKscTransferListener listener) {
        // The user id comes from the last setUserId or install call; it is read each time a
        // transfer is built.
        return new KssTransfer(this, this, configurator.getUserId()).download(kdsKey, preview,
                output, append, listener);
    }

    /** Stores the file as the blob kdsKey and commits it. */
    public void kssUpload(File file, String kdsKey, IKscTransferListener l) {
        UploadFileInfo meta;
        try {
            // Errors while reading the file for its metadata go through newException: a
            // FileNotFoundException gets IO_CUSTOM_UNKNOW_FILE_NOT_FOUND and any other IOException
            // gets UNKNOW_ERR_LOCAL_IO.
            meta = new UploadFileInfo(file);
        } catch (IOException e) {
            throw KscException.newException(e, file.getPath());
        }
        KssUploadInfo info = new KssTransfer(this, this, configurator.getUserId()).upload(file,
                kdsKey, l, 1, meta);
        // A separate commit call is sent with the upload's stub only when the upload did not
        // commit itself.
        if (!info.isAutoCommit()) {
            execute(call(HttpMethod.POST, ServerUrls.commitKssUrl).param("stub", info.stub),
                    SignType.TOKEN, new OkResponseHandler(false), false).close();
        }
    }

    @Override
    public String getRequestKey() {
        // KssTransfer reads the token key from authPair, not from the session.
        return authPair.getTokenKey();
    }

    @Override
    public void setAuthInfo(String key, String secret) {
        // Unlike install, this replaces the token in authPair only; the session's pair and the
        // user id stay as they were.
        authPair.setAuthToken(key, secret);
    }

    @Override
    public IKssUploadRequestResult requestUpload(UploadFileInfo fileMeta, long userId,
            String kdsKey) {
        // The reply is read once here, and the anonymous result then reads fields from that
        // CommonData on each call.
        final CommonData data = run(call(HttpMethod.POST, ServerUrls.requestUploadKssUrl)
                .param("kds_key", kdsKey).param("user_id", userId).param("name", fileMeta.name)
                .param("size", fileMeta.size).param("sha1", fileMeta.sha1), SignType.TOKEN,
                new OkResponseHandler(true), CommonData.class);
        return new IKssUploadRequestResult() {
            @Override
            public UploadRequest getRequest() {
                // A missing block_size gives 0; a non-numeric one makes parseInt throw
                // NumberFormatException.
                String size = data.getString("block_size");
                return new UploadRequest(data.getString("url"),
                        size == null ? 0 : Integer.parseInt(size));
            }

            @Override
            public String getStub() {
                return data.getString("stub");
            }

            @Override
            public String getMsg() {
                return data.getString("msg");
            }
        };
    }

    @Override
    public IKssDownloadRequestResult requestDownload(String kdsKey, int preview) {
        final CommonData data = run(call(HttpMethod.POST, ServerUrls.requestDownloadKssUrl)
                .param("kds_key", kdsKey).param("preview", preview), SignType.TOKEN,
                new ResultResponseHandler(), CommonData.class);
        return new IKssDownloadRequestResult() {
            @Override
            public FileInfo getFileInfo() {
                // A new FileInfo is built on each call. Long.parseLong throws
                // NumberFormatException when size is missing or not a number.
                FileInfo info = new FileInfo();
                info.name = data.getString("name");
                info.size = Long.parseLong(data.getString("size"));
                info.sha1 = data.getString("sha1");
                return info;
            }

            @Override
            public DownloadRequest getRequest() {
                // Only the "url" field of the reply is used to build the download request.
                return new DownloadRequest(data.getString("url"));
            }
        };
    }
}
