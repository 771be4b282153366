/*
 * Handles a dialog button click by calling create() on the stored builder and dismissing the
 * dialog that call returns.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final JinshanActivity activity;
    private final AlertDialog.Builder builder;

    DismissDialogListener(JinshanActivity jinshanActivity, AlertDialog.Builder builder) {
        this.activity = jinshanActivity;
        this.builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.builder.create().dismiss();
    }
}
