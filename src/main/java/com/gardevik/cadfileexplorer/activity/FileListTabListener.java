/*
 * Tab click handler that clears the application-wide openInDrawing flag and switches its
 * DefaultLayout's tab host to the tab at index 1.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;

import com.gardevik.cadfileexplorer.GApplication;

	final class FileListTabListener implements android.view.View.OnClickListener {

		final DefaultLayout layout;
		
		public final void onClick(View view) {
			GApplication.getInstance().openInDrawing = false;
			layout.tabHost.setCurrentTab(1);
		}
		
		FileListTabListener(DefaultLayout defaultlayout)
	    {
	        super();
	        layout = defaultlayout;
	    }
	}
