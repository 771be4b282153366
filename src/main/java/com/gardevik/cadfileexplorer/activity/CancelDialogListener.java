/*
 * Negative-button handler for the update prompt built by VersionCheckTask; it only cancels the
 * dialog and never uses the stored task.
 */
package com.gardevik.cadfileexplorer.activity;

import android.content.DialogInterface;

	final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

		final VersionCheckTask versionCheckTask;
		
		CancelDialogListener(VersionCheckTask versionchecktask)
	    {
	        super();
	        versionCheckTask = versionchecktask;
	    }
		public final void onClick(DialogInterface dialoginterface, int i) {
			dialoginterface.cancel();
	    }

		
	}
