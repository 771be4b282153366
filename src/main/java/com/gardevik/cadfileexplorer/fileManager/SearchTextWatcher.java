/*
 * Re-filters the DrawingFilesView list as the search text changes; only onTextChanged acts.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
	final DrawingFilesView filesView;
	
	SearchTextWatcher(DrawingFilesView view) {
		filesView = view;
	}

	public final void afterTextChanged(Editable editable) {

	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	/**
	 * Runs once per edit, so each typed or deleted character filters the full list again.
	 */
	public final void onTextChanged(CharSequence text, int start, int before, int count) {

    	filesView.filterFiles();
	}	    	
}
