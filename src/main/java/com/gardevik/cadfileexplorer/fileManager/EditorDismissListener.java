/*
 * Turns the editor's dismissal into a handler message built from its state and position, plus the
 * file path for state 3.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Message;
import android.widget.PopupWindow;

/** 
 * @Description: 选择按钮点击消息返回
 * 
 */
final class EditorDismissListener implements PopupWindow.OnDismissListener
{
	final FileItemEditor editor;

	EditorDismissListener(FileItemEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void onDismiss()
	{
		// State 4 means a follow-up popup was opened, so no message is sent.
		if (this.editor.state != 4)
		{
			Message message = Message.obtain();
			if (this.editor.state == 3)
			{
				// Only state 3 also carries filePath in obj.
				message.what = this.editor.state;
				message.arg1 = this.editor.position;
				message.obj = this.editor.filePath;
				this.editor.handler.sendMessage(message);
			}
			else
			{
				message.what = this.editor.state;
				message.arg1 = this.editor.position;
				this.editor.handler.sendMessage(message);
			}
		}
	}
}
