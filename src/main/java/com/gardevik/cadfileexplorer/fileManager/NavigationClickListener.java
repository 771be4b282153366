/*
 * Handles a click on a navigation segment whose tag reads path:depth, so a tag of /sdcard:1 calls
 * onPathSelected with /sdcard and 1; with no listener set the click is ignored.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

final class NavigationClickListener implements android.view.View.OnClickListener {
	final FileNavigationBar bar;

	NavigationClickListener(FileNavigationBar navigationbar) {
		bar = navigationbar;
	}

	public final void onClick(View view) {
		String s = (String) view.getTag();
		if (bar.listener == null)
			return;
		else {
			bar.listener.onPathSelected(s.split(":")[0], Integer.parseInt(s.split(":")[1]));
			return;
		}
	}
}
