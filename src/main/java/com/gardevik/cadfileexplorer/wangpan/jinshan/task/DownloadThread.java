package com.gardevik.cadfileexplorer.wangpan.jinshan.task;

import android.os.Handler;
import android.os.Message;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.openapi.SybedorAPI;

import com.gardevik.cadfileexplorer.stats.FileSizeFormatter;

import java.io.File;

/**
 * Downloads one remote file into the given ".tmp" path and reports to the handler with what == 2:
 * arg1 is the progress (0-99 while running, 100 when the file is complete, above 100 when the
 * download ended without it), arg2 the item's index and obj the size text.
 */
public class DownloadThread extends Thread {
	private final SybedorAPI api;
	private final Handler handler;
	private final int itemIndex;
	private final String tmpFilePath;
	private final String remotePath;
	private volatile boolean cancelled;
	private long total;
	private long received;
	private int lastProgress = -1;

	public DownloadThread(SybedorAPI api, Handler handler, int itemIndex,
			String tmpFilePath, String remotePath) {
		this.api = api;
		this.handler = handler;
		this.itemIndex = itemIndex;
		this.tmpFilePath = tmpFilePath;
		this.remotePath = remotePath;
	}

	/**
	 * Stops the transfer at its next progress report. The thread then reports an end without the
	 * file.
	 */
	public void cancel() {
		cancelled = true;
		// The cancelled flag is what stops the transfer, via onReceived. interrupt() additionally
		// breaks off an interruptible blocking call.
		interrupt();
	}

	@Override
	public void run() {
		File tmpFile = new File(tmpFilePath);
		boolean complete = false;
		try {
			api.download(remotePath, tmpFile.getParent(), tmpFile.getName(), true,
					new ProgressListener());
			// A file left behind by a cancelled run is not counted as complete, even though it
			// exists.
			complete = !cancelled && tmpFile.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exactly one final message per run, sent whether download returned or threw an Exception.
		sendProgress(complete ? 100 : 101);
	}

	private void sendProgress(int progress) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = progress;
		msg.arg2 = itemIndex;
		// obj is a StringBuilder, not a String.
		msg.obj = new StringBuilder(FileSizeFormatter.formatSize(received))
				.append("/").append(FileSizeFormatter.formatSize(total));
		handler.sendMessage(msg);
	}

	private void onReceived() {
		if (cancelled) {
			// If api.download lets this through, run() catches it and reports 101.
			throw new IllegalStateException("download cancelled");
		}
		// Only changes are posted, and 100 is left for the completed file.
		int progress = total > 0 ? (int) Math.min(99, received * 100 / total) : 0;
		if (progress != lastProgress) {
			lastProgress = progress;
			sendProgress(progress);
		}
	}

	private final class ProgressListener implements IKscTransferListener {
		public void received(long len) {
			received += len;
			onReceived();
		}

		public void setReceivePos(long pos) {
			// Replaces the running sum with an absolute position instead of adding to it.
			received = pos;
			onReceived();
		}

		public void setReceiveTotal(long val) {
			total = val;
		}

		public void sended(long len) {
		}

		public void setSendPos(long pos) {
		}

		public void setSendTotal(long val) {
		}
	}
}
