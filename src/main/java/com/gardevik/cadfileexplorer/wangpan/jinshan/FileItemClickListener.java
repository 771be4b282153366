/*
 * Routes taps on the remote file list. A folder tap stops running downloads, pushes the folder
 * being left onto the activity's parent-id stack and lists the tapped folder. A file tap opens the
 * file or offers to download it.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final JinshanActivity activity;

    FileItemClickListener(JinshanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        FileItem item = (FileItem) activity.adapter.getItem(position);

        if (item.directory) {
            activity.cancelDownloads();
            if (activity.historyFileId != null
                    && !"root_sybedor".equals(activity.historyFileId)) {
                activity.updateParentStack(activity.historyFileId);
            }
            // This is set before loading, because offline listing and the cache key both read this
            // id.
            activity.historyFileId = item.fileId;
            activity.loadDirectory(item.path);
        } else {
            activity.openOrDownload(item, position);
        }
    }
}
