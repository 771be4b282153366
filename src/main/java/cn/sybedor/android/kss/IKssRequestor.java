/*
 * Declares a requestor that turns a key into an upload result (request, stub, message) or a
 * download result (file info and request), with credentials supplied separately through
 * setAuthInfo.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.kss.download.DownloadRequest;
import cn.sybedor.android.kss.download.FileInfo;
import cn.sybedor.android.kss.upload.UploadFileInfo;
import cn.sybedor.android.kss.upload.UploadRequest;

public interface IKssRequestor {
	
	String getRequestKey();
	
	interface IKssUploadRequestResult {
		UploadRequest getRequest();

		String getStub();

		String getMsg();
	}
	
	interface IKssDownloadRequestResult {
		
		FileInfo getFileInfo();

		DownloadRequest getRequest();
	}
	
	/**
	 * Takes the file metadata, a user id and the key, and returns the request together with its
	 * stub and message.
	 */
	IKssUploadRequestResult requestUpload(UploadFileInfo fileMeta, long userId, String kdsKey);
	
	IKssDownloadRequestResult requestDownload(String kdsKey, int preview);
	
	void setAuthInfo(String key, String secret);
}
