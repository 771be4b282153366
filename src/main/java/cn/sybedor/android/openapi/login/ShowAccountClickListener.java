package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

import cn.sybedor.android.openapi.SybedorApi;

/**
 * Asks the shared SybedorApi instance to start the Weibo sign-in.
 */
final class ShowAccountClickListener implements OnClickListener {
	private LoginUi owner;
	
	ShowAccountClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		SybedorApi.getInstance(owner.activity).loginWithWeibo();
	}
}
