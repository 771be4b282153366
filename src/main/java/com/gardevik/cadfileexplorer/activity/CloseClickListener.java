/*
 * Click handler that ends its EditContentActivity through finish and keeps no other state.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;

	final class CloseClickListener implements android.view.View.OnClickListener {
		
		final EditContentActivity activity;
		
		CloseClickListener(EditContentActivity editcontentactivity)
	    {
	        super();
	        activity = editcontentactivity;
	    }
		public final void onClick(View view) {
			activity.finish();
	    }

		
	}
