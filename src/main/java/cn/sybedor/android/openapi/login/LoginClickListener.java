/*
 * Handles the login button. It reads the account and password from LoginUi, and when
 * validateLoginInput accepts them, it saves the account field, hides the soft keyboard and starts
 * login through the shared SybedorApi instance.
 */
package cn.sybedor.android.openapi.login;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

import cn.sybedor.android.AccountPrefs;
import cn.sybedor.android.openapi.SybedorApi;

final class LoginClickListener implements OnClickListener{
	private LoginUi owner;
	LoginClickListener(LoginUi owner){
		this.owner = owner;
	}
	@Override
	public final void onClick(View view) {
		String account = LoginUi.getAccountText(owner);
		String passwd = LoginUi.getPasswordText(owner);
		// Rejected input stops here, so nothing is saved and no request is sent.
		if(owner.validateLoginInput(account,passwd)){
			AccountPrefs.saveAccount(owner.activity, owner.accountInput);
			InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token comes from the clicked view's window, so the keyboard is hidden for the
			// window that holds the button.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			SybedorApi.getInstance(owner.activity).login(account, passwd);
		}
	}
}
