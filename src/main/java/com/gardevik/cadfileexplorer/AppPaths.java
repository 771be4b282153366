package com.gardevik.cadfileexplorer;

import android.os.Environment;

import java.io.File;

/**
 * This singleton class manages the paths that the application uses on the
 * external storage, e.g. for history and search records.
 */
public final class AppPaths {
	private final static AppPaths INSTANCE = new AppPaths();
	private static String privateMarker = "private.GVD";
	private String baseDir;
	private String drawingDataDir;
	private String commentsDir;
	private String pcDir;
	private String wangpanDir;
	private final char dollarSign = '$';

	private AppPaths() {
		// These paths are fixed once, when the eager singleton is created, and never change
		// afterwards.
		baseDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "CADFileManage";
		drawingDataDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "DrawingData";
		commentsDir = baseDir + File.separator + "Comments";
		pcDir = baseDir + File.separator + "PC";
		wangpanDir = baseDir + File.separator + "wangpan";
	}

	public static AppPaths getInstance() {
		return INSTANCE;
	}

	public static boolean hasMarker(File dir) {
		boolean ret;

		// A folder named "Comments" counts as marked wherever it lies, without listing its
		// contents.
		if (dir.getName().equals("Comments")) {
			ret = true;
		} else {
			ret = false;
			// listFiles is null for a plain file or a folder that cannot be read.
			File[] files = dir.listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.getName().equals(privateMarker)) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	public final String getBaseDir() {
		return baseDir;
	}

	public final String getDrawingDataDir() {
		return drawingDataDir;
	}

	public final String getWangpanDir() {
		return wangpanDir;
	}

	public final String getHistoryFavoritesPath() {
		return baseDir + File.separator + "history_favorites.txt";
	}

	public final String getSearchRecordsPath() {
		return baseDir + File.separator + "search_records.txt";
	}

	/**
	 * The storage root that holds the application's folders.
	 */
	public final String getRootPath() {
		// This is the parent of the base folder, which is the external storage directory path.
		return new File(baseDir).getParent();
	}

	/**
	 * The application's own folders, folders starting with '$' and folders that hold the private
	 * marker are kept out of the folder lists.
	 */
	public final boolean isExcluded(File dir) {
		// The exact string match excludes only the base folder itself, not its subfolders.
		// charAt(0) needs a non-empty folder name.
		return dir.getAbsolutePath().equals(baseDir)
				|| dir.getName().charAt(0) == dollarSign || hasMarker(dir);
	}

	/**
	 * The folder of the sample drawing.
	 */
	public final String getSampleDir() {
		return drawingDataDir;
	}

}
