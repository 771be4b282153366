/*
 * Panel that lists recently opened files from FavoritesStore in a FileBrowserListView, with item
 * clicks handled by RecentItemClickListener. loadRecentFiles wraps each stored path whose file
 * still exists in a FileSizeEntry built with false, keeps the store's order and replaces the list
 * contents.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.gardevik.cadfileexplorer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRecentOpenedView extends RelativeLayout {

	FileBrowserListView listView;

	public FileRecentOpenedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_recentopened, this);
		this.listView = (FileBrowserListView) findViewById(R.id.lvFiles);
		listView.setOnItemClickListener(new RecentItemClickListener(this));
	}

	/**
	 * Paths whose files are gone are skipped here but stay in the store.
	 */
	public final void loadRecentFiles() {
		List entries = new ArrayList();
		FavoritesStore store = FavoritesStore.getInstance();
		List<String> recentFiles = store.getRecentOpened();
		for (String path : recentFiles) {
			File file = new File(path);
			if (file.exists())
				entries.add(new FileSizeEntry(file, false));
		}
		listView.setItems(entries);
	}
}
