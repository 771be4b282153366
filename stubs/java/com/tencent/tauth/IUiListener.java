package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent SDK's sign-in listener (a vendor jar no registry serves), written from
 * its implementer AuthUiListener.
 */
public interface IUiListener {
    void onComplete(JSONObject response);

    void onCancel();

    void onError(UiError error);
}
