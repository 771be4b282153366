/*
 * Click handler that only dismisses the dialog it was built with; DrawingOpener uses it for the
 * negative button.
 */
package com.gardevik.cadfileexplorer.dialog;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements
        View.OnClickListener {

    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
