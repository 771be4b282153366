/*
 * Reloads the DrawingFilesView list whenever any message arrives, whatever its what value, so
 * every popup dismissal routed here triggers a refresh.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
	final DrawingFilesView filesView;
	
    RefreshHandler(DrawingFilesView view) {
    	filesView = view;
    }

    public final void handleMessage(Message message) {

    	// The base handleMessage does nothing by default; the refresh runs for every message.
    	super.handleMessage(message);
    	filesView.refreshList();
    }
}
