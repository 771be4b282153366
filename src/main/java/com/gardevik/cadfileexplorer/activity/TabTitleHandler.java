package com.gardevik.cadfileexplorer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;

/**
 * Updates the count shown in the first tab's title from messages sent to this handler.
 */
final class TabTitleHandler extends Handler {
	
	final DefaultLayout layout;
	
	TabTitleHandler(DefaultLayout layout) {
		super();
		this.layout = layout;
	}

	public final void handleMessage(Message message)
    {
        TextView textview;
        super.handleMessage(message);
        // Only what == 1 is handled; its arg1 is stored in fileCount and used as the count.
        switch(message.what)
        {
        default:
            return;

        case 1:
            layout.fileCount = message.arg1;
            break;
        }
        // Shows the count from arg1 in the title of the first tab.
        textview = (TextView)layout.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        // E.g. arg1 = 5 gives the title drawingFiles + "(5)".
        textview.setText(layout.getResources().getString(R.string.drawingFiles) + "(" + layout.fileCount + ")");
    }
   
	
 
}
