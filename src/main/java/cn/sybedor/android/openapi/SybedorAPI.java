package cn.sybedor.android.openapi;

import android.content.Context;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.openapi.session.AbstractSession;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.sdk.PublicApi;
import cn.sybedor.android.sdk.handler.ApiHandler;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.model.SybedorUser;
import cn.sybedor.android.sdk.model.RequestTokenResult;

import java.io.File;

/**
 * A client for communicating with the cloud storage API. You must use a
 * session to construct this object.
 */
public class SybedorAPI {
    /**
     * The SDK version.
     */
    public static final String SDK_VERSION = "0.0.1";

    /**
     * Every token change must reach both this session and mAuthApi's auth pair, or isAuthorized
     * will disagree.
     */
    private AbstractSession mAbsSession;

    private ApiHandler mAuthApi;
    
    private Context mContext;

    /**
     * Initializes a new API client using the given session.
     * 
     * @param session
     *            The session. Must not be null.
     */
    public SybedorAPI(Context ctx, AbstractSession session) {
        if (session == null)
            throw new IllegalArgumentException("Session must not be null.");
        // This is always true once session is non-null, since the parameter is already an
        // AbstractSession.
        if (session instanceof AbstractSession) {
            mAbsSession = session;
        } else {
            throw new IllegalArgumentException("only support AbstractSession");
        }
        mAuthApi = new ApiHandler(ctx, mAbsSession);
        // A session that already holds a token is pushed into the handler so calls work without
        // new auth.
        AccessTokenPair accToken = mAbsSession.getAccessTokenPair();
        if (accToken != null) {
            setAccessToken(accToken);
        }
        // Set last; the startAuth methods need it, and it must be an Activity for anything to
        // launch.
        mContext = ctx;
    }

    /**
     * Acquires the current access token.
     * 
     * @return The access token.
     */
    public AccessTokenPair getAccessTokenPair() {
        return mAbsSession.getAccessTokenPair();
    }

    /**
     * Sets the access token to be used with this API.
     * 
     * @param accessToken
     *            The access token to use with this API.
     */
    public void setAccessToken(AccessTokenPair accessToken) {
        // Updates both holders; a null pair throws NullPointerException on the second line after
        // the session is already changed.
        mAbsSession.setAccessTokenPair(accessToken);
        mAuthApi.getAuthPair().setAuthToken(accessToken.key, accessToken.secret);
    }

    /**
     * Sets the access token key and secret to be used with this API.
     * 
     * @param accessKey
     *            The access key to use with this API.
     * @param accessSecret
     *            The access secret to use with this API.
     */
    public void setAccessToken(String accessKey, String accessSecret) {
        setAccessToken(new AccessTokenPair(accessKey, accessSecret));
    }
    
    /**
     * 设置用户id.
     * 
     * @param userId
     *            用户id
     */
    public void setUserId(long userId) {
        mAuthApi.setUserId(userId);
    }
    
    /**
     * 获取token.
     */
    public long accessToken() {
        return mAuthApi.accessToken();
    }

    /**
     * Return {@code true} if this session is authorized to access a user's
     * account. Use {@link AbstractSession#startAuthForResult(Context, int)} to
     * start the authorization process.
     */
    public boolean isAuthorized() {
        // Both the session and the handler must report authorized.
        return mAbsSession.isAuthorized() && mAuthApi.getAuthPair().isAuth();
    }

    /**
     * Return the associated session for this API.
     */
    public AbstractSession getAbsSession() {
        return mAbsSession;
    }

    /**
     * Resets the access token so that you can start from an unauthenticated
     * state.
     */
    public void unAuthorize() {
        mAbsSession.unAuthorize();
        // Clears the handler's pair as well, matching setAccessToken.
        mAuthApi.getAuthPair().unAuth();
    }

    /**
     * 获取账号信息.
     * 
     * @return SybedorUser 账号信息
     */
    public SybedorUser getAccountInfo() {
        return mAuthApi.getAccountInfo();
    }
    
    /**
     * 获取用户信息.
     * 
     * @return SybedorUser 用户信息
     */
    public SybedorUser getUserInfo() {
        return mAuthApi.getUserInfo();
    }
    
    /**
     * 获取TOKEN对.
     * 
     * @param shouldOverwrite 覆盖模式
     * @return RequestTokenResult 接口返回
     */
    public RequestTokenResult requestToken(boolean shouldOverwrite) {
        return mAuthApi.requestToken(shouldOverwrite);
    }
    
    /**
     * 获取TOKEN.
     * 
     * @return String tokenid
     */
    public String requestToken() {
        return mAuthApi.requestToken();
    }
    
    public void refreshToken() {
        mAuthApi.refreshToken();
    }

    /**
     * 普通文件元数据查询.
     * 
     * @param path 路径
     * @return SybedorFile 文件体系
     */
    public SybedorFile metadata(String path) {
        return mAuthApi.metadata(path);
    }
    
