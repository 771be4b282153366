/*
 * Handles registration. The sign-up email and password go through the same validateLoginInput
 * check as login; on success the email field is saved as the account and SybedorApi.register is
 * called.
 */
package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.openapi.SybedorApi;

final class RegisterClickListener implements OnClickListener {
	private LoginUi owner;
	
	RegisterClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		String email = LoginUi.getRegisterEmailText(owner);
		String passwd = LoginUi.getRegisterPasswordText(owner);
		// Rejected input saves nothing and sends no request.
		if(owner.validateLoginInput(email,passwd)){
			AccountPrefs.saveAccount(owner.activity, owner.registerEmailInput);
			SybedorApi.getInstance(owner.activity).register(email,passwd);
		}
	}
}
