/*
 * Supplies images for Html text in DrawingFilesView, reading each image source as a numeric
 * resource id.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class DrawableImageGetter implements Html.ImageGetter
{
	final DrawingFilesView filesView;
	
	DrawableImageGetter(DrawingFilesView view) {
		filesView = view;
	}

	public final Drawable getDrawable(String source) {

		// The source string must be a decimal resource id, such as the text form of an R.drawable
		// constant; anything else makes parseInt throw NumberFormatException.
		Drawable drawable = filesView.getResources().getDrawable(Integer.parseInt(source));
        // Html needs explicit bounds to lay out the image; using the intrinsic size draws it at
        // its natural dimensions.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        
        return drawable;
	}
}
