package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardevik.cadfileexplorer.activity.JieYaZipActivity;

import java.util.List;

public class FileBrowserListView extends ListView {

    private FileListAdapter adapter;

    public FileBrowserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingCacheEnabled(false);

        // 2 is View.OVER_SCROLL_NEVER.
        setOverScrollMode(2);

        this.adapter = new FileListAdapter(context);
    }

    public final FileListAdapter getFileAdapter() {
        return this.adapter;
    }

    /**
     * Despite the name, this removes the item from the adapter.
     */
    public final void addItem(FileItem paramFileItem) {
        this.adapter.removeItem(paramFileItem);
        this.adapter.notifyDataSetChanged();
    }

    public final void replaceItem(FileItem paramFileItem1,
            FileItem paramFileItem2) {

        this.adapter.replaceItem(paramFileItem1, paramFileItem2);

        this.adapter.notifyDataSetChanged();
    }

    public final void setKeyword(String text) {
        this.adapter.filterText = text;
    }

    public final void openArchive(String fullPath, String name) {
        Intent intent = new Intent();
        intent.setClass(getContext(), JieYaZipActivity.class);
        intent.putExtra("filefullPath", fullPath);
        intent.putExtra("displayText", name);

        getContext().startActivity(intent);
    }

    /**
     * Reattaching the adapter on every update also resets the scroll position.
     */
    public final void setItems(List paramList) {
        this.adapter.setItems(paramList);

        setAdapter(this.adapter);
    }

    /**
     * Returns the wrapped adapter even before setAdapter has been called.
     */
    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }
}