    /**
     * 文件夹文件元数据查询.
     * 
     * @param path 路径
     * @param page 当前页
     * @param pagesize 当前页大小
     * @return SybedorFile 文件体系
     */
    public SybedorFile metadata(String path, int page, int pagesize) {
        return mAuthApi.metadata(path, page, pagesize);
    }
    
    /**
     * 文件夹文件元数据查询.
     * 
     * @param path 路径
     * @param removedRecord 是否获取已删除记录
     * @param from 上次同步结束时的位置，用于增量同步
     * @param page 当前页
     * @param pagesize 当前页大小
     * @param sortField 上次同步排序字段
     * @return SybedorFile 文件体系
     */
    public SybedorFile metadata(String path, 
            boolean removedRecord, int from, int page, 
            int pagesize, String sortField, PublicApi.SortType sortType) {
        return mAuthApi.metadata(path, removedRecord, from, page, pagesize, 
                sortField, sortType);
    }
    
    /**
     * 获取缩略图.
     *
     * @param path 路径
     * @param saveto 保存缩略图的路径
     */
    public void thumb(String path, String saveto, int width, int height, 
            IKscTransferListener l) {
        mAuthApi.thumb(path, saveto, width, height, l);
    }
    
    /**
     * 下载文件.
     * 
     * @param path 路径
     * @param saveto 保存的路径
     * @param filename 保存的文件名，为null时使用服务端返回的文件名
     * @param overWrite 覆盖已存在的文件
     */
    public void download(String path, String saveto, String filename, boolean overWrite, 
            IKscTransferListener l) {
        mAuthApi.download(path, saveto, filename, overWrite, l);
        
    }
    
    /**
     * 上传文件.
     * 
     * @param sourcefile
     *            源文件
     * @param overWriteOpt
     *            服务器覆盖
     * @return SybedorFile 文件体系
     */
    public SybedorFile upload(File sourcefile, String overWriteOpt, 
            IKscTransferListener l) {
        return mAuthApi.upload(sourcefile, overWriteOpt, l);
    }    

    /**
     * 删除文件.
     * 
     * @param path 路径
     * @param validateVerion 是否校验版本.
     */
    public void delete(String path, boolean validateVerion) {
        mAuthApi.delete(path, validateVerion);
    }
    
    /**
     * 文件复制.
     * 
     * @param from_path 源路径
     * @param to_path 目标路径
     */
    public void copy(String from_path, String to_path) {
        mAuthApi.copy(from_path, to_path);
    }
    
    /**
     * 增量文件复制.
     * 
     * @param from_path 源路径
     * @param to_path 目标路径
     */
    public void copyRef(String from_path, String to_path) {
        mAuthApi.copyRef(from_path, to_path);
    }
    
    public void mkdirs(String path) {
        mAuthApi.mkdirs(path);
    }
    
    public void move(String from_path, String to_path) {
        mAuthApi.move(from_path, to_path);
    }
    
    /**
     * 文档预览
     * @param docRevId 文档id
     * @param type 预览类型
     * @param url 是否获取下载链接
     * @param openMode 打开网页的方式
     */
    public void documentView(String docRevId, PublicApi.DocType type, boolean url, 
            String openMode, IKscTransferListener l) {
        mAuthApi.documentView(docRevId, type, url, openMode, l);
    }

    /**
     * KSS下载.
     * 
     * @param url
     *            源文件链接
     * @param path
     *            KSS路径
     * @param forUrl
     *            用于返回links
     * @param overWrite 覆盖已存在的文件
     * @return File 文件
     */
    public File kssDownload(String url, int path, File forUrl, boolean overWrite, IKscTransferListener listener) {
        return mAuthApi.kssDownload(url, path, forUrl, overWrite, listener);
    }    
    
    /**
     * KSS上传.
     * 
     * @param file
     *            源文件
     * @param url
     *            KSS路径
     */
    public void kssUpload(File file, String url, IKscTransferListener l) {
        mAuthApi.kssUpload(file, url, l);
    } 
    
    /**
     * 构造公共链接.
     * 
     * @param path 路径
     * @param name 链接名称.
     * @param password 密码
     * @return String 公共链接.
     */
    public String makePublishLink(String path, String name, String password) {
        return mAuthApi.makePublishLink(path, name, password);
    }
    
    /**
     *文件链接转摘要.
     * 
     * @param path 文件路径
     * @return String 摘要.
     */
    public String makeReference(String path) {
        return mAuthApi.makeReference(path);
    }
    
    
    
    /**
     * 开始授权.
     * 
     * @param requestCode 请求码
     */
    public void startAuth(int requestCode) {
        mAbsSession.startAuthForResult(mContext, requestCode);
    }
    
    /**
     * 开始授权.
     */
    public void startAuthForResult() {
        mAbsSession.startAuthForResult(mContext);
    }
    
    /**
     * 开始授权.
     * 
     * @param requestCode 请求码
     */
    public void startAuthForResult(int requestCode) {
        mAbsSession.startAuthForResult(mContext, requestCode);
    }
}
