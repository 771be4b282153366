/*
 * Central table of endpoint URL strings for the SDK. Two flags are read once from system
 * properties at class load, and the internal flag chooses between a LAN address and the public API
 * host. Most endpoints are https on that host. Thumbnail and document view use http on a
 * conversion host, upload and download use a content host, and the sign and weibo endpoints use
 * http on hosts of their own. Every string is assembled by concatenation during static
 * initialization.
 */
package cn.sybedor.android.sdk.handler;

import cn.sybedor.android.utils.SystemProperties;

public class ServerUrls {
	public static final boolean isInternal = 
			SystemProperties.getBoolean("ksc.sdk.internal");
	public static final boolean isDebug =
			SystemProperties.getBoolean("ksc.sdk.debug");
	/**
	 * These host fields must stay declared above the URL constants. Static initializers run in
	 * textual order, and host is not a compile-time constant, so a URL declared before it would
	 * concatenate the string null.
	 */
	private static String host = isInternal 
			? "192.168.10.200" : "openapi.storage.example";
	private static String convHost = "conv.storage.example";
	private static String contentHost = "api-content.dfs.storage.example";
	private static String wwwHost = "www.storage.example";
	
	//authorize	
	public static final String requestTokenUrl = "https://" + host + "/open/requestToken";
	public static final String accessTokenUrl = "https://" + host + "/open/accessToken";
	public static final String refreshTokenUrl = "https://" + host + "/open/refreshToken";
	/**
	 * Fields without public are package-private, reachable only from
	 * cn.sybedor.android.sdk.handler.
	 */
	static final String registerWithoutVerificationUrl = "https://" + host + "/open/registerWithoutVerification";
	static final String xAccessTokenUrl = "https://" + host + "/open/xAccessToken";
	static final String reLoginUrl = "https://" + host + "/open/reLogin";
	static final String authorizeTempTokenUrl = "https://" + host + "/open/authorizeTempToken";
	static final String changePasswordUrl = "https://" + host + "/open/changePassword";
	static final String requestUploadPortraitUrl = "https://" + host + "/open/requestUploadPortrait";
	
	//api
	public static final String accountInfoUrl = "https://" + host + "/1/account_info";
	public static final String userInfoUrl = "https://" + host + "/open/userInfo";
	public static final String metadataUrl = "https://" + host + "/1/metadata";
	static final String folderFilterUrl = "https://" + host + "/open/folderFilter";
	public static final String copyUrl = "https://" + host + "/1/fileops/copy";
	public static final String moveUrl = "https://" + host + "/1/fileops/move";
	public static final String deleteUrl = "https://" + host + "/1/fileops/delete";
	public static final String createFolderUrl = "https://" + host + "/1/fileops/create_folder";
	static final String shareToUrl = "https://" + host + "/open/shareTo";
	static final String getShareToInfoUrl = "https://" + host + "/open/getShareToInfo";
	static final String shareFromUrl = "https://" + host + "/open/shareFrom";
	public static final String sharesUrl = "https://" + host + "/1/shares";
	public static final String createFileLinkUrl = "https://" + host + "/open/createFilelink";
	public static final String copyRefUrl = "https://" + host + "/1/copy_ref";
	public static final String historyUrl = "https://" + host + "/1/history";
	
	/**
	 * Conversion endpoints use plain http on convHost whatever isInternal says.
	 */
	public static final String thumbnailUrl = "http://" + convHost + "/1/fileops/thumbnail";
	/**
	 * This URL already carries a query string, so further parameters must be joined with & rather
	 * than ?.
	 */
	public static final String documentViewUrl = 
			"http://" + convHost + "/1/fileops/documentView" + "?" + "__conv_k_inget" + "=" + "1";
	
	/**
	 * Upload and download go to contentHost over https, also unaffected by isInternal.
	 */
	public static final String uploadLocateUrl = "https://" + contentHost + "/1/fileops/upload_locate";
	public static final String blank = "";
	
	public static final String downloadFileUrl = "https://" + contentHost + "/1/fileops/download_file";
	
	static final String getPushServerUrl = "https://" + host + "/open/getPushServer";
	static final String syncFilesUrl = "https://" + host + "/open/syncFiles";
	
	static final String shareDiffUrl = "https://" + host + "/open/shareDiff";
	
	static final String requestUploadKssUrl = "https://" + host + "/open/requestUploadKss";
	static final String commitKssUrl = "https://" + host + "/open/commitKss";
	static final String requestDownloadKssUrl = "https://" + host + "/open/requestDownloadKss";
	static final String bindAccountUrl = "https://" + host + "/open/bindAccount";
	static final String recentFilesUrl = "https://" + host + "/open/getRecentFiles";

	//点
	static final String signPointUrl = "http://point.office.example/kpoints/submit/sign";
	/**
	 * Like the sign endpoint above it, this URL ignores isInternal because its host is fixed
	 * rather than taken from host.
	 */
	static final String sendWeiboAfterSignUrl = "http://" + wwwHost + "/api/weibo/sendWeiboAfterSign";
	
	static final String mRegisterUrl = "https://" + host + "/open/mRegister";
	static final String mRequestRegisterUrl = "https://" + host + "/open/mRequestRegister";
	//绑定手机号
	static final String bindMobileUrl = "https://" + host + "/open/bindMobile";
	static final String requestBindMobileUrl = "https://" + host + "/open/requestBindMobile";
	static final String transformTokenUrl = "https://" + host + "/open/transformToken";
	static final String queryOpenSessionInfoUrl = "https://" + host + "/open/queryOpenSessionInfo";
	static final String delOpenSessionInfoUrl = "https://" + host + "/open/delOpenSessionInfo";
	static final String queryApiSessionInfoUrl = "https://" + host + "/open/queryApiSessionInfo";
	static final String delApiSessionInfoUrl = "https://" + host + "/open/delApiSessionInfo";
	//一键注册
	static final String requestOneKeyRegisterUrl = "https://" + host + "/open/requestOneKeyRegister";
	static final String checkOneKeyRegisterUrl = "https://" + host + "/open/checkOneKeyRegister";
	//合并账号
	static final String requestMergeAccountUrl = "https://" + host + "/open/requestMergeAccount";
	
}
