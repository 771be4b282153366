/*
 * Dismiss callback for the sort popup; it calls dismiss once more on the same PopupWindow.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.widget.PopupWindow;

final class OrderEditorDismissListener implements PopupWindow.OnDismissListener {
	final OrderEditorPopup editor;

	OrderEditorDismissListener(OrderEditorPopup orderEditorPopup) {
		this.editor = orderEditorPopup;
	}

	public final void onDismiss() {
		this.editor.popup.dismiss();
	}
}
