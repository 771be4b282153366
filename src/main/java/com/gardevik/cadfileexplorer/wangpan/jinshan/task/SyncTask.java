package com.gardevik.cadfileexplorer.wangpan.jinshan.task;

/**
 * Receives the progress of a sync, fed by the screen's handler from messages with what == 3.
 */
public interface SyncTask {
	/**
	 * The percent as the message carried it; no range is enforced here.
	 */
	void onProgress(int percent);

	void onComplete();

	void onFailure();
}
