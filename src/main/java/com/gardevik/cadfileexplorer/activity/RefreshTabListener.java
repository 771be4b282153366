/*
 * Tab click handler that switches to the tab at index 2, sets the application-wide openInDrawing
 * flag to true and has the layout's recentView reload its recent files.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;

import com.gardevik.cadfileexplorer.GApplication;

	final class RefreshTabListener implements android.view.View.OnClickListener {

		
		final DefaultLayout layout;
		
		public final void onClick(View view) {
        	layout.tabHost.setCurrentTab(2);
			GApplication.getInstance().openInDrawing = true;
        	layout.recentView.loadRecentFiles();
		}
			    

		RefreshTabListener(DefaultLayout defaultlayout)
	    {
	        super();
	        layout = defaultlayout;
	    }
		
	}
