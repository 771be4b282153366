/*
 * Launcher screen. onCreate starts a fade-in on the splash view with a listener built with this
 * activity, and openDefaultActivity moves on to the main screen.
 */
package com.gardevik.cadfileexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardevik.cadfileexplorer.R;

/**
 * The launcher: plays a short animation, then opens the main screen.
 */
public class GSplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
		animation.setAnimationListener(new SplashAnimationListener(this));
		findViewById(R.id.splash).startAnimation(animation);
	}

	final void openDefaultActivity() {
		startActivity(new Intent(this, DefaultActivity.class));
		// Finishing takes the splash off the back stack, so Back from the main screen does not
		// show it again.
		finish();
	}
}
