/*
 * Holds the child views of one file row, so getView looks them up only once.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
    TextView nameText;
    ImageView iconView;
    ImageView cancelButton;
    ProgressBar progressBar;
    TextView progressSizeText;
}
