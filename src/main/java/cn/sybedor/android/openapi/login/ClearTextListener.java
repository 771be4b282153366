/*
 * A click listener that empties a fixed EditText; the View passed to onClick is never read, so the
 * same listener can be set on any button.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

/**
 * Clears the one EditText it was given.
 */
final class ClearTextListener implements OnClickListener {
	private EditText editText;
	
	ClearTextListener(EditText editText){
		this.editText = editText;
	}
	
	@Override
	public void onClick(View v) {
		editText.setText("");
	}
}
