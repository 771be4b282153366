/*
 * Acts only on messages whose what is 2, switching the item view's open button image to the more
 * icon; other codes do nothing.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.os.Handler;
import android.os.Message;

import com.gardevik.cadfileexplorer.R;

final class MoreIconHandler extends Handler {
	final FileItemView itemView;

	MoreIconHandler(FileItemView itemview) {
		itemView = itemview;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 2:
			itemView.openButton.setImageResource(R.drawable.icon_more);
			break;
		}
	}
}
