/*
 * Horizontally scrolling breadcrumb bar that redirects addView and removal calls into an inner
 * horizontal LinearLayout, so setPath can rebuild the path buttons in place. Each button carries a
 * tag made of full path, colon and depth, and all of them share one NavigationClickListener.
 * setPath then posts the scrollToEnd runnable so it runs after layout.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.gardevik.cadfileexplorer.R;

import java.io.File;

public class FileNavigationBar extends HorizontalScrollView {

	OnPathSelectedListener listener;

	View.OnClickListener pathClickListener = new NavigationClickListener(this);

	LinearLayout pathContainer;

	Runnable scrollToEnd = new ScrollToEndRunnable(this);

	/**
	 * Offset that gives the shown segments depths 1 through parentCount. Example:
	 * /storage/emulated/0/cad with parentCount 1 splits into 5 parts, rootDepth is 3, and the one
	 * button "cad" gets the tag /storage/emulated/0/cad:1.
	 */
	private int rootDepth;

	public FileNavigationBar(Context context) {
		super(context);
		init();
	}

	public FileNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FileNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private Button createPathButton(String name, String fullPath, int depth) {
		ArrowButton button = new ArrowButton(getContext());
		button.setText(name);
		// The first button uses the SDcards string as both its text and its path, with depth 0.
		button.setTag(fullPath + ":" + depth);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(pathClickListener);
		button.setBackgroundResource(R.drawable.btn_path);
		return button;
	}

	/**
	 * pathContainer must exist before setPath, because the overridden addView and removeAllViews
	 * write to it. super.addView puts the container into the scroll view itself.
	 */
	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setSmoothScrollingEnabled(true);
		pathContainer = new LinearLayout(getContext());
		pathContainer.setGravity(Gravity.CENTER_VERTICAL);
		pathContainer.setOrientation(LinearLayout.HORIZONTAL);
		setPath("", 0);
		super.addView(pathContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void setListener(OnPathSelectedListener listener) {
		this.listener = listener;
	}

	public final void setPath(String path, int parentCount) {
		removeAllViews();
		// For an empty path, as in init, parentCount is 0, so only the SDcards button is added.
		String[] parts = path.split(File.separator);
		rootDepth = parts.length - parentCount - 1;
		removeAllViews();
		String segmentPath = "";
		addView(createPathButton(getContext().getString(R.string.SDcards),
				getContext().getString(R.string.SDcards), 0));
		if (parentCount > 0) {
			int count = parts.length;
			int startLevel = count - parentCount;
			for (int i = startLevel; i < count; i++) {
				String currentLevel = parts[i];
				segmentPath = "";
				// Each segment path is rebuilt from part 0, skipping empty parts such as the one
				// before a leading separator.
				for (int j = 0; j <= i; j++) {
					if (!TextUtils.isEmpty(parts[j])) {
						segmentPath += (File.separator + parts[j]);
					}
				}
				addView(createPathButton(currentLevel, segmentPath, i - rootDepth));
			}
		}
		post(scrollToEnd);
	}

	@Override
	public void addView(View child) {
		pathContainer.addView(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		pathContainer.addView(child, params);
	}

	@Override
	public void removeAllViews() {
		pathContainer.removeAllViews();
	}

	@Override
	public void removeView(View view) {
		pathContainer.removeView(view);
	}
}
