/*
 * Click handler for leaving the extraction screen. It resets the application-wide sortByName flag
 * to false, calls JieYaZipActivity.cancelExtract for this activity, then finishes it.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.View;

import com.gardevik.cadfileexplorer.GApplication;

final class ExtractCancelListener implements android.view.View.OnClickListener
{

	final JieYaZipActivity activity;
	
	ExtractCancelListener(JieYaZipActivity jieyazipactivity)
	{
	    super();
	    activity = jieyazipactivity;
	}
	
	public final void onClick(View view)
	{
	    GApplication.getInstance().sortByName = false;
	    JieYaZipActivity.cancelExtract(activity);
	    activity.finish();
	}
}
