/*
 * Receives the result of the manual update check started from MenuClickListener and reacts on its
 * activity. Status 0 shows the library's update dialog with the response, 1 a latest-version
 * toast, 2 a toast with the nonewifi string and 3 a not-connected toast; any other status shows
 * nothing.
 */
package com.gardevik.cadfileexplorer.activity;

import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

	final class UpdateResponseListener implements UmengUpdateListener {
		
		final MenuClickListener menuListener;
		
		UpdateResponseListener(MenuClickListener menuclicklistener)
	    {
	        super();
	        menuListener = menuclicklistener;
	    }
		
	    public final void onUpdateReturned(int i, UpdateResponse updateresponse) {
		    switch(i)
		    {
		    case 0:
		        UmengUpdateAgent.showUpdateDialog(menuListener.activity, updateresponse);
		        break;
		    case 1:
		        Toast.makeText(menuListener.activity, R.string.latest_version, Toast.LENGTH_SHORT).show();
		        break;
		    case 2:
		        Toast.makeText(menuListener.activity, R.string.nonewifi, Toast.LENGTH_SHORT).show();
		        break;
		    case 3:
		        Toast.makeText(menuListener.activity, R.string.is_not_connected, Toast.LENGTH_SHORT).show();
		        break;
		    }
	    }
	}
