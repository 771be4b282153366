/*
 * Builds and shows the confirmation window for deleting one file from the browser list. The
 * constructor inflates the layout, finds its views, wires one shared click listener and picks the
 * title by whether a drawing is open. show() then creates the PopupWindow over the list view and
 * attaches the dismiss and key listeners. The listeners reach back into this object's
 * package-visible fields (item, listView, popupWindow, handler, resolver, checkbox) to do the
 * work.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;

public final class DeletePopup
{
	/**
	 * Value of Message.what posted to handler whenever the window closes; set to 2 here and read
	 * by DeletePopupDismissListener.
	 */
	int dismissMessage;
	
	Handler handler;

	private Button confirmButton;
	private Button cancelButton;
	private Context context;
	private RelativeLayout operateLayout;
	CheckBox deleteLocalCheckBox;
	
	FileSizeEntry item;
	
	ContentResolver resolver;
	private TextView titleView;
	
	PopupWindow popupWindow;
	
	View view;
	FileBrowserListView listView;
	
	public DeletePopup(Context ctx, FileBrowserListView lView, FileSizeEntry fItem, Handler popupHandler){
		dismissMessage = 2;
		
		context = ctx;
		item = fItem;
		handler = popupHandler;
		listView = lView;
		
		resolver = ctx.getContentResolver();
		
		// Inflated with no parent, so the PopupWindow created in show() supplies the window size
		// instead of a container.
		view = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_delete_editor, null);
		confirmButton = (Button) view.findViewById(R.id.btn_ok);
		cancelButton = (Button) view.findViewById(R.id.btn_cancle);
		operateLayout = (RelativeLayout) view.findViewById(R.id.opearView);
		titleView = (TextView) view.findViewById(R.id.titie3);
		deleteLocalCheckBox = (CheckBox)view.findViewById(R.id.delete_locFile);
		
		operateLayout.setFocusable(true);
		operateLayout.setFocusableInTouchMode(true);
		// Alpha runs from 0 to 255, so 130 leaves the dimmed background about half transparent.
		operateLayout.getBackground().setAlpha(130);
		
		// One listener serves the OK button, the cancel button and the background, telling them
		// apart by view id.
		DeletePopupClickListener deletePopupListener = new DeletePopupClickListener(this);
		confirmButton.setOnClickListener(deletePopupListener);
		cancelButton.setOnClickListener(deletePopupListener);
		operateLayout.setOnClickListener(deletePopupListener);
		
		// With a drawing open the checkbox is shown and decides whether the file on disk is
		// deleted too; otherwise it is hidden and the title is given a fixed height of 120 pixels.
		if (GApplication.getInstance().openInDrawing) {
			titleView.setText(R.string.confirm_deleteFileCurrent);
			deleteLocalCheckBox.setVisibility(View.VISIBLE);
		} else {	
			titleView.setText(R.string.confirm_deleteFile);
			deleteLocalCheckBox.setVisibility(View.GONE);
			titleView.setHeight(120);
		}
	}

	public final void show() {
		
		// popupWindow is null until this runs, and every listener calls popupWindow.dismiss(), so
		// show() must come before any interaction.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new DeletePopupDismissListener(this));
		
		// operateLayout was made focusable in touch mode in the constructor so that it can receive
		// the back key handled here.
		operateLayout.setOnKeyListener(new DeletePopupKeyListener(this));
	}
}
