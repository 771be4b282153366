/*
 * Builds the action popup for one file entry. The constructor inflates the layout, titles it with
 * the entry name and points all five clickable views at one EditorClickListener. show() then opens
 * the window over the list. The listeners share this object's package fields: a click sets state
 * and may create a follow-up popup, and the dismiss listener then reports state and position to
 * the handler.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;

/**
* @Description: 点击FileItem来编辑操作的内容视图    
 * 
 */
public final class FileItemEditor
{
	private Button cancelButton;
	Context context;
	Handler handler;
	int position;
	FileBrowserListView listView;
	FileSizeEntry item;
	PopupWindow popupWindow;
	String filePath;
	/**
	 * The default 2 is what gets reported when the popup closes without any button, for example by
	 * the back key or an outside touch.
	 */
	int state = 2;
	private View contentView;
	private TextView titleView;
	private Button renameButton;
	private Button moreButton;
	private Button deleteButton;
	private RelativeLayout operaView;
	DeletePopup deleteOperation;
	RenameEditorPopup renameOperation;
	DetailsPopup moreOperation;

	public FileItemEditor(Context context, FileBrowserListView listView, FileSizeEntry item, Handler handler)
	{
		this.context = context;
		this.listView = listView;
		this.item = item;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.view_fileitem_editor, null);
		this.titleView = (TextView) this.contentView.findViewById(R.id.tvTitle);
		this.titleView.setText(this.item.name);
		this.cancelButton = (Button) this.contentView.findViewById(R.id.btn_cancle);
		this.renameButton = (Button) this.contentView.findViewById(R.id.btn_rename);
		this.moreButton = (Button) this.contentView.findViewById(R.id.mores);
		this.deleteButton = (Button) this.contentView.findViewById(R.id.btn_delete);
		this.operaView = (RelativeLayout) contentView.findViewById(R.id.opearView);
		// Making the backdrop focusable, including in touch mode, lets it receive the back key
		// handled by EditorKeyListener.
		this.operaView.setFocusable(true);
		this.operaView.setFocusableInTouchMode(true);
		// An alpha of 130 out of 255 leaves the backdrop about half transparent.
		this.operaView.getBackground().setAlpha(130);
		View.OnClickListener listener = new EditorClickListener(this);
		this.cancelButton.setOnClickListener(listener);
		this.moreButton.setOnClickListener(listener);
		this.deleteButton.setOnClickListener(listener);
		this.renameButton.setOnClickListener(listener);
		this.operaView.setOnClickListener(listener);
	}

	public final void show()
	{
		// A new window is built on every call. popupWindow must be set before any click reaches
		// EditorClickListener, which dismisses it.
		popupWindow = new PopupWindow(this.contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(this.listView, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new EditorDismissListener(this));
		this.operaView.setOnKeyListener(new EditorKeyListener(this));
	}
}
