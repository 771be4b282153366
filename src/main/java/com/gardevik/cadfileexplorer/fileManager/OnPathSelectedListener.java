/*
 * Callback that receives the chosen path and its depth from the navigation bar's click handler.
 */
package com.gardevik.cadfileexplorer.fileManager;

public interface OnPathSelectedListener {
	public abstract void onPathSelected(String path, int depth);
}
