/*
 * Declares an upload of a file under a key, with a listener, a thread count and media metadata,
 * returning upload info.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.kss.upload.UploadFileInfo;

import java.io.File;

public interface KssUploader {
	
	KssUploadInfo upload(File in, String kdsKey, IKscTransferListener transferListener, int threadCount, UploadFileInfo mediaMeta);
	
}
