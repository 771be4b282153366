/*
 * Backs a list view with ArchiveEntry objects from a list supplied by the caller, which it reads
 * but never changes. getView inflates list_item only when no recycled row is offered, stores the
 * child views in a FileItemHolder tag, then fills in the name, formatted size, state and path for
 * the position. Folders, marked by state 1, get a folder icon and a hidden size. Other rows get a
 * DWG, DXF or unknown icon chosen by the lowercased name's extension. Click listeners read the
 * path back from the holder.
 */
package com.gardevik.cadfileexplorer.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.fileManager.ArchiveEntry;
import com.gardevik.cadfileexplorer.stats.FileSizeFormatter;

import java.util.List;

/**
 * Shows a list of ArchiveEntry entries, reusing row views through a FileItemHolder kept in each
 * view's tag.
 */
public final class FileListAdapter extends BaseAdapter {


	public FileListAdapter(List list, Context context) {
		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so getCount and getView always see the caller's current
		// contents; each element is cast to ArchiveEntry and must be one.
		items = list;
		this.context = context;
	}

	private LayoutInflater inflater;
	private List items;
	private Context context;
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int i) {
		return items.get(i);
	}

	public final long getItemId(int i) {
		// The position itself serves as the row id.
		return i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		FileItemHolder fileitemholder;
		if(view == null)
		{
			fileitemholder = new FileItemHolder(this);
			view = inflater.inflate(R.layout.list_item, null);
			fileitemholder.fileNameView = (TextView)view.findViewById(R.id.file_name);
			fileitemholder.fileSizeView = (TextView)view.findViewById(R.id.file_size);
			fileitemholder.fileTimeView = (TextView)view.findViewById(R.id.file_time);
			fileitemholder.iconView = (ImageView)view.findViewById(R.id.icon);
			view.setTag(fileitemholder);
		} else
		{
			fileitemholder = (FileItemHolder)view.getTag();
		}
		
		String fileName = ((ArchiveEntry)items.get(i)).getName();
		
		fileitemholder.fileNameView.setText(fileName);
		fileitemholder.fileNameView.setSingleLine();
		fileitemholder.fileNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		fileitemholder.fileSizeView.setText(FileSizeFormatter.formatSize(((ArchiveEntry)items.get(i)).getSize()));
		// Visibility is reset on every bind because a recycled row may come from a folder row that
		// hid its size.
		fileitemholder.fileSizeView.setVisibility(View.VISIBLE);
		fileitemholder.state = String.valueOf(((ArchiveEntry)items.get(i)).getState());
		fileitemholder.path = ((ArchiveEntry)items.get(i)).getPath();
		
		if(((ArchiveEntry)items.get(i)).getState() == 1)
		{
			fileitemholder.iconView.setBackgroundResource(R.drawable.icon_folder_withdocument);
			fileitemholder.fileSizeView.setVisibility(View.INVISIBLE);
		}else if(fileName.toLowerCase().endsWith(".dwg")) {
	          fileitemholder.iconView.setBackgroundResource(R.drawable.img_dwg);
	     } else if(fileName.toLowerCase().endsWith(".dxf")) {
	    	  fileitemholder.iconView.setBackgroundResource(R.drawable.img_dxf);
	     }
	     else {
	    	 fileitemholder.iconView.setBackgroundResource(R.drawable.icon_unknow);
	     }
		
		return view;
	}

}
