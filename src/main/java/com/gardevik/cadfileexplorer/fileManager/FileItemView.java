/*
 * Renders one file browser row. The constructor inflates the row layout, fills in the name and
 * date, and chooses the icon, size and open button from the entry's order and extension. The open
 * button listener and a MoreIconHandler are both given this view. highlight() later rewrites the
 * name as HTML to mark a search match.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.R;

import java.util.Locale;

/**  
 * @Description:带文件信息的Item及点击操作  
 * 
 */
public final class FileItemView extends RelativeLayout
{

	private TextView nameView;
	private TextView timeView;
	private TextView sizeView;
	private ImageView iconView;
	View fileView;
	FileItem fileEntry;
	ImageView openButton;
	Handler clickHandler;

	public FileItemView(Context context, FileItem item, View view)
	{
		super(context);
		this.fileEntry = item;
		this.fileView = view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_fileitem, this);
		this.nameView = (TextView) findViewById(R.id.file_name);
		this.timeView = (TextView) findViewById(R.id.file_time);
		this.iconView = (ImageView) findViewById(R.id.icon);
		this.openButton = (ImageView) findViewById(R.id.open);
		this.sizeView = (TextView) findViewById(R.id.file_size);
		this.nameView.setSingleLine();
		// Long names are cut in the middle so both the start and the extension stay visible.
		this.nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		this.nameView.setText(this.fileEntry.name);
		this.timeView.setText(this.fileEntry.dateText);
		// Order 0 is a folder, so it gets no open button and no size. INVISIBLE rather than GONE
		// keeps their space in the layout.
		if (this.fileEntry.order == 0)
		{
			this.iconView.setBackgroundResource(R.drawable.icon_folder_withdocument);
			this.openButton.setVisibility(View.INVISIBLE);
			this.sizeView.setText("");
			this.sizeView.setVisibility(View.INVISIBLE);
		}
		else
		{
			// Extension checks are case-insensitive, so Plan.DWG gets the dwg icon.
			if (this.fileEntry.name.toLowerCase().endsWith(".dwg"))
			{
				this.iconView.setBackgroundResource(R.drawable.img_dwg);
			}
			else if (this.fileEntry.name.toLowerCase().endsWith(".dxf"))
			{
				this.iconView.setBackgroundResource(R.drawable.img_dxf);
			}
			else if (this.fileEntry.name.toLowerCase().endsWith(".rar"))
			{
				this.iconView.setBackgroundResource(R.drawable.img_rar);
			}
			else if (this.fileEntry.name.toLowerCase().endsWith(".zip"))
			{
				this.iconView.setBackgroundResource(R.drawable.img_zip);
			}
			else
			{
				this.iconView.setBackgroundResource(R.drawable.icon_unknow);
			}
			this.openButton.setVisibility(View.VISIBLE);
			// Any entry whose order is not 0 must be a FileSizeEntry, which sets order 1, or this
			// cast throws.
			FileSizeEntry sizeEntry = (FileSizeEntry) this.fileEntry;
			this.sizeView.setText(sizeEntry.getSize());
		}
		this.openButton.setOnClickListener(new FileItemOpenListener(this));
		this.clickHandler = new MoreIconHandler(this);
	}

	/**
	 * @Description: 文件名称匹配高亮
	 * @param keyword
	 */
	public final void highlight(String keyword)
	{
		String text = this.nameView.getText().toString();
		String lowerCaseText = text.toLowerCase(Locale.getDefault());
		// Both sides are lowercased, as the filter compares them. Only the first match is highlighted.
		int index = lowerCaseText.indexOf(keyword.toLowerCase(Locale.getDefault()), 0);
		if (index != -1)
		{
			// For the name Plan.DWG and keyword dwg, index is 5 and endIndex is 8. This gives
			// Plan. followed by a red DWG and an empty tail.
			int endIndex = index + keyword.length();
			// Each part is HTML-escaped so characters such as < or & in the name don't break the
			// markup.
			String highlightText = TextUtils.htmlEncode(text.substring(0, index)) + "<font color='red'>" + TextUtils.htmlEncode(text.substring(index, endIndex)) + "</font>" + TextUtils.htmlEncode(text.substring(endIndex, text.length()));
			this.nameView.setText(Html.fromHtml(highlightText));
		}
	}

}
