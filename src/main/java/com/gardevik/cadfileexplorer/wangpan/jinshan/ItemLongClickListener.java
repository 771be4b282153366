/*
 * On a long press of a file row, it shows a toast when Wi-Fi is not connected. Otherwise it asks
 * the activity to send a progress message for that position, unless the row's progress bar is
 * already showing.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.stats.NetworkChecker;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final JinshanActivity activity;

    ItemLongClickListener(JinshanActivity jinshanActivity) {
        this.activity = jinshanActivity;
    }

    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
        FileItem fileItem = (FileItem) activity.adapter.getItem(i);
        if (!fileItem.isFile) {
            // Folders return false, so the long press is not consumed.
            return false;
        }
        if (!NetworkChecker.isWifiConnected(activity)) {
            Toast.makeText(activity, "wifi", Toast.LENGTH_LONG).show();
        } else if (((ProgressBar) view.findViewById(R.id.download_progressbar)).getVisibility() != View.VISIBLE) {
            activity.sendProgressMessage(i);
        }

        return true;
    }
}
