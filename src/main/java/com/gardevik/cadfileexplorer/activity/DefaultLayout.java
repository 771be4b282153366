package com.gardevik.cadfileexplorer.activity;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.fileManager.DrawingFilesView;
import com.gardevik.cadfileexplorer.fileManager.DrawingFoldersView;
import com.gardevik.cadfileexplorer.fileManager.FileRecentOpenedView;

import java.util.ArrayList;

/**
 * The main screen's three tabs: 0 drawings, 1 folders, 2 recently opened. Its children come from
 * the activity's layout; the tabs are set up once they are inflated.
 */
public final class DefaultLayout extends LinearLayout {

	TabHost tabHost;
	/**
	 * Set by TabTitleHandler to the count shown in the first tab's title.
	 */
	int fileCount;
	ArrayList fileList = new ArrayList();
	DrawingFilesView filesView;
	DrawingFoldersView foldersView;
	FileRecentOpenedView recentView;

	public DefaultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookups wait for onFinishInflate because the constructor runs before any child is
		// attached, so findViewById would return null there.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		filesView = (DrawingFilesView) findViewById(R.id.filesView);
		foldersView = (DrawingFoldersView) findViewById(R.id.foldersView);
		recentView = (FileRecentOpenedView) findViewById(R.id.recentView);

		// A TabHost found by id, not hosted by a TabActivity, needs setup() before the first
		// addTab.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("files")
				.setIndicator(getResources().getString(R.string.drawingFiles))
				.setContent(R.id.filesView));
		tabHost.addTab(tabHost.newTabSpec("folders")
				.setIndicator(getResources().getString(R.string.main_tab_folders))
				.setContent(R.id.foldersView));
		tabHost.addTab(tabHost.newTabSpec("recent")
				.setIndicator(getResources().getString(R.string.main_tab_recent))
				.setContent(R.id.recentView));

		// The tab listeners switch the tab themselves, so they replace the widget's own.
		TabWidget tabWidget = tabHost.getTabWidget();
		// Indexes follow the addTab order above, and the tab views exist only once the tabs have
		// been added.
		tabWidget.getChildAt(0).setOnClickListener(new FileTabClickListener(this));
		tabWidget.getChildAt(1).setOnClickListener(new FileListTabListener(this));
		tabWidget.getChildAt(2).setOnClickListener(new RefreshTabListener(this));

		// refreshFileLists sends its count through the application's handler, so it relies on this
		// registration having run first.
		GApplication.getInstance().setHandler(new TabTitleHandler(this));
	}

	/**
	 * Shows a search result in the drawings and folders tabs and its count in the first tab's title.
	 */
	final void refreshFileLists(ArrayList files) {
		fileList = files;
		filesView.setFiles(files);
		// A copy, since the folders tab clears and refills its list in place.
		foldersView.setSearchResults(new ArrayList(files));
		Message message = Message.obtain();
		// what 1 carries the result count in arg1. For example, 12 found files put 12 in the first
		// tab's title.
		message.what = 1;
		message.arg1 = files.size();
		GApplication.getInstance().getHandler().sendMessage(message);
	}
}
