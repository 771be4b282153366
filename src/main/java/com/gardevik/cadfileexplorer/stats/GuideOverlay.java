/*
 * Shows a full-screen guide image over an Activity the first time that Activity calls showGuide. A
 * boolean key per Activity class, kept in the named preferences file, records whether the guide is
 * still pending. showGuide seeds that key to true and adds the image; GuideDismissListener later
 * writes false and removes the image through the static fields kept here.
 */
package com.gardevik.cadfileexplorer.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardevik.cadfileexplorer.R;

/**
 * 新功能加入时引导界面<br>
 * Activity中增加方法showGuide即可，传入Activity自身和SharedPreferences名称，<br>
 * 需要在布局中指定id为defaultguide的控件；<br>
 * 引导界面为R.drawable.guide
 * 
 */
public final class GuideOverlay {
	/**
	 * Shared with GuideDismissListener and overwritten on every showGuide call.
	 */
	static SharedPreferences.Editor prefsEditor;
	static String firstLoginKey;
	static FrameLayout guideContainer;
	static ImageView guideImage;
	
	/**
	 * 显示新功能引导界面
	 * 
	 * @param context
	 * @param prefsName 首次登陆标识为boolean类型
	 */
	public static void showGuide(Context context, String prefsName) {
		GuideDismissListener guideDismissListener = new GuideDismissListener();
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The Activity's class name plus a suffix, so each Activity keeps its own flag in the same
		// file.
		firstLoginKey = context.getClass().getName() + "_firstLogin";
		if (!prefs.contains(firstLoginKey)) {
			prefsEditor.putBoolean(firstLoginKey, true);
			prefsEditor.commit();
		}
		// True from the first call until the guide image has been touched once.
		boolean isFirstLaunch = prefs.getBoolean(firstLoginKey, true);
		if (isFirstLaunch) {
			// The context must be an Activity whose layout contains R.id.defaultguide; the image
			// is added only when the root view is a FrameLayout, otherwise nothing is shown.
			View container = ((Activity) context).findViewById(R.id.defaultguide).getRootView();
			if (container instanceof FrameLayout) {
				guideContainer = (FrameLayout) container;
				guideImage = new ImageView(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						                          FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
				guideImage.setImageResource(R.drawable.guide);
				guideImage.setOnTouchListener(guideDismissListener);
				guideContainer.addView(guideImage);
			}
		}
	}
}
