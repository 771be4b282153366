package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the user to get the drawing viewer: its market page, or a web page when no market app is
 * available. Building the object is what does it.
 */
public final class ExplorerLauncher {

	static final String VIEWER_PACKAGE = "com.gardevik.drawingexplorer";

	public ExplorerLauncher(Context context) {
		Uri marketUri = Uri.parse("market://details?id=" + VIEWER_PACKAGE);
		Intent intent = new Intent("android.intent.action.VIEW", marketUri);
		// Starting an activity from a context that may not be an activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checks that some app handles the market link first; startActivity would throw
		// ActivityNotFoundException otherwise.
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			context.startActivity(intent);
		} else {
			Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=" + VIEWER_PACKAGE + "&g_f=991653");
			Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(viewIntent);
		}
	}
}
