/*
 * Builds the new file name from the dialog's text plus the stored extension. It then starts a
 * MoveFileTask with the old name, the new name and the item's position.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.content.DialogInterface;
import android.widget.TextView;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final JinshanActivity activity;
    private final TextView nameView;
    private final String extension;
    private final FileItem item;

    RenameClickListener(JinshanActivity jinshanActivity, TextView nameView, String extension, FileItem item) {
        this.activity = jinshanActivity;
        this.nameView = nameView;
        this.extension = extension;
        this.item = item;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // For example, text "plan" with extension "dwg" gives "plan.dwg". The dot is always
        // inserted, so an extension passed with its own dot would give two.
        String newName = this.nameView.getText() + "." + extension;
        new MoveFileTask(this.activity, (byte) 0).execute(new String[]{this.item.name, newName, String.valueOf(this.item.position)});
    }
}
