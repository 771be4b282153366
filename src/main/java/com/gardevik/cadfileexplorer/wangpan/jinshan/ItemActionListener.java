/*
 * Acts on the option picked in an item's options dialog, passing the stored item and position on
 * to the activity or to a new delete task.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.content.DialogInterface;

final class ItemActionListener implements DialogInterface.OnClickListener {
    final JinshanActivity activity;
    private final FileItem item;
    private final int position;

    ItemActionListener(JinshanActivity jinshanActivity, FileItem fileItem, int i) {
        this.activity = jinshanActivity;
        this.item = fileItem;
        this.position = i;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dialog choices are, in order, download, rename, and remote delete of the file by name and
        // id.
        switch (i) {
            case 0:
                this.activity.startDownload(this.item, this.position);
                return;
            case 1:
                this.activity.showRenameDialog(this.item);
                return;
            case 2:
                // The id goes in as a second argument, but DeleteFileTask reads only the name.
                new DeleteFileTask(this.activity, (byte) 0).execute(new String[]{this.item.name, String.valueOf(this.item.id)});
                return;
            default:
                return;
        }
    }
}
