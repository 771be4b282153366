package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Clears the input fields through LoginUi.
 */
final class ClearClickListener implements OnClickListener {
	private LoginUi owner;
	
	ClearClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		LoginUi.clearInputs(owner);
	}
}
