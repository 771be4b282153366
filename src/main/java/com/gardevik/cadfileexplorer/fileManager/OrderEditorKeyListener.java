/*
 * Closes the sort popup on a Back key press and returns false, so the key event stays unconsumed
 * for other handlers.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.KeyEvent;
import android.view.View;

final class OrderEditorKeyListener implements View.OnKeyListener {
	final OrderEditorPopup editor;

	OrderEditorKeyListener(OrderEditorPopup orderEditorPopup) {
		this.editor = orderEditorPopup;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (i) {
			case KeyEvent.KEYCODE_BACK:
				this.editor.popup.dismiss();
				break;
			}
		}
		return false;
	}
}
