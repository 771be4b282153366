/*
 * Keeps a clear button in step with an edit field's text: the button is shown when the text
 * becomes non-empty and hidden when it becomes empty.
 */
package cn.sybedor.android.openapi.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class ClearButtonWatcher implements TextWatcher{
	private ImageView clearButton;
	ClearButtonWatcher(ImageView clearButton){
		this.clearButton = clearButton;
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// TextUtils.isEmpty treats null and zero length alike. Only INVISIBLE and VISIBLE are
		// swapped, so a button set to GONE stays gone.
		if(!TextUtils.isEmpty(s)){
			if(clearButton.getVisibility() == View.INVISIBLE){
				clearButton.setVisibility(View.VISIBLE);
			}
		}else{
			if(clearButton.getVisibility() == View.VISIBLE){
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
