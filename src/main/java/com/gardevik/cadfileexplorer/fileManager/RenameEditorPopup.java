/*
 * Builds the rename popup from view_rename_editor, fills the input from the entry's name, and
 * wires OK, cancel and the backdrop to one RenameClickListener. show creates the window, sets the
 * dismiss listener that reports back through handler, and adds Back-key handling; popup stays null
 * until then.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gardevik.cadfileexplorer.R;

import java.util.ArrayList;

public final class RenameEditorPopup {
	EditText nameInput;
	private RelativeLayout operateView;
	/**
	 * The entry being renamed; RenameClickListener compares its path and replaces it in the
	 * browser list.
	 */
	FileSizeEntry fileEntry;
	private Context context;
	Handler handler;
	FileBrowserListView browserList;
	PopupWindow popup;
	/**
	 * Set by RenameClickListener on OK, and sent along when confirmMessageWhat is 3.
	 */
	String newPath;
	/**
	 * Message code that RenameDismissListener sends to handler on every dismissal.
	 */
	int confirmMessageWhat = 2;
	View contentView;
	private ArrayList unusedList;
	private Button cancelButton;
	private Button okButton;

	public RenameEditorPopup(Context context, FileBrowserListView fileBrowserListView,
							 FileSizeEntry fileSizeEntry, Handler handler) {
		this.unusedList = new ArrayList();
		this.context = context;
		this.fileEntry = fileSizeEntry;
		this.handler = handler;
		this.browserList = fileBrowserListView;
		this.contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_rename_editor, null);
		this.okButton = (Button) this.contentView.findViewById(R.id.btn_ok);
		this.cancelButton = (Button) this.contentView
				.findViewById(R.id.btn_cancle);
		this.nameInput = (EditText) this.contentView.findViewById(R.id.rename);
		this.operateView = (RelativeLayout) this.contentView.findViewById(R.id.opearView);
		this.operateView.setFocusable(true);
		this.operateView.setFocusableInTouchMode(true);
		this.operateView.getBackground().setAlpha(130);

		String fileName = this.fileEntry.name;
		// 截取文件名称
		if (fileName != null && fileName.length() > 0) {
			// lastIndexOf returns -1 when the character is absent, and the name is then shown
			// whole; a match at index 0 leaves the input empty.
			int dotAt = fileName.lastIndexOf(46);

			if (dotAt >= 0 && dotAt < fileName.length()) {
				fileName = fileName.substring(0, dotAt);
			}
		}

		this.nameInput.setText(fileName);

		RenameClickListener clickListener = new RenameClickListener(this);
		this.okButton.setOnClickListener(clickListener);
		this.cancelButton.setOnClickListener(clickListener);
		// Backdrop taps go to the dismiss case of the same listener.
		this.operateView.setOnClickListener(clickListener);
	}

	public final void show() {
		this.popup = new PopupWindow(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.popup.showAtLocation(this.browserList, Gravity.NO_GRAVITY, 0, 0);
		this.popup.setFocusable(true);
		this.popup.setOutsideTouchable(true);
		this.popup.setOnDismissListener(new RenameDismissListener(this));
		this.operateView.setOnKeyListener(new RenameKeyListener(this));
	}
}
