/*
 * Click handler for a row's open button that marks it with the icon_isselect image and shows a
 * FileItemEditor for the row's FileSizeEntry, list view and click handler.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

import com.gardevik.cadfileexplorer.R;

final class FileItemOpenListener implements View.OnClickListener {
  final FileItemView itemView;
  
  FileItemOpenListener(FileItemView view)
  {
    this.itemView = view;
  }
  
  @Override
  public final void onClick(View view)
  {
    FileSizeEntry fileEntry = (FileSizeEntry)this.itemView.fileEntry;
    this.itemView.openButton.setImageResource(R.drawable.icon_isselect);
    new FileItemEditor(this.itemView.getContext(), (FileBrowserListView)this.itemView.fileView, fileEntry, this.itemView.clickHandler).show();
  }
}
