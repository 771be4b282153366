/*
 * Cancels a download from a list row's cancel button by passing the row's adapter position, fixed
 * when the listener was built, to the activity's cancelDownload.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.view.View;

final class CancelDownloadClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final int position;

    CancelDownloadClickListener(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        adapter.activity.cancelDownload(position);
    }
}
