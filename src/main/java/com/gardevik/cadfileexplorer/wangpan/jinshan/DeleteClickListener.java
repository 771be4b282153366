/*
 * Dialog button listener that hands its stored file item and position to the activity's
 * startDownload. Both are fixed at construction, so each dialog needs a listener built for its own
 * item.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    final JinshanActivity activity;
    private final FileItem item;
    private final int position;

    DeleteClickListener(JinshanActivity activity, FileItem item, int pos) {
        this.activity = activity;
        this.item = item;
        this.position = pos;
    }

    /**
     * The download starts whichever dialog button was pressed.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startDownload(this.item, this.position);
    }
}
