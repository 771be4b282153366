/*
 * Turns any closing of the delete window (cancel, background tap, back key or finished delete)
 * into a Message whose what is popup.dismissMessage, posted to the handler given to DeletePopup.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Message;
import android.widget.PopupWindow;

final class DeletePopupDismissListener implements PopupWindow.OnDismissListener
{
	final DeletePopup popup;
	
	DeletePopupDismissListener(DeletePopup deletepopup) {
		popup = deletepopup;
	}

	public final void onDismiss() {
		Message message = Message.obtain();
        message.what = popup.dismissMessage;
    	popup.handler.sendMessage(message);
	}
}
