package com.xiaomi.channel.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi open-auth SDK's AuthorizeActivity (Xiaomi sign-in; a vendor jar no
 * registry serves), written from its callers XiaomiAuthHelper and LoginUi (the manifest declares it
 * for the action com.xiaomi.openauth.action.AUTH). Xiaomi sign-in is not rebuilt: the activity
 * decides at once and finishes. By default the user declines (RESULT_CANCEL, extra
 * error_description "access_denied"); only a test's own call to
 * {@link #approveNextAuthorize(String)} makes the next one approve as the identity it gives
 * (RESULT_SUCCESS with access_token and mac_key minted here, expires_in, mac_algorithm), which
 * the AuthorizeApi stand-in then knows.
 */
public class AuthorizeActivity extends Activity {

    public static final int RESULT_SUCCESS = 0x1001;
    public static final int RESULT_FAIL = 0x1002;
    public static final int RESULT_CANCEL = 0x1003;

    private static String approvedUserId;
    /** access_token -> {userId, mac_key} of every approval. */
    static final Map<String, String[]> minted = new HashMap<String, String[]>();

    /** Test hook: the next authorization (only that one) is approved as userId. */
    public static synchronized void approveNextAuthorize(String userId) {
        approvedUserId = userId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String userId;
        synchronized (AuthorizeActivity.class) {
            userId = approvedUserId;
            approvedUserId = null;
        }
        if (userId == null) {
            data.putExtra("error_description", "access_denied");
            setResult(RESULT_CANCEL, data);
        } else {
            String accessToken = mint();
            String macKey = mint();
            synchronized (minted) {
                minted.put(accessToken, new String[] {userId, macKey});
            }
            data.putExtra("access_token", accessToken);
            data.putExtra("expires_in", "7776000");
            data.putExtra("mac_key", macKey);
            data.putExtra("mac_algorithm", "HmacSha1");
            setResult(RESULT_SUCCESS, data);
        }
        finish();
    }

    private static String mint() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
