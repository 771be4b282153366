/*
 * Click listener that forwards every click to LoginUi's static showSignUpPage, passing the LoginUi
 * it was built with.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the sign-up page (the "注册" link).
 */
final class ClearClickListener implements OnClickListener {
	private LoginUi owner;
	
	ClearClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		LoginUi.showSignUpPage(owner);
	}
}
