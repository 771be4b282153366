/*
 * ListView that owns a single FileListAdapter created up front and routes changes through it,
 * notifying the adapter after each removal or replacement. setItems hands a new list to the
 * adapter and attaches it again. openArchive starts JieYaZipActivity with the archive's full path
 * and display name as extras.
 */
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

        setOverScrollMode(OVER_SCROLL_NEVER);

        // setAdapter is first called in setItems, so the list stays empty until then.
        this.adapter = new FileListAdapter(context);
    }

    public final FileListAdapter getFileAdapter() {
        return this.adapter;
    }

    public final void removeItem(FileItem item) {
        this.adapter.removeItem(item);
        this.adapter.notifyDataSetChanged();
    }

    public final void replaceItem(FileItem oldItem,
            FileItem newItem) {

        this.adapter.replaceItem(oldItem, newItem);

        this.adapter.notifyDataSetChanged();
    }

    public final void setKeyword(String text) {
        // No notification happens here; filterFiles calls setItems right after, which reattaches
        // the adapter.
        this.adapter.filterText = text;
    }

    public final void openArchive(String fullPath, String name) {
        Intent intent = new Intent();
        intent.setClass(getContext(), JieYaZipActivity.class);
        intent.putExtra("filefullPath", fullPath);
        intent.putExtra("displayText", name);

        getContext().startActivity(intent);
    }

    public final void setItems(List items) {
        this.adapter.setItems(items);

        setAdapter(this.adapter);
    }

    /**
     * Returns the owned adapter even before setItems has attached it.
     */
    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }
}
