package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;

import java.io.File;

final class ParentDirClickListener implements View.OnClickListener
{
	final DrawingFoldersView foldersView;
	
	ParentDirClickListener(DrawingFoldersView view) {
		foldersView = view;
	}

	public final void onClick(View view) {
		// depth 0 is the root list of storage volumes, so there is nothing above it.
		if (foldersView.depth == 0) {
            Toast.makeText(foldersView.getContext(), R.string.already_root_dir, Toast.LENGTH_SHORT).show();
        } else {
        	
        	foldersView.depth--;
        	if (foldersView.showAllFiles == false) {
        		if (foldersView.depth == 0) {
        			// In folder mode depth 0 has no current path, so the root list is shown.
        			foldersView.currentPath = null;
        		} else {
            		File currentFile = new File(foldersView.currentPath);
            		foldersView.currentPath = currentFile.getParent();       			
        		}
        		foldersView.refreshCurrentList();
        	} else {
        		if (foldersView.depth == 0) {
        			// In show-all mode, returning to depth 0 reloads the complete list instead of
        			// walking up a path.
        			foldersView.reloadList();
        		} else {
        			File currentFile = new File(foldersView.currentPath);
            		foldersView.currentPath = currentFile.getParent();
            		foldersView.loadChildEntries();
        		}
			}
        	// The breadcrumb follows, as after any other move; the root has just its first button.
        	foldersView.navigationBar.setPath(foldersView.depth == 0 ? "" : foldersView.currentPath, foldersView.depth);
        }
	}
}
