/*
 * Click listener that calls LoginUi.handleBackPressed, so the click acts the same as the back
 * action.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

final class ResetClickListener implements OnClickListener {
	private LoginUi owner;
	
	ResetClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.handleBackPressed();
	}
}
