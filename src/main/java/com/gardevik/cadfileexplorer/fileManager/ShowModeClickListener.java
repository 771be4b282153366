/*
 * Toggles DrawingFoldersView between its two listing modes, reloading the list and updating the
 * switch label.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

import com.gardevik.cadfileexplorer.R;

final class ShowModeClickListener implements View.OnClickListener
{
	final DrawingFoldersView foldersView;
	
	ShowModeClickListener(DrawingFoldersView view) {
		foldersView = view;
	}

	public final void onClick(View view) {

		// The list is reloaded before showAllFiles flips, so the reload call runs while the flag
		// still has its old value.
		if (foldersView.showAllFiles) {
			foldersView.refreshCurrentList();
			foldersView.showAllFiles = false;
			// The label names the mode now active: showPart after leaving show-all, showAll after
			// entering it.
			foldersView.switchText.setText(R.string.showPart);
		} else {
			foldersView.reloadList();
			foldersView.showAllFiles = true;
			foldersView.switchText.setText(R.string.showAll);
		}
	}
}
