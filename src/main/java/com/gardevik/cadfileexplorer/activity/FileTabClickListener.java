/*
 * Tab click handler that switches to tab 0 and clears openInDrawing. Only when the application's
 * offlineMode flag is set does it rebuild the layout's fileList from the FileHistory records,
 * keeping just the paths whose files still exist. It then hands that list to filesView and clears
 * offlineMode, so later clicks leave the list as it is.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.fileManager.FileHistory;
import com.gardevik.cadfileexplorer.fileManager.FileSizeEntry;

import java.io.File;
import java.util.Iterator;
import java.util.List;

	final class FileTabClickListener implements android.view.View.OnClickListener {

		final DefaultLayout layout;

		public final void onClick(View view) {
			layout.tabHost.setCurrentTab(0);
			GApplication.getInstance().openInDrawing = false;
			if(GApplication.getInstance().offlineMode)
			{
				layout.fileList.clear();
				List records = FileHistory.getInstance().records;
				if(records.size() > 0 && records != null)
				{
					for (Iterator iterator = records.iterator(); iterator.hasNext();) {
						String filePath = (String)iterator.next();
						// History paths whose files are gone are dropped without notice.
						File file = new File(filePath);
						if(file.exists()) {
							layout.fileList.add(new FileSizeEntry(file, false));
						}
						
					}
				}

				layout.filesView.setFiles(layout.fileList);
				GApplication.getInstance().offlineMode = false;
			}
		}

		FileTabClickListener(DefaultLayout defaultlayout)
	    {
	        super();
	        layout = defaultlayout;
	    }
}
