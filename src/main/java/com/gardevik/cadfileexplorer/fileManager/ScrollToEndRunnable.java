/*
 * Smooth-scrolls the navigation bar horizontally to pathContainer's width, read at the moment run
 * executes.
 */
package com.gardevik.cadfileexplorer.fileManager;

final class ScrollToEndRunnable implements Runnable {
	final FileNavigationBar bar;

	ScrollToEndRunnable(FileNavigationBar navigationbar) {
		bar = navigationbar;
	}

	public final void run() {
		bar.smoothScrollTo(bar.pathContainer.getWidth(), 0);
	}
}
