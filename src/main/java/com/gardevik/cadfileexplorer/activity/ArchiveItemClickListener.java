/*
 * Handles a tap on an archive entry row: it reads the entry path from the row's FileItemHolder tag
 * and derives an extraction folder beside the archive, named after the archive without its
 * extension. Entries whose resolved path leaves that folder are rejected with a toast. An entry
 * file that already exists there is opened directly. Otherwise the listener shows a loading dialog
 * that cannot be dismissed and starts an ArchiveExtractor thread that reports through the
 * activity's handler. The selected item, entry path, target folder and dialog are all written into
 * fields of the shared JieYaZipActivity, where ExtractResultHandler reads them later.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;

import com.gardevik.cadfileexplorer.archive.ArchiveExtractor;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;
import com.gardevik.cadfileexplorer.dialog.LoadingDialog;

import java.io.File;
import java.io.IOException;

final class ArchiveItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final JieYaZipActivity activity;
	  ArchiveItemClickListener(JieYaZipActivity jieyazipactivity)
	  {
	      super();
	      activity = jieyazipactivity;
	  }

	/**
	 * Both paths are made canonical, so ".." segments and symbolic links are resolved before
	 * comparing. The entry counts as inside when it equals the base or starts with the base plus a
	 * separator: base "/sd/a" accepts "/sd/a/x.dwg" but not "/sd/ab/x.dwg". Any IOException counts
	 * as outside.
	 */
	private static boolean isInsideBase(String basePath, String entryPath)
	{
	    try
	    {
	        String base = new File(basePath).getCanonicalPath();
	        String target = new File(basePath, entryPath).getCanonicalPath();
	        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	        return target.equals(base) || target.startsWith(prefix);
	    } catch(IOException e)
	    {
	        return false;
	    }
	}

	// Opens the entry if it was already extracted next to the archive, else extracts it in the background.
	public final void onItemClick(AdapterView adapterview, View view, int position, long id)
	{
	    activity.selectedItem = (FileItemHolder)view.getTag();
	    activity.entryPath = activity.selectedItem.path;
	    String parentPath = (new File(activity.filePath)).getParentFile().toString();
	    // Only the last extension is removed, so "plans.v2.zip" gives the folder name "plans.v2".
	    String name = activity.fileName.substring(0, activity.fileName.lastIndexOf("."));
	    activity.targetDir = parentPath + File.separator + name;
	    if(!isInsideBase(activity.targetDir, activity.entryPath))
	    {
	        Toast.makeText(activity, R.string.file_or_dir_not_exist, Toast.LENGTH_LONG).show();
	        return;
	    }
	    if((new File(activity.targetDir + File.separator + activity.entryPath)).exists())
	    {
	        DrawingOpener.openDrawing(activity.targetDir + File.separator + activity.entryPath, activity);
	    } else
	    {
	        activity.loadingDialog = new LoadingDialog(activity);
	        activity.loadingDialog.setCancelable(false);
	        activity.loadingDialog.setCanceledOnTouchOutside(false);
	        activity.loadingDialog.show();
	        String suffix = "";
	        // The suffix tells the extractor which archive format to read; any other extension
	        // passes an empty suffix.
	        if(activity.fileName.toLowerCase().endsWith(".zip"))
	        	suffix = ".zip";
	        else if(activity.fileName.toLowerCase().endsWith(".rar"))
	        	suffix = ".rar";
	        ArchiveExtractor archiveExtractor = new ArchiveExtractor(activity.filePath, activity.targetDir, activity.entryPath, activity.handler, suffix);
	        archiveExtractor.start();
	    }
	}
}
