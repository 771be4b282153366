/*
 * Handles taps in the file list of DrawingFilesView: an existing drawing is opened, an existing
 * archive is opened inside the list with name sorting switched on, and a path that no longer
 * exists shows a toast.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;

import java.io.File;

final class FilesItemClickListener implements AdapterView.OnItemClickListener
{
	final DrawingFilesView filesView;
	
	FilesItemClickListener(DrawingFilesView view) {
		filesView = view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
        FileItem item = (FileItem)filesView.listView.getFileAdapter().getItem(index);
        // The item may have been deleted since the list was built, so existence is checked again
        // on each tap.
        if (new File(item.path).exists()) {
            if (FileUtils.isDrawingFile(item.path)) {
                DrawingOpener.openDrawing(item.path, filesView.getContext());
            } else if (FileUtils.isArchiveFile(item.path)) {
                // sortByName is raised before openArchive so that the archive's entries are listed
                // by name.
                GApplication.getInstance().sortByName = true;
                filesView.listView.openArchive(item.path, item.name);
            }
        } else {
            Toast.makeText(filesView.getContext(), R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
        }
    }
}
