/*
 * A button drawn on the arrow icon with white text, whose minimum width and padding are given in
 * dp and converted by dpToPx using the system display density, read once when the class loads.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;

import com.gardevik.cadfileexplorer.R;

public final class ArrowButton extends Button {
	public static final float density;

	public ArrowButton(Context context) {
		super(context);
		setBackgroundResource(R.drawable.icon_arrow);
		setMinWidth(dpToPx(110));
		setHeight(200);
		setTextColor(Color.parseColor("#ffffff"));
		setTextSize(18);
		setPadding(dpToPx(10), 0, dpToPx(15), 0);
		setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast truncates, so 15 dp at density 1.5
	 * gives 22.5 + 0.5 = 23.
	 */
	public static int dpToPx(int value) {
		return (int) (value * density + 0.5F);
	}

	static {
		density = Resources.getSystem().getDisplayMetrics().density;
	}
}
