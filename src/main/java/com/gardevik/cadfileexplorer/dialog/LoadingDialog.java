/*
 * ProgressDialog themed with R.style.dialog that replaces the default progress content with the
 * customprogressdialog layout once onCreate runs.
 */
package com.gardevik.cadfileexplorer.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.gardevik.cadfileexplorer.R;

public final class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customprogressdialog);
	}
}
