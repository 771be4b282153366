/*
 * A transfer listener whose data-received and data-sent callbacks do nothing, so every progress
 * event is discarded.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener.KscTransferListener;

final class SilentProgressListener extends KscTransferListener {

	@Override
	public final void onDataReceived(long offset, long len) {
	}

	@Override
	public final void onDataSended(long offset, long len) {
	}

}
