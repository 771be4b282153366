package com.gardevik.cadfileexplorer.fileManager;

import android.os.Message;
import android.view.View;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;

/**
 * Turns a tap in the sort popup into a new sort order. The three sort rows update
 * GApplication.sortOrder, dismiss the popup and send message 0 to the editor's handler, while a
 * tap on the backdrop only dismisses.
 */
final class OrderEditorClickListener implements View.OnClickListener {
	final OrderEditorPopup editor;

	OrderEditorClickListener(OrderEditorPopup orderEditorPopup) {
		this.editor = orderEditorPopup;
	}

	public final void onClick(View view) {
		Message msg;
		switch (view.getId()) {
		case R.id.orderby_name:
		case R.id.orderby_time:
		case R.id.orderby_type:
			// Each row reverses direction when its icon's tag already holds that row's active
			// code, and otherwise selects the row's default: name tag 1 becomes 2, else 1; time
			// tag 4 becomes 3, else 4; type tag 5 becomes 6, else 5.
			if (view.getId() == R.id.orderby_name) {
				if (this.editor.nameOrderIcon.getTag() != null
						&& this.editor.nameOrderIcon.getTag().toString()
								.equals(Integer.toString(1)))
					GApplication.getInstance().sortOrder = 2;
				else
					GApplication.getInstance().sortOrder = 1;
			} else if (view.getId() == R.id.orderby_time) {
				if (this.editor.timeOrderIcon.getTag() != null
						&& this.editor.timeOrderIcon.getTag().toString()
								.equals(Integer.toString(4)))
					GApplication.getInstance().sortOrder = 3;
				else
					GApplication.getInstance().sortOrder = 4;
			} else if (view.getId() == R.id.orderby_type) {
				if (this.editor.typeOrderIcon.getTag() != null
						&& this.editor.typeOrderIcon.getTag().toString()
								.equals(Integer.toString(5)))
					GApplication.getInstance().sortOrder = 6;
				else
					GApplication.getInstance().sortOrder = 5;
			}
			this.editor.popup.dismiss();
			msg = Message.obtain();
			msg.what = 0;
			this.editor.handler.sendMessage(msg);
			break;
		case R.id.view_order:
			this.editor.popup.dismiss();
			break;
		}
	}
}
