/*
 * Builds the sort-order popup from the view_order_editor layout and marks the order held in
 * GApplication.sortOrder by showing one arrow icon and tagging it with that code. Clicks go to a
 * shared OrderEditorClickListener, which reads those tags, writes a new sortOrder and notifies
 * handler. The popup window exists only after show is called, and the listeners that dismiss it
 * depend on that.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.R;

public final class OrderEditorPopup {
	private View.OnClickListener clickListener;
	private FileBrowserListView listView;
	/**
	 * Null until show runs; the click, key and dismiss listeners all call dismiss on it.
	 */
	PopupWindow popup;
	private Context context;
	private RelativeLayout orderView;
	private View contentView;
	/**
	 * When set, each icon's tag holds the current sort code for its row, and
	 * OrderEditorClickListener compares it to decide whether to reverse the direction.
	 */
	ImageView timeOrderIcon;
	ImageView nameOrderIcon;
	ImageView typeOrderIcon;
	/**
	 * Receives what 0 after a new sort order is chosen.
	 */
	Handler handler;
	private RelativeLayout nameOrderItem;
	private RelativeLayout timeOrderItem;
	private RelativeLayout typeOrderItem;

	public OrderEditorPopup(Context context, FileBrowserListView listView,
			Handler handler) {
		this.clickListener = new OrderEditorClickListener(this);
		this.listView = listView;
		this.context = context;
		this.handler = handler;
		this.contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_order_editor, null);
		this.orderView = (RelativeLayout) this.contentView
				.findViewById(R.id.view_order);
		this.nameOrderItem = (RelativeLayout) this.contentView
				.findViewById(R.id.orderby_name);
		this.timeOrderItem = (RelativeLayout) this.contentView
				.findViewById(R.id.orderby_time);
		this.typeOrderItem = (RelativeLayout) this.contentView
				.findViewById(R.id.orderby_type);

		this.nameOrderIcon = (ImageView) this.contentView
				.findViewById(R.id.order_name);
		this.timeOrderIcon = (ImageView) this.contentView
				.findViewById(R.id.order_time);
		this.typeOrderIcon = (ImageView) this.contentView
				.findViewById(R.id.order_type);
		this.orderView.setFocusable(true);
		this.orderView.setFocusableInTouchMode(true);
		// An alpha of 130 out of 255 leaves the background about half transparent.
		this.orderView.getBackground().setAlpha(130);

		// A tap on the backdrop outside the rows reaches the view_order case and only dismisses.
		this.orderView.setOnClickListener(this.clickListener);

		this.nameOrderItem.setOnClickListener(this.clickListener);
		this.timeOrderItem.setOnClickListener(this.clickListener);
		this.typeOrderItem.setOnClickListener(this.clickListener);

		// Codes map to rows and arrows as follows: 1 name down, 2 name up, 3 time up, 4 time down,
		// 5 type down, 6 type up. Any other value shows no icon and leaves every tag null, so a
		// click picks each row's default.
		if (GApplication.getInstance().sortOrder == 1) {
			this.nameOrderIcon.setBackgroundResource(R.drawable.icon_down);
			this.nameOrderIcon.setTag(Integer.valueOf(1));
			this.nameOrderIcon.setVisibility(View.VISIBLE);
		} else if (GApplication.getInstance().sortOrder == 2) {
			this.nameOrderIcon.setBackgroundResource(R.drawable.icon_up);
			this.nameOrderIcon.setTag(Integer.valueOf(2));
			this.nameOrderIcon.setVisibility(View.VISIBLE);
		} else if (GApplication.getInstance().sortOrder == 3) {
			this.timeOrderIcon.setBackgroundResource(R.drawable.icon_up);
			this.timeOrderIcon.setTag(Integer.valueOf(3));
			this.timeOrderIcon.setVisibility(View.VISIBLE);
		} else if (GApplication.getInstance().sortOrder == 4) {
			this.timeOrderIcon.setBackgroundResource(R.drawable.icon_down);
			this.timeOrderIcon.setTag(Integer.valueOf(4));
			this.timeOrderIcon.setVisibility(View.VISIBLE);
		} else if (GApplication.getInstance().sortOrder == 5) {
			this.typeOrderIcon.setBackgroundResource(R.drawable.icon_down);
			this.typeOrderIcon.setTag(Integer.valueOf(5));
			this.typeOrderIcon.setVisibility(View.VISIBLE);
		} else if (GApplication.getInstance().sortOrder == 6) {
			this.typeOrderIcon.setBackgroundResource(R.drawable.icon_up);
			this.typeOrderIcon.setTag(Integer.valueOf(6));
			this.typeOrderIcon.setVisibility(View.VISIBLE);
		}
	}

	public final void show() {
		// The true argument makes the window focusable from creation, so the Back key reaches the
		// content view's key listener.
		this.popup = new PopupWindow(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Placed at offset 0,0 in the window that holds listView, stretched to full width.
		this.popup.showAtLocation(this.listView, Gravity.NO_GRAVITY, 0, 0);
		this.popup.setFocusable(true);
		this.popup.setOutsideTouchable(true);
		this.popup.setOnDismissListener(new OrderEditorDismissListener(this));
		this.contentView.setOnKeyListener(new OrderEditorKeyListener(this));
	}
}
