/*
 * When the rename popup is dismissed, sends confirmMessageWhat to the handler and attaches newPath
 * as obj only when that code is 3; with the default 2, no path is sent.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Message;
import android.widget.PopupWindow;

final class RenameDismissListener implements PopupWindow.OnDismissListener {
	final RenameEditorPopup editor;

	RenameDismissListener(RenameEditorPopup renameeditorpopup) {
		editor = renameeditorpopup;
	}

	public final void onDismiss() {
		Message msg = Message.obtain();
		if (editor.confirmMessageWhat == 3) {
			msg.what = editor.confirmMessageWhat;
			msg.obj = editor.newPath;
			editor.handler.sendMessage(msg);
		} else {
			msg.what = editor.confirmMessageWhat;
			editor.handler.sendMessage(msg);
		}
	}
}
