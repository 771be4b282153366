/*
 * Each instance keeps its own sent and received positions, so a position report becomes the
 * difference from the last one. Received deltas also go into the owner's shared count, which lets
 * several instances from one owner add up.
 */
package cn.sybedor.android.kss;

import cn.sybedor.android.http.IKscTransferListener;

// Turns absolute positions into deltas and forwards them to the owner's listener.
final class RelativeTransferListener implements IKscTransferListener{
	private FileTranceListener owner;
	private long receivedBytes;
	private long sentBytes;
	
	RelativeTransferListener(FileTranceListener owner) {
		this.owner = owner;
		this.sentBytes = 0L;
		this.receivedBytes = 0L;
		// Both positions start at zero, so these calls forward zero-length deltas.
		this.setSendPos(0L);
		this.setReceivePos(0L);
	}
	
	@Override
	public final void received(long len) {
		owner.receivedBytes += len;
		owner.listener.received(len);
		
		receivedBytes += len;
	}
	
	@Override
	public final void sended(long len) {
		owner.listener.sended(len);
		sentBytes += len;
	}
	
	@Override
	public final void setReceivePos(long pos) {
		// Example: after position 100, setReceivePos(250) forwards 150. A lower position forwards
		// a negative delta.
		pos -= this.receivedBytes;
		
		owner.receivedBytes += pos;
		owner.listener.received(pos);
		
		this.receivedBytes += pos;
	}
	
	@Override
	public final void setReceiveTotal(long val) {
		// The owner adds its accumulated received bytes before passing the total on.
		this.owner.reportReceiveTotal(val);
	}
	
	@Override
	public final void setSendPos(long pos) {
		pos -= this.sentBytes;
		
		owner.listener.sended(pos);
		this.sentBytes += pos;
	}
	
	@Override
	public final void setSendTotal(long val) {
		// Send totals never reach the wrapped listener.
		this.owner.ignoreSendTotal();
	}
}
