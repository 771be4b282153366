/*
 * Click handler that passes a fixed text to the activity's copyToClipboard, then shows a long
 * copySuccess toast through the application context without checking the outcome of the copy.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;

	final class CopyClickListener implements android.view.View.OnClickListener {
		
		final EditContentActivity activity;
		
		CopyClickListener(EditContentActivity editcontentactivity)
	    {
	        super();
	        activity = editcontentactivity;
	    }
		public final void onClick(View view) {
			activity.copyToClipboard("\u793a\u4f8b\u4e91");
			Toast.makeText(activity.getApplicationContext(), R.string.copySuccess, Toast.LENGTH_LONG).show();
		}

		
	}
