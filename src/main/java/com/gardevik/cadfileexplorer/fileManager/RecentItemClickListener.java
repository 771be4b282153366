/*
 * Opens a tapped recent-file row with DrawingOpener when its path still exists on disk, and
 * otherwise shows a short not-found toast; the row's FileItem is looked up by position in the
 * recent view's list adapter.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;

import java.io.File;

final class RecentItemClickListener implements AdapterView.OnItemClickListener {
	final FileRecentOpenedView recentView;

	RecentItemClickListener(FileRecentOpenedView fileRecentOpenedView) {
		this.recentView = fileRecentOpenedView;
	}

	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		FileItem fileitem = (FileItem) this.recentView.listView.getFileAdapter().getItem(i);
		File file = new File(fileitem.path);
		if (!file.exists()) {
			Toast.makeText(this.recentView.getContext(), R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
		} else {
			DrawingOpener.openDrawing(fileitem.path, this.recentView.getContext());
		}
	}
}
