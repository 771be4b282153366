/*
 * Wraps a transfer listener and keeps a received-byte count that every listener from
 * createTransferListener adds to; receive totals are raised by that count, e.g. 100 received plus
 * total 50 reports 150.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener;

public class FileTranceListener {
	
	final IKscTransferListener listener;
	long receivedBytes;
	
	public FileTranceListener(IKscTransferListener l) {
		this.listener = l;
	}

	public final IKscTransferListener createTransferListener() {
		return new RelativeTransferListener(this);
	}
	
	static public void ignoreSendTotal() {
		
	}
	
	public final void reportSendPos(long offset) {
		this.listener.setSendPos(offset);
	}

	public final void reportReceiveTotal(long total) {
		this.listener.setReceiveTotal(receivedBytes + total);
	}

}
