/*
 * Feeds the activity's file items to a list view and hides the first entry, so adapter position p
 * shows list index p+1. Each row reuses a ViewHolder cached in the view's tag and shows the
 * progress widgets only while its item is downloading. It picks an icon from the file and download
 * flags, and the cancel button of a file row reports the row's adapter position back to the
 * activity.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;

import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {
    JinshanActivity activity;
    private ArrayList items;

    public FileListAdapter(ArrayList arrayList, JinshanActivity jinshanActivity) {
        this.items = arrayList;
        this.activity = jinshanActivity;
    }

    /**
     * Only the list reference is replaced; the view redraws only after the adapter is notified of
     * the change.
     */
    public final void setItems(ArrayList arrayList) {
        this.items = arrayList;
    }

    // The first entry of the list is not shown.
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size() - 1;
    }

    public final Object getItem(int i) {
        if (this.items == null) {
            return null;
        }
        // Shifted by one to match getCount: position 0 returns list entry 1.
        return this.items.get(i + 1);
    }

    public final long getItemId(int i) {
        return 0;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. Recycled rows get their
        // holder back from the tag instead.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.jinshan_list, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.file_item_name);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.left_image);
            viewHolder.cancelButton = (ImageView) view.findViewById(R.id.btn_download_cancel);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
            viewHolder.progressSizeText = (TextView) view.findViewById(R.id.text_progress_size);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        FileItem item = (FileItem) this.items.get(i + 1);
        viewHolder.nameText.setText(item.name);

        // Visibility is set in both branches because a recycled row may still show the widgets of
        // an earlier downloading item.
        if (item.downloading) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressSizeText.setVisibility(View.VISIBLE);
            viewHolder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressSizeText.setVisibility(View.GONE);
            viewHolder.cancelButton.setVisibility(View.GONE);
        }

        // A downloaded and outdated file gets dwg_file_new, a downloaded current file
        // dwg_file_down, a file not yet downloaded img_dwg, and a folder the folder icon.
        if (item.isFile) {
            if (item.downloaded) {
                if (item.outdated) {
                    viewHolder.iconView.setImageResource(R.drawable.dwg_file_new);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.dwg_file_down);
                }
            } else {
                viewHolder.iconView.setImageResource(R.drawable.img_dwg);
            }
            // The listener gets adapter position i, not list index i+1.
            viewHolder.cancelButton.setOnClickListener(new CancelDownloadClickListener(this, i));
        } else {
            viewHolder.iconView.setImageResource(R.drawable.icon_folder_withdocument);
        }

        return view;
    }
}
