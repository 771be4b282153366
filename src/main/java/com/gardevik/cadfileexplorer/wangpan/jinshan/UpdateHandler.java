package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;

final class UpdateHandler extends Handler {
    final JinshanActivity activity;

    UpdateHandler(JinshanActivity jinshanActivity) {
        this.activity = jinshanActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // For what 1, arg1 is an adapter position, which is offset by one from the items
                // list.
                FileItem fileItem = (FileItem) activity.adapter.getItem(message.arg1);
                activity.showItemOptions(fileItem, message.arg1);
                return;
            case 2:
                // For what 2, arg2 indexes the items list directly. Items that are downloaded and
                // not outdated need no progress update.
                if (activity.items.get(message.arg2).downloaded && !activity.items.get(message.arg2).outdated) {
                    return;
                }
                int firstPos = activity.fileListView.getFirstVisiblePosition();
                int lastPos = activity.fileListView.getLastVisiblePosition();
                // The adapter skips the first entry of the item list.
                int visiblePos = message.arg2 - 1;
                if (firstPos <= visiblePos && visiblePos <= lastPos) {
                    View itemView = activity.fileListView.getChildAt(visiblePos - firstPos);
                    if (!((TextView) itemView.findViewById(R.id.file_item_name)).getText().toString().equals(activity.items.get(message.arg2).name)) {
                        // If the row at the computed slot shows another name, the items index is
                        // tried as an adapter position instead.
                        itemView = activity.fileListView.getChildAt(message.arg2 - firstPos);
                    }
                    if (itemView != null) {
                        activity.updateDownloadProgress(message, itemView);
                        return;
                    }
                    return;
                }
                // Rows scrolled out of view are handled without touching a row view.
                activity.onDownloadFinished(message);
                return;
            case 3:
                // arg1 above 100 means failure, exactly 100 means done, anything else is progress.
                if (message.arg1 > 100) {
                    // A missing sync task means the message is ignored. Only failure and
                    // completion reset the sync state.
                    if (activity.syncTask != null) {
                        activity.syncTask.onFailure();
                        JinshanActivity.resetSyncState(activity);
                        return;
                    }
                    return;
                } else if (message.arg1 == 100) {
                    if (activity.syncTask != null) {
                        activity.syncTask.onComplete();
                        JinshanActivity.resetSyncState(activity);
                        return;
                    }
                    return;
                } else if (activity.syncTask != null) {
                    activity.syncTask.onProgress(message.arg1);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
