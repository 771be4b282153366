package cn.sybedor.android.openapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Bridges login callbacks to SybedorApi; a cancel is ignored, and an error shows a failure toast.
 */
final class AuthUiListener implements IUiListener {
    
    private SybedorApi owner;
    
    AuthUiListener(SybedorApi api) {
        owner = api;
    }
    
    public final void onComplete(JSONObject response) {
        SybedorApi.onAuthComplete(owner);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(UiError error) {
        SybedorApi.showMessage(owner, "授权失败");
    }

}
