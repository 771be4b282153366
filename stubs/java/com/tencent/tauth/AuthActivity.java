package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Tencent SDK's AuthActivity (a vendor jar no registry serves): the activity the
 * manifest declares for the scheme tencentYOUR_QQ_APP_ID, which LoginUi probes to offer QQ sign-in.
 * Opened on its own it has nothing to hand back and closes.
 */
public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
