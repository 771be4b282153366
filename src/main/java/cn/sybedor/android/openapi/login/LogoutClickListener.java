package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

import cn.sybedor.android.openapi.SybedorApi;

/**
 * Starts the QQ sign-in through the shared SybedorApi instance for the owner's activity.
 */
final class LogoutClickListener implements OnClickListener {
	private LoginUi owner;
	
	LogoutClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		SybedorApi.getInstance(owner.activity).loginWithQQ();
	}
}
