/*
 * Shows a read-only window with one file's name, path, size and time over the browser list. The
 * constructor inflates the layout and fills the text views from the FileSizeEntry at once; show()
 * builds the PopupWindow and attaches the dismiss and back-key listeners. On closing,
 * DetailsPopupDismissListener reports dismissMessage, plus payload when that value is 3, to the
 * supplied handler.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;

public final class DetailsPopup
{
	/**
	 * Set to 2 here; when some other code sets it to 3, the dismiss listener also attaches payload
	 * to the message.
	 */
	int dismissMessage;
	
	/**
	 * Sent as Message.obj only when dismissMessage is 3.
	 */
	String payload;
	
	Handler handler;

	private Context context;
	private RelativeLayout operateLayout;
	private FileSizeEntry item;
    
	private TextView nameView;
    private TextView pathView;
    private TextView sizeView;
    private TextView timeView;
	
	PopupWindow popupWindow;
	
	private View view;
	private FileBrowserListView listView;
	
	public DetailsPopup(Context ctx, FileBrowserListView lView, FileSizeEntry fItem, Handler popupHandler){
		dismissMessage = 2;
		
		context = ctx;
		item = fItem;
		handler = popupHandler;
		listView = lView;
		
		view = ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_details_editor, null);
		operateLayout = (RelativeLayout) view.findViewById(R.id.opearView);
		
		operateLayout.setFocusable(true);
		operateLayout.setFocusableInTouchMode(true);
		operateLayout.getBackground().setAlpha(130);
				
		nameView = (TextView)view.findViewById(R.id.file_name);
        pathView = (TextView)view.findViewById(R.id.file_path);
        sizeView = (TextView)view.findViewById(R.id.file_size);
        timeView = (TextView)view.findViewById(R.id.file_time);
        
		nameView.setText(item.name);
		
		// The path is shown relative as DrawingOpener computes it rather than as the absolute
		// item.path.
		String filePathText = DrawingOpener.getRelativePath(view.getContext(), item.path);
        // The last character of the relative path is cut off before display; an empty relative
        // path would make substring(0, -1) throw StringIndexOutOfBoundsException.
        pathView.setText(view.getContext().getString(R.string.file_path)+ filePathText.substring(0, filePathText.length() - 1));
        // The size is appended as the raw long with no unit, so 2048 prints as the label followed
        // by 2048.
        sizeView.setText(view.getContext().getString(R.string.file_size)+ item.getSize());
        timeView.setText(view.getContext().getString(R.string.file_time)+ item.dateText);
		
		// Only the dimmed background gets a click listener; the text views themselves react to
		// nothing.
		OpearViewClickListener detailsPopupListener = new OpearViewClickListener(this);
		operateLayout.setOnClickListener(detailsPopupListener);
	}

	public final void show() {
		
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new DetailsPopupDismissListener(this));
		
		operateLayout.setOnKeyListener(new DetailsPopupKeyListener(this));
	}

	/**
	 * Requires show() to have run first, since popupWindow is created there.
	 */
	public final void dismissPopup() {
		popupWindow.dismiss();
	}
}
