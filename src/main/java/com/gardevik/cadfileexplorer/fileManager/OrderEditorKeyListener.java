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
		if (keyevent.getAction() == 0) {
			switch (i) {
			case 4:
				this.OrderEditor.popup.dismiss();
				break;
			}
		}
		// Returns false, so other handlers still receive the key event.
		return false;
	}
}
