package com.gardevik.cadfileexplorer.fileManager;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the order popup when the back key (keycode 4) is pressed down.
 */
final class OrderEditorKeyListener implements View.OnKeyListener {
	final OrderEditorPopup OrderEditor;

	OrderEditorKeyListener(OrderEditorPopup orderEditorPopup) {
		this.OrderEditor = orderEditorPopup;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (i) {
			case KeyEvent.KEYCODE_BACK:
				this.OrderEditor.popup.dismiss();
				break;
			}
		}
		// Returns false, so other handlers still receive the key event.
		return false;
	}
}
