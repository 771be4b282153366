package com.gardevik.cadfileexplorer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.archive.ArchiveExtractor;
import com.gardevik.cadfileexplorer.archive.RarScanner;
import com.gardevik.cadfileexplorer.archive.ZipScanner;
import com.gardevik.cadfileexplorer.dialog.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the drawings inside a zip or rar archive; tapping one extracts it next to the archive and
 * opens it.
 */
public class JieYaZipActivity extends Activity {

	/**
	 * Full path of the archive.
	 */
	String filePath;
	/**
	 * The archive's file name, with its extension.
	 */
	String fileName;
	/**
	 * The folder the archive is extracted into: the archive's path without its extension.
	 */
	String targetDir;
	/**
	 * The tapped entry's path inside the archive.
	 */
	String entryPath;
	FileItemHolder selectedItem;
	LoadingDialog loadingDialog;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieyazip);
		filePath = getIntent().getStringExtra("filefullPath");
		fileName = getIntent().getStringExtra("displayText");
		handler = new ExtractResultHandler(this);
		((TextView) findViewById(R.id.archiveName)).setText(fileName);

		ArrayList entries;
		// The reader is chosen by extension alone, ignoring case. Anything not ending in ".rar" is
		// read as a zip.
		if (fileName.toLowerCase().endsWith(".rar"))
			entries = RarScanner.listCadEntries(filePath);
		else
			entries = ZipScanner.listCadEntries(filePath);
		// Sorts by the entries' natural ordering. Otherwise the archive's own order is kept.
		if (GApplication.getInstance().sortByName)
			Collections.sort(entries);

		ListView listView = (ListView) findViewById(R.id.archiveList);
		listView.setAdapter(new FileListAdapter(entries, this));
		listView.setOnItemClickListener(new ArchiveItemClickListener(this));
		findViewById(R.id.cancelExtract).setOnClickListener(new ExtractCancelListener(this));
	}

	/**
	 * Drops a pending extraction result and closes an open rar archive, so nothing is opened after
	 * the screen is left.
	 */
	static void cancelExtract(JieYaZipActivity activity) {
		// A null token removes every pending callback and message of this handler, not just one
		// kind.
		activity.handler.removeCallbacksAndMessages(null);
		// Only an archive that an extraction left open is closed. A failed close is logged and
		// otherwise ignored.
		if (ArchiveExtractor.currentArchive != null) {
			try {
				ArchiveExtractor.currentArchive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
