/*
 * Positive-button handler for the update prompt from VersionCheckTask. It builds a market details
 * intent for the running app's package and starts it in a new task when the package manager
 * reports at least one activity that can handle it; otherwise it falls back to a web page.
 */
package com.gardevik.cadfileexplorer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

	final class MarketOpenListener implements android.content.DialogInterface.OnClickListener {

		final VersionCheckTask versionCheckTask;
		
		MarketOpenListener(VersionCheckTask versionchecktask)
	    {
	        super();
	        versionCheckTask = versionchecktask;
	    }
		
	    public final void onClick(DialogInterface dialoginterface, int i) {
    		Uri myUri = Uri.parse("market://details?id=" + versionCheckTask.activity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", myUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The query comes first because startActivity throws ActivityNotFoundException when no
            // activity matches the intent.
            if(versionCheckTask.activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            	versionCheckTask.activity.startActivity(intent);
            else
            {
            	// No market app installed: open the download page in a browser.
            	Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=YOUR_PACKAGE_NAME&g_f=991653");
            	Intent viewintent = new Intent("android.intent.action.VIEW", uri);
            	versionCheckTask.activity.startActivity(viewintent);
            }
	    }

		
	}
