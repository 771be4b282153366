/*
 * Redraws a view when a message with what == 1 arrives. It holds the view only weakly, so queued
 * messages do not keep the view alive.
 */
package cn.sybedor.android.openapi.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class InvalidateHandler extends Handler{
	private WeakReference viewRef;
	
	InvalidateHandler(View view){
		this.viewRef = new WeakReference(view);
	}
	
	@Override
	public void handleMessage(Message msg) {
		View view = (View) viewRef.get();
		switch (msg.what) {
		case 1:
			// The view may have been collected while the message was queued.
			if (view != null)
				view.invalidate();
			break;
		default:
			break;
		}
		
		// Passing every message on to Handler.handleMessage keeps the base behaviour for all
		// message codes.
		super.handleMessage(msg);
	}
}
