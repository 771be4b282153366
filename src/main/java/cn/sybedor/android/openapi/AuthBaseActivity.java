package cn.sybedor.android.openapi;

import android.app.Activity;

/**
 * Base of AuthActivity: a plain Activity.
 */
public abstract class AuthBaseActivity extends Activity {
}
