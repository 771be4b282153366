/*
 * Opens the sort-order popup when the order button of DrawingFilesView is pressed.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

import com.gardevik.cadfileexplorer.R;

final class FilesOrderClickListener implements View.OnClickListener
{
	final DrawingFilesView filesView;
	
	FilesOrderClickListener(DrawingFilesView view) {
		filesView = view;
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId())
		{
			// The popup receives refreshHandler, and RefreshHandler reloads the file list on any
			// message it gets.
			case R.id.order:
			{
				(new OrderEditorPopup(filesView.context, filesView.listView, filesView.refreshHandler)).show();
				break;
			}
		}
	}
}
