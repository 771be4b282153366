/*
 * Handles taps in the folder browser of DrawingFoldersView. A directory item moves one level down,
 * updating depth, currentPath and the navigation bar, then reloads by the current show mode. A
 * drawing is opened; any other existing item is opened as an archive in the list. A path that no
 * longer exists only shows a toast.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;

import java.io.File;

final class FoldersItemClickListener implements AdapterView.OnItemClickListener
{
	final DrawingFoldersView foldersView;
	
	FoldersItemClickListener(DrawingFoldersView view) {
		foldersView = view;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
    {

		// Looks up the item by the adapter position, so the adapter must still hold the list that
		// was displayed when the tap happened.
		FileItem item = (FileItem)foldersView.listView.getFileAdapter().getItem(position);
    	File itemFile = new File(item.path);
    	if (itemFile.exists()) 
        {
        	// order 0 marks a directory: go one level deeper and record the new depth,
        	// which the parent-directory button later walks back.
        	if (item.order == 0) {
        		foldersView.depth++;
        		foldersView.currentPath = itemFile.getAbsolutePath();
        		// The bar receives the tapped item's path together with the new depth, so both
        		// must already be updated.
        		foldersView.navigationBar.setPath(item.path, foldersView.depth);
        		// In show-all mode the children are loaded directly; otherwise refreshCurrentList
        		// rebuilds the list from currentPath.
        		if (foldersView.showAllFiles) {
        			foldersView.loadChildEntries();
        		} else {
        			foldersView.refreshCurrentList();
        		}
        	} else if (FileUtils.isDrawingFile(item.path)) {
        		DrawingOpener.openDrawing(item.path, foldersView.getContext());
        	} else {
        		FileUtils.isArchiveFile(item.path);
        		// Items that are neither directories nor drawings are opened as archives, with
        		// name sorting raised first as in FilesItemClickListener.
        		GApplication.getInstance().sortByName = true;
        		foldersView.listView.openArchive(item.path, item.name);
			}
        }
        else
        {
            // On a missing path depth and currentPath stay unchanged.
            Toast.makeText(foldersView.getContext(), R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
        }
    }
}
