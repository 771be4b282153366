/*
 * Opens an AutoCompleteTextView's suggestion list when the view is clicked, but only when its
 * adapter holds items; clicks on any other kind of view do nothing.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;

final class DropdownClickListener implements OnClickListener{
	@Override
	public void onClick(View view) {
		if(view instanceof AutoCompleteTextView){
			if(!((AutoCompleteTextView)view).getAdapter().isEmpty()){
			   ((AutoCompleteTextView)view).showDropDown();
			}
		}
	}
}
