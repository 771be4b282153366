/*
 * Closes the rename popup on a Back key press, which fires its dismiss listener, and returns false
 * so the event is not consumed.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.KeyEvent;
import android.view.View;

final class RenameKeyListener implements View.OnKeyListener {
	final RenameEditorPopup editor;

	RenameKeyListener(RenameEditorPopup renameeditorpopup) {
		editor = renameeditorpopup;
	}

	public final boolean onKey(View view, int i, KeyEvent keyevent) {
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (i) {
			case KeyEvent.KEYCODE_BACK:
				editor.popup.dismiss();
				break;
			}
		}
		return false;
	}
}
