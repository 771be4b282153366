/*
 * Reports the closing of a DetailsPopup to its handler, copying dismissMessage into what and, for
 * value 3, payload into obj.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Message;
import android.widget.PopupWindow;

final class DetailsPopupDismissListener implements PopupWindow.OnDismissListener
{
	final DetailsPopup popup;
	
	DetailsPopupDismissListener(DetailsPopup detailsPopup) {
		popup = detailsPopup;
	}

	public final void onDismiss() {
		Message message = Message.obtain();
		// With dismissMessage 3 the message carries payload as obj; with any other value obj stays
		// null and only what is set.
		if (popup.dismissMessage == 3) {
        message.what = popup.dismissMessage;
        message.obj = popup.payload;
        	popup.handler.sendMessage(message);
        }
		else {
        message.what = popup.dismissMessage;
        	popup.handler.sendMessage(message);
        }
	}
}
