/*
 * Closes the details window when the back key goes down on its focused layout.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.KeyEvent;
import android.view.View;

final class DetailsPopupKeyListener implements View.OnKeyListener
{
	final DetailsPopup popup;
	
	DetailsPopupKeyListener(DetailsPopup detailsPopup) {
		popup = detailsPopup;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
			popup.popupWindow.dismiss();
		}
		
		// Returning false lets the key event keep propagating after the window is dismissed.
		return false;
	}
}
