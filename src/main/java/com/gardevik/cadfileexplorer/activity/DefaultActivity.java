package com.gardevik.cadfileexplorer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.gardevik.cadfileexplorer.AppPaths;
import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.fileManager.FavoritesStore;
import com.gardevik.cadfileexplorer.fileManager.FileHistory;
import com.gardevik.cadfileexplorer.fileManager.FileSizeEntry;
import com.gardevik.cadfileexplorer.fileManager.FileUtils;
import com.gardevik.cadfileexplorer.stats.DeviceInfoCollector;
import com.gardevik.cadfileexplorer.stats.GuideOverlay;
import com.tencent.connect.auth.QQAuth;
import com.tencent.wpa.WPA;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen: the menu, the three tabs and the storage search.
 */
public class DefaultActivity extends Activity {

	public static QQAuth qqAuth;
	WPA wpa;
	int versionCode;
	/**
	 * Set when the search dialog is cancelled; FileSearchTask stops at its next check.
	 */
	volatile boolean searchCancelled;
	/**
	 * Raw lists: fileItems holds FileSizeEntry objects, and searchPaths holds the storage roots'
	 * absolute paths.
	 */
	ArrayList fileItems = new ArrayList();
	ProgressDialog progressDialog;
	ArrayList searchPaths = new ArrayList();
	DefaultLayout rightLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		rightLayout = (DefaultLayout) findViewById(R.id.rightLayout);

		MenuClickListener menuClickListener = new MenuClickListener(this);
		int[] menuIds = { R.id.aboutus, R.id.usersuggest, R.id.wangpan, R.id.versions, R.id.qq };
		// One listener serves all five menu ids.
		for (int id : menuIds)
			findViewById(id).setOnClickListener(menuClickListener);
		// The control the empty drawings list points to.
		findViewById(R.id.searchAgain).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startSearch();
			}
		});

		// Filled once at creation, so storage mounted later is not added here.
		for (Object root : FileUtils.listRootFiles(this))
			searchPaths.add(((File) root).getAbsolutePath());

		// The last search's results are shown again; without any, storage is searched now.
		FileHistory history = FileHistory.getInstance();
		// A failed load and an empty record both start a fresh search.
		if (history.load(AppPaths.getInstance().getSearchRecordsPath()) && history.records.size() > 0) {
			for (Object path : history.records) {
				File file = new File((String) path);
				// Recorded paths whose file no longer exists are dropped without notice.
				if (file.exists())
					fileItems.add(new FileSizeEntry(file, true));
			}
			rightLayout.refreshFileLists(fileItems);
		} else {
			startSearch();
		}

		try {
			// If the lookup fails, versionCode stays 0 when the version check starts.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		VersionCheckTask versionCheckTask = new VersionCheckTask();
		versionCheckTask.activity = this;
		versionCheckTask.execute();

		new DeviceInfoCollector(this);
		GuideOverlay.showGuide(this, "sp_guide");
	}

	/**
	 * Searches the storage roots with a progress dialog whose cancel stops the search.
	 */
	final void startSearch() {
		// Reset before the task starts, so a cancel left over from the previous search does not
		// stop this one.
		searchCancelled = false;
		// A new list, since the drawings tab may still show the old one.
		fileItems = new ArrayList();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(String.format(getString(R.string.searchfileprogress), 0));
		// Only the back key and the Cancel button close the dialog, and both reach onCancel.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				searchCancelled = true;
			}
		});
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		progressDialog.show();
		new FileSearchTask(this).execute();
	}

	/**
	 * Keeps the recents, the search results and the sort order for the next start.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, since the process may be killed without any later callback.
		FavoritesStore.getInstance().save();
		FileHistory.getInstance().save();
		GApplication.getInstance().setSortOrder(GApplication.getInstance().sortOrder);
	}
}
