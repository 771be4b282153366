/*
 * Click listener that switches the owner LoginUi to its login page through showLoginPage.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

final class ToggleClickListener implements OnClickListener {
	private LoginUi owner;
	
	ToggleClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.showLoginPage();
	}
}
