/*
 * Dialog shell that applies the R.style.MyDialog theme and inflates the v2_dialog_base layout in
 * onCreate, so callers can find its buttons by id after show().
 */
package com.gardevik.cadfileexplorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.gardevik.cadfileexplorer.R;

public final class BaseDialog extends Dialog {
	Context context;

	public BaseDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_base);
	}
}
