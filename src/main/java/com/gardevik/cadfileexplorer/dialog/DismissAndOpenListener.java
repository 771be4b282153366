/*
 * Click handler that first dismisses its dialog and then constructs an ExplorerLauncher with the
 * stored context; DrawingOpener puts it on the failure dialog's positive button.
 */
package com.gardevik.cadfileexplorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.gardevik.cadfileexplorer.stats.ExplorerLauncher;

final class DismissAndOpenListener implements
        View.OnClickListener {

    private final Dialog dialog;
    private final Context context;

    DismissAndOpenListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        new ExplorerLauncher(context);
    }
}
