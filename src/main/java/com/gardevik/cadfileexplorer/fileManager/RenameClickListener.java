/*
 * Handles the rename popup's buttons. OK builds the new path from the typed name plus the old
 * extension, renames the file on disk, then updates the scan history, the recent list and the
 * browser list before closing; cancel and backdrop taps only close.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;

import java.io.File;
import java.util.List;

final class RenameClickListener implements View.OnClickListener {
	final RenameEditorPopup editor;

	RenameClickListener(RenameEditorPopup renameeditorpopup) {
		editor = renameeditorpopup;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			File oldFile = new File(editor.fileEntry.path);
			String parentPath = String.valueOf(oldFile.getParentFile());
			// The extension is taken from the file's own name; a name with no dot keeps none.
			String oldName = oldFile.getName();
			String extension = oldName.lastIndexOf(".") < 0 ? "" : oldName.substring(oldName.lastIndexOf("."));
			// For /sdcard/a/plan.dwg and the input site, newPath becomes /sdcard/a/site.dwg.
			editor.newPath = parentPath + File.separator + editor.nameInput.getText().toString() + extension;
			File newFile = new File(editor.newPath);
			if (newFile.exists()) {
				// An existing target that is the same file, as when the name is left unchanged,
				// closes quietly; any other existing target shows a toast.
				if (!(editor.fileEntry.path).equals(editor.newPath))
					Toast.makeText(editor.contentView.getContext(), R.string.isexistFilename, Toast.LENGTH_SHORT).show();
			} else if (oldFile.renameTo(new File(editor.newPath))) {
				if (FileHistory.getInstance().records.remove(editor.fileEntry.path)) {
					FileHistory.getInstance().records.add(editor.newPath);
				}
				// Recent entries follow the rename whether or not the scan history held the path.
				List recentOpened = FavoritesStore.getInstance().getRecentOpened();
				for (int i = 0; i < recentOpened.size(); i++) {
					if (editor.fileEntry.path.equals(recentOpened.get(i))) {
						FavoritesStore.getInstance().getRecentOpened().set(i, editor.newPath);
					}
				}
				FileSizeEntry newEntry = new FileSizeEntry(new File(editor.newPath), false);
				editor.browserList.replaceItem(editor.fileEntry, newEntry);
				GApplication.getInstance().offlineMode = true;
			} else {
				Toast.makeText(editor.contentView.getContext(),
						R.string.fail_deleteRename, Toast.LENGTH_SHORT).show();
			}
		// With no break, every OK outcome falls through to dismiss the popup, which in turn fires
		// RenameDismissListener.
		case R.id.opearView:
		case R.id.btn_cancle:
			editor.popup.dismiss();
			break;
		}
	}
}
