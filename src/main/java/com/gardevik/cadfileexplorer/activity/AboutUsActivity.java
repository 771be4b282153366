/*
 * Shows the static about layout and does nothing else; it keeps no state and handles no input.
 */
package com.gardevik.cadfileexplorer.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gardevik.cadfileexplorer.R;

/**
 * A plain about screen.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
	}
}
