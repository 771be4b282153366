package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.content.DialogInterface;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.wangpan.jinshan.FileItem;

final class RenameClickListener implements DialogInterface.OnClickListener {
    final JinshanActivity activity;
    private final TextView nameView;
    private final String extension;
    private final FileItem item;

    RenameClickListener(JinshanActivity jinshanActivity, TextView textView, String str, FileItem fileItem) {
        this.activity = jinshanActivity;
        this.nameView = textView;
        this.extension = str;
        this.item = fileItem;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The extension is joined back on after a dot, so "plan" with "dwg" gives "plan.dwg".
        StringBuffer newName = new StringBuffer().append(this.nameView.getText().toString()).append("." + extension);
        new MoveFileTask(this.activity, (byte) 0).execute(new String[]{this.item.name, newName.toString(), String.valueOf(this.item.position)});
    }
}
