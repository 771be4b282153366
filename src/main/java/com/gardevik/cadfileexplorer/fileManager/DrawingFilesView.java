/*
 * Search-results panel that lists drawing and archive files in a FileBrowserListView, with a
 * keyword box, an empty-state hint and a result-count label. setFiles stores the list and calls
 * refreshList, which can rebuild it from FileHistory while the application's offlineMode flag is
 * set, shows or hides the hint and orders the items by GApplication's global sortOrder.
 * filterFiles narrows fileList into filteredList by keyword. FileItem.compareTo reads sortOrder,
 * so refreshList briefly rewrites it while sorting extension groups and then puts it back.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.FileSorter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DrawingFilesView extends LinearLayout {

	FileBrowserListView listView;
	Handler refreshHandler;

	private EditText keywordInput;

	private TextView emptyText;

	Context context;
	private TextView pathText;

	/**
	 * Raw lists of FileItem objects: fileList is the full set from setFiles or from history, and
	 * filteredList is cleared and refilled on every filterFiles call.
	 */
	private ArrayList fileList = new ArrayList();
	private ArrayList filteredList = new ArrayList();

	private OnClickListener orderClickListener = new FilesOrderClickListener(
			this);

	public DrawingFilesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.filesearchactivity, this);

		listView = (FileBrowserListView) findViewById(R.id.lvFiles);
		keywordInput = (EditText) findViewById(R.id.editKeyWord);
		emptyText = (TextView) findViewById(R.id.nofileText);
		pathText = (TextView) findViewById(R.id.searchPath);
		final String img = "<img src='2130837523' />";
		String nofileInfo = getResources().getString(R.string.nofile)
				+ img
				+ getResources().getString(R.string.btrefresh);

		emptyText.setGravity(Gravity.CENTER_VERTICAL);
		// The DrawableImageGetter resolves the img tag, so the hint shows an inline picture
		// between the no-file and refresh strings.
		emptyText.setText(Html.fromHtml(nofileInfo, new DrawableImageGetter(
				this), null));

		listView.setOnItemClickListener(new FilesItemClickListener(this));
		keywordInput.addTextChangedListener(new SearchTextWatcher(this));
		findViewById(R.id.order).setOnClickListener(orderClickListener);
		this.refreshHandler = new RefreshHandler(this);
	}

	final void refreshList() {
		// In offline mode the list is cleared and rebuilt from FileHistory records whose files
		// still exist; the flag is then cleared, so later refreshes keep whatever fileList holds.
		if (GApplication.getInstance().offlineMode) {
			fileList.clear();
			List<String> recentFiles = FileHistory.getInstance().records;
			if (recentFiles.size() > 0 && recentFiles != null) {
				for (String filePath : recentFiles) {
					File file = new File(filePath);
					if (new File(filePath).exists()) {
						FileSizeEntry entry = new FileSizeEntry(file, false);
						fileList.add(entry);
					}
				}
			}

			GApplication.getInstance().offlineMode = false;
		}

		if (fileList.size() <= 0) {
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.INVISIBLE);
		}

		// Orders 1 to 4 take the plain branch below, and any other value groups by extension.
		// Files that are not .dwg, .dxf, .rar or .zip are left out of the grouped list, and a
		// value other than 5 or 6 leaves newFileList empty.
		if (GApplication.getInstance().sortOrder != 4
				&& GApplication.getInstance().sortOrder != 3
				&& GApplication.getInstance().sortOrder != 2
				&& GApplication.getInstance().sortOrder != 1) {
			List<FileItem> newFileList = new ArrayList<FileItem>();
			List<FileItem> dwgList = new ArrayList<FileItem>();
			List<FileItem> dxfList = new ArrayList<FileItem>();
			List<FileItem> rarList = new ArrayList<FileItem>();
			List<FileItem> zipList = new ArrayList<FileItem>();

			for (FileItem fileItem : (ArrayList<FileItem>) fileList) {
				if (fileItem.path.toLowerCase().endsWith(".dwg"))
					dwgList.add(fileItem);
				else if (fileItem.path.toLowerCase().endsWith(".dxf"))
					dxfList.add(fileItem);
				else if (fileItem.path.toLowerCase().endsWith(".rar"))
					rarList.add(fileItem);
				else if (fileItem.path.toLowerCase().endsWith(".zip"))
					zipList.add(fileItem);
			}

			// Order 5 lists the dwg, dxf, rar and zip groups in that order, each sorted by
			// FileSorter while sortOrder reads 1 (FileItem.compareTo's ascending name mode); 5 is
			// restored at the end.
			if (GApplication.getInstance().sortOrder == 5) {
				GApplication.getInstance().sortOrder = 1;
				if (dwgList.size() > 0) {
					FileSorter.getInstance().sortFiles(dwgList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (dxfList.size() > 0) {
					FileSorter.getInstance().sortFiles(dxfList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (rarList.size() > 0) {
					FileSorter.getInstance().sortFiles(rarList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (zipList.size() > 0) {
					FileSorter.getInstance().sortFiles(zipList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}
				GApplication.getInstance().sortOrder = 5;
			} else if (GApplication.getInstance().sortOrder == 6) {
				GApplication.getInstance().sortOrder = 2;
				if (zipList.size() > 0) {
					FileSorter.getInstance().sortFiles(zipList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (rarList.size() > 0) {
					FileSorter.getInstance().sortFiles(rarList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (dxfList.size() > 0) {
					FileSorter.getInstance().sortFiles(dxfList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}

				if (dwgList.size() > 0) {
					FileSorter.getInstance().sortFiles(dwgList);
					newFileList.addAll(FileSorter.getInstance().sortedList);
				}
				GApplication.getInstance().sortOrder = 6;
			}
			listView.setItems(newFileList);
		} else {
			List sortList;
			// Orders 1 and 2 go through FileSorter, which is skipped for an empty list; 3 and 4
			// sort fileList itself with Collections.sort, which uses compareTo's modification-time
			// branches.
			if (GApplication.getInstance().sortOrder == 1
					|| GApplication.getInstance().sortOrder == 2) {
				if (fileList.size() > 0) {
					FileSorter.getInstance().sortFiles(fileList);
					sortList = FileSorter.getInstance().sortedList;
				} else {
					sortList = fileList;
				}
			} else {
				sortList = fileList;
				if (fileList.size() > 0)
					Collections.sort(sortList);
			}
			listView.setItems(sortList);
		}
	}

	/**
	 * Keeps files whose lower-cased name contains the lower-cased keyword (every file when the box
	 * is empty) and that still exist on disk. The label then shows the match count, the keyword
	 * goes to the adapter, and filteredList is sorted in place by the current sortOrder before
	 * display.
	 */
	final void filterFiles() {
		filteredList.clear();
		for (int i = 0; i < fileList.size(); i++) {
			String checkedFileName = ((FileItem) fileList.get(i)).name
					.toLowerCase(Locale.getDefault());
			if (keywordInput.getText().toString().length() > 0) {
				if (checkedFileName
						.indexOf(keywordInput.getText().toString()
								.toLowerCase(Locale.getDefault())) == -1) {
					continue;
				}
			}

			if (!new File(((FileItem) fileList.get(i)).path).exists()) {
				continue;
			}
			filteredList.add((FileItem) fileList.get(i));
		}
		int searchResultNum = filteredList.size();
		pathText.setText(String.format(getContext().getString(
				R.string.current_search_result), searchResultNum));

		listView.setKeyword(keywordInput.getText().toString());
		Collections.sort(filteredList);
		listView.setItems(filteredList);
	}

	/**
	 * The label is written after refreshList, so it reports fileList's size after any offline
	 * rebuild.
	 */
	public final void setFiles(ArrayList files) {
		fileList = files;
		refreshList();
		pathText.setText(String.format(
				getContext().getString(R.string.last_search_result),
				fileList.size()));
	}

}
