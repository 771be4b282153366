/*
 * Closes the item editor popup when the back key is pressed on its backdrop view.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.KeyEvent;
import android.view.View;

/**
* @Description: 点击返回按钮取消该view        
 */
final class EditorKeyListener implements View.OnKeyListener
{
	final FileItemEditor editor;

	EditorKeyListener(FileItemEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				this.editor.popupWindow.dismiss();
				break;
			}
		}
		// Returning false leaves the key event unconsumed, so it keeps being dispatched.
		return false;
	}
}
