package com.gardevik.cadfileexplorer.activity;

import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Per-row view cache stored as a view tag. path and state are read back by the click listeners.
  */
 final class FileItemHolder {


     final FileListAdapter adapter;

     FileItemHolder(FileListAdapter filelistadapter)
     {
         super();
         adapter = filelistadapter;
     }
     String path;
     TextView fileNameView;
     TextView fileSizeView;
     TextView fileTimeView;
     ImageView iconView;
     String state;
 }
