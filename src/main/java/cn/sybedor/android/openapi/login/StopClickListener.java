package cn.sybedor.android.openapi.login;

import android.view.View;
import android.view.View.OnClickListener;

import cn.sybedor.android.openapi.SybedorApi;

/**
 * Asks the shared SybedorApi instance to start the Xiaomi sign-in.
 */
final class StopClickListener implements OnClickListener {
	private LoginUi owner;
	
	StopClickListener(LoginUi owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		SybedorApi.getInstance(owner.activity).loginWithXiaomi();
	}
}
