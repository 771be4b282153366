/*
 * Touch handler for the guide image added by GuideOverlay: a touch in the bottom 12% of the view
 * removes the image, and every touch stores false under the first-launch key, so the guide is not
 * shown on later launches.
 */
package com.gardevik.cadfileexplorer.stats;

import android.view.MotionEvent;
import android.view.View;

final class GuideDismissListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int top = (int) event.getY();
		//触摸位置位于底部区域时移除引导图
		try {
			// E.g. for a 1000-pixel-high view only y above 880 removes the image; higher touches
			// still clear the flag.
			if (v.getHeight() * 0.88 < top) {
				GuideOverlay.guideContainer.removeView(GuideOverlay.guideImage);
			}
		} catch (Exception e) {
			GuideOverlay.guideContainer.removeView(GuideOverlay.guideImage);
		}
		//首次登陆标识为false
		GuideOverlay.prefsEditor.putBoolean(GuideOverlay.firstLoginKey, false);
		GuideOverlay.prefsEditor.commit();
		// Consumes the touch so views under the image do not receive it.
		return true;
	}
}
