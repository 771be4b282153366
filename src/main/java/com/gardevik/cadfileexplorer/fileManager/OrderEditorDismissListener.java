package com.gardevik.cadfileexplorer.fileManager;

import android.widget.PopupWindow;

/**
 * Dismisses the popup again from inside its own dismiss callback.
 */
final class OrderEditorDismissListener implements PopupWindow.OnDismissListener {
	final OrderEditorPopup OrderEditor;

	OrderEditorDismissListener(OrderEditorPopup orderEditorPopup) {
		this.OrderEditor = orderEditorPopup;
	}

	public final void onDismiss() {
		this.OrderEditor.popup.dismiss();
	}
}
