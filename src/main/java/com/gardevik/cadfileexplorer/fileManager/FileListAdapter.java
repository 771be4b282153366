/*
 * Feeds FileItem rows to a list view, building a FileItemView for each position and highlighting
 * filterText in it when that text is not empty. Counts and lookups read items, and after setItems
 * with a list, items and filteredItems refer to the same list object.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardevik.cadfileexplorer.GApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private List filteredItems;
    private LayoutInflater inflater;
    boolean enabled;
    String filterText;

    public FileListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.enabled = true;
        this.filterText = "";
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Matches by reference, not by path, and stops at the first hit. The openInDrawing flag picks
     * which list to walk, and after setItems with a list both names point to one object, so either
     * branch removes from that list.
     */
    public final void removeItem(FileItem item) {
        Iterator iterator = this.items.iterator();
        Iterator filteredIterator = this.filteredItems.iterator();
        FileItem current;
        if (GApplication.getInstance().openInDrawing) {
            while (filteredIterator.hasNext()) {
                current = (FileItem) filteredIterator.next();
                if (item == current) {
                    filteredIterator.remove();
                    break;
                }
            }

        } else {
            while (iterator.hasNext()) {
                current = (FileItem) iterator.next();
                if (item == current) {
                    iterator.remove();
                    break;

                }
            }
        }
    }

    /**
     * Matches by path string, so a different FileItem object with the same path is also replaced,
     * and every matching position receives newItem.
     */
    public final void replaceItem(FileItem oldItem, FileItem newItem) {
        for (int i = 0; i < this.items.size(); i++) {
            FileItem targetItem = (FileItem) this.items.get(i);
            if (targetItem.path.equals(oldItem.path)) {
                this.items.set(i, newItem);
            }
        }
    }

    /**
     * A non-null list is shared, not copied, so later edits by the caller show in the adapter;
     * null instead empties the lists already held.
     */
    public final void setItems(List list) {
        if (list == null) {
            this.items.clear();
            this.filteredItems.clear();
        } else {
            this.items = list;
            this.filteredItems = list;
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int i) {
        return this.items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view argument is ignored, so each call constructs a fresh FileItemView.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        FileItemView fileitemview = new FileItemView(this.context, (FileItem) this.items.get(i), viewgroup);

        if (this.filterText.length() > 0) {
            fileitemview.highlight(this.filterText);
        }

        return fileitemview;
    }
}
