/*
 * Folder browser panel with a breadcrumb FileNavigationBar, an up-one-level button and a mode
 * switch. At depth 0 it lists the storage roots from FileUtils. Deeper down it shows either the
 * folders and files that lead to history records under currentPath (loadChildEntries, while
 * showAllFiles is true) or the folder's real contents (refreshCurrentList). onPathSelected, the
 * listener registered with the navigation bar, updates currentPath and depth and reloads in the
 * current mode. Every listing puts folders before files and orders each group by GApplication's
 * shared sortOrder, using 3 when the value is outside 1 to 4.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.FileSorter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DrawingFoldersView extends LinearLayout implements
		OnPathSelectedListener {

	private final String separator = " > ";

	String currentPath;

	TextView switchText;

	private List rootFolders;

	private ArrayList searchResults = new ArrayList();

	private List childPaths;

	/**
	 * 0 means the storage roots are listed instead of currentPath's children.
	 */
	int depth;

	FileNavigationBar navigationBar;

	FileBrowserListView listView;

	private TextView pathText;

	/**
	 * Chooses the loader in onPathSelected: true goes through reloadList to loadChildEntries,
	 * false goes to refreshCurrentList; reloadList resets it to true.
	 */
	boolean showAllFiles = true;

	private RelativeLayout switchLayout;

	public DrawingFoldersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_folders, this);

		navigationBar = (FileNavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setListener(this);
		pathText = (TextView) findViewById(R.id.tvPath);
		listView = (FileBrowserListView) findViewById(R.id.lvFiles);
		depth = 0;
		rootFolders = FileUtils.listRootFiles(getContext());

		listView.setOnItemClickListener(new FoldersItemClickListener(this));

		Button upperLevel = (Button) findViewById(R.id.btnUpOneLevel);

		switchLayout = (RelativeLayout) findViewById(R.id.qiehuan);
		switchText = (TextView) findViewById(R.id.qiehuantext);

		upperLevel.setOnClickListener(new ParentDirClickListener(this));
		switchLayout.setOnClickListener(new ShowModeClickListener(this));
	}

	/**
	 * Splits a folder's children into DirectoryEntry and FileSizeEntry items and returns folders
	 * followed by files; if listChildren returns null, the empty folders list is returned.
	 */
	private static List listFolderEntries(File folder) {
		List files = FileUtils.listChildren(folder);
		List sortedFiles = new ArrayList();
		List sortedFolders = new ArrayList();
		List folders = new ArrayList();
		List rootFiles = new ArrayList();
		if (files != null) {
			for (Object file : files) {
				if (((File) file).isDirectory()) {
					folders.add(new DirectoryEntry((File) file, true));
				} else {
					rootFiles.add(new FileSizeEntry((File) file, true));
				}
			}
			if (GApplication.getInstance().sortOrder == 1
					|| GApplication.getInstance().sortOrder == 2
					|| GApplication.getInstance().sortOrder == 3
					|| GApplication.getInstance().sortOrder == 4) {
				if (GApplication.getInstance().sortOrder == 1
						|| GApplication.getInstance().sortOrder == 2) {
					if (folders.size() > 0) {
						FileSorter.getInstance().sortFiles(folders);
						sortedFolders.addAll(FileSorter.getInstance().sortedList);
					}
					if (rootFiles.size() > 0) {
						FileSorter.getInstance().sortFiles(rootFiles);
						sortedFiles.addAll(FileSorter.getInstance().sortedList);
					}
					
					sortedFolders.addAll(sortedFiles);
				} else {
					Collections.sort(folders);
					Collections.sort(rootFiles);

					sortedFolders.addAll(folders);
					sortedFolders.addAll(rootFiles);
				}
			} else {
				// For any other order, sortOrder is set to 3 only for these sorts and then
				// restored, so compareTo orders by ascending modification time instead of its name
				// modes.
				int sortTmp = GApplication.getInstance().sortOrder;
				GApplication.getInstance().sortOrder = 3;
				Collections.sort(folders);
				Collections.sort(rootFiles);
				sortedFolders.addAll(folders);
				sortedFolders.addAll(rootFiles);
				GApplication.getInstance().sortOrder = sortTmp;
			}

		} else {
			return folders;
		}
		return sortedFolders;
	}

	/**
	 * Keeps existing history records under currentPath (case-insensitive prefix) that go deeper
	 * than it, and maps each one to its next segment. Example: currentPath /sdcard/cad splits into
	 * 3 parts and record /sdcard/cad/a/b.dwg into 5, so part 3, "a", gives child /sdcard/cad/a.
	 */
	final void loadChildEntries() {
		// Any list given to setSearchResults is emptied here and refilled from FileHistory.
		searchResults.clear();

		List<String> recentFiles = FileHistory.getInstance().records;
		if (recentFiles.size() > 0 && recentFiles != null) {
			for (String filePath : recentFiles) {
				File file = new File(filePath);
				if (new File(filePath).exists()) {
					FileSizeEntry entry = new FileSizeEntry(file, true);
					searchResults.add(entry);
				}
			}
		}
		childPaths = new ArrayList();
		List items = new ArrayList();
		for (int i = 0; i < searchResults.size(); i++) {
			if (!new File(((FileItem) searchResults.get(i)).path).exists()) {
				continue;
			}

			if (!((FileItem) searchResults.get(i)).path
					.toLowerCase().startsWith(
							currentPath.toLowerCase())) {
				continue;
			}

			// Records with as many parts as currentPath have no segment below it to index.
			if (((FileItem) searchResults.get(i)).path
					.split(File.separator).length == currentPath
					.split(File.separator).length) {
				continue;
			}

			String childPath = ((FileItem) searchResults.get(i)).path
					.split(File.separator)[currentPath
					.split(File.separator).length];
			childPaths.add(currentPath + File.separator + childPath);
		}

		// Several records in one subfolder give the same child path; the HashSet drops duplicates,
		// and the sort below sets the display order.
		HashSet set = new HashSet(childPaths);
		childPaths.clear();
		childPaths.addAll(set);

		List folders = new ArrayList();
		List files = new ArrayList();
		// Each child is checked on disk again to split folders from files and to drop paths that
		// no longer exist.
		for (int i = 0; i < childPaths.size(); i++) {
			File file = new File(childPaths.get(i).toString());
			if (file.exists()) {
				if (file.isDirectory()) {
					folders.add(new DirectoryEntry(file, true));
				} else {
					files.add(new FileSizeEntry(file, true));
				}
			}
		}

		if (GApplication.getInstance().sortOrder == 1
				|| GApplication.getInstance().sortOrder == 2
				|| GApplication.getInstance().sortOrder == 3
				|| GApplication.getInstance().sortOrder == 4) {
			if (GApplication.getInstance().sortOrder == 1
					|| GApplication.getInstance().sortOrder == 2) {
				if (folders.size() > 0) {
					FileSorter.getInstance().sortFiles(folders);
					items.addAll(FileSorter.getInstance().sortedList);
				}
				if (files.size() > 0) {
					FileSorter.getInstance().sortFiles(files);
					items.addAll(FileSorter.getInstance().sortedList);
				}
			} else {
				Collections.sort(folders);
				Collections.sort(files);

				items.addAll(folders);
				items.addAll(files);
			}
		} else {
			int sortTmp = GApplication.getInstance().sortOrder;
			GApplication.getInstance().sortOrder = 3;
			Collections.sort(folders);
			Collections.sort(files);
			items.addAll(folders);
			items.addAll(files);
			GApplication.getInstance().sortOrder = sortTmp;
		}
		listView.setItems(items);
	}

	/**
	 * Depth 0 shows the storage roots; any other depth lists the real contents of currentPath.
	 */
	final void refreshCurrentList() {
		List sortedList;
		if (depth == 0) {
			sortedList = new ArrayList();
			for (File file : (List<File>) rootFolders)
				sortedList.add(new DirectoryEntry(file, false));
		} else {
			sortedList = listFolderEntries(new File(currentPath));
		}
		listView.setItems(sortedList);
	}

	/**
	 * Shows the roots at depth 0 and the history-derived children otherwise, then switches back to
	 * the show-all mode and its label.
	 */
	public final void reloadList() {
		if (depth == 0) {
			List rootEntries = new ArrayList();
			for (File file : (List<File>) rootFolders)
				rootEntries.add(new DirectoryEntry(file, false));
			listView.setItems(rootEntries);
		} else {
			loadChildEntries();
		}
		showAllFiles = true;
		switchText.setText(R.string.showAll);
	}

	@Override
	public final void onPathSelected(String newPath, int newDepth) {
		currentPath = newPath;
		depth = newDepth;
		// The breadcrumb is rebuilt from the new path and depth before the list reloads, so the
		// two match.
		navigationBar.setPath(newPath, newDepth);
		if (showAllFiles) {
			reloadList();
		} else {
			refreshCurrentList();
		}
	}

	/**
	 * At depth 0 the given list is not shown, and deeper loadChildEntries replaces its contents
	 * with history records.
	 */
	public final void setSearchResults(ArrayList results) {
		this.searchResults = results;
		reloadList();
	}
}
