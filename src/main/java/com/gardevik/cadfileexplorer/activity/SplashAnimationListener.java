/*
 * Animation listener for the splash screen. It calls openDefaultActivity on GSplashActivity only
 * when the animation ends. Its start and repeat callbacks do nothing, so the next screen appears
 * only after the animation finishes.
 */
package com.gardevik.cadfileexplorer.activity;

import android.view.animation.Animation;

	final class SplashAnimationListener implements Animation.AnimationListener {
		
		final GSplashActivity activity;
		
		SplashAnimationListener(GSplashActivity gsplashactivity)
	    {
	        super();
	        activity = gsplashactivity;
	    }
		
	    public final void onAnimationEnd(Animation animation) {
	        activity.openDefaultActivity();
	    }

		public final void onAnimationRepeat(Animation animation) {
			
		}

		public final void onAnimationStart(Animation animation) {
			
		} 
	}
