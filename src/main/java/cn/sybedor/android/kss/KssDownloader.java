/*
 * Declares one download call that writes a key's content to a file, taking an append flag and a
 * progress listener.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener;

import java.io.File;

public interface KssDownloader {

	File download(String kdsKey, int preview, File output,
			boolean append, IKscTransferListener transferListener);

}
