/*
 * Routes taps in the item editor popup: each case stores a state code on the shared
 * FileItemEditor, may open a follow-up popup, and then dismisses the editor, whose dismiss
 * listener reads that state.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

import com.gardevik.cadfileexplorer.R;

/** 
 * @Description: 各按钮点击事件  
 * 
 */
final class EditorClickListener implements View.OnClickListener
{
	final FileItemEditor editor;

	EditorClickListener(FileItemEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_cancle:
			// State 2 is the code sent to the handler as message.what for a plain cancel.
			this.editor.state = 2;
			this.editor.popupWindow.dismiss();
			break;
		case R.id.btn_rename:
			// State 4 stops the dismiss listener from sending any message, because the rename
			// popup now owns the item. It must be set before dismiss() so the listener sees it.
			this.editor.state = 4;
			this.editor.renameOperation = new RenameEditorPopup(this.editor.context, this.editor.listView, this.editor.item, this.editor.handler);
			this.editor.renameOperation.show();
			this.editor.popupWindow.dismiss();
			break;
		case R.id.mores:
			this.editor.state = 4;
			this.editor.moreOperation = new DetailsPopup(this.editor.context, this.editor.listView, this.editor.item, this.editor.handler);
			this.editor.moreOperation.show();
			this.editor.popupWindow.dismiss();
			break;
		case R.id.btn_delete:
			this.editor.state = 4;
			this.editor.deleteOperation = new DeletePopup(this.editor.context, this.editor.listView, this.editor.item, this.editor.handler);
			this.editor.deleteOperation.show();
			this.editor.popupWindow.dismiss();
			break;
		case R.id.opearView:
			this.editor.state = 2;
			this.editor.popupWindow.dismiss();
			break;
		}
	}
}
