/*
 * Runs the SDK's login screen from the request JinshanActivity sends when it starts, against an
 * in-process server with its own data folder for each test. Each test taps views found by their
 * text and submits the two fields. It waits for results that come back through the main looper,
 * then checks toasts, result codes and what the server and JinshanActivity's preferences hold.
 * assertSignedInToJinshan carries a successful sign-in through AuthActivity's delivery to itself
 * and back into JinshanActivity's onActivityResult.
 */
package cn.sybedor.android.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sybedor.android.sdk.exception.ErrorCode;
import cn.sybedor.android.sdk.exception.ErrorReason;

import com.gardevik.cadfileexplorer.wangpan.jinshan.JinshanActivity;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.connect.auth.QQAuth;
import com.xiaomi.channel.openauth.AuthorizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The SDK's login screen as the cloud-drive screen opens it (JinshanActivity.onCreate ->
 * startAuthForResult), against the in-process replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Gives each test a new empty folder, so accounts from one test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private JinshanActivity jinshan;
    private ShadowActivity.IntentForResult authRequest;
    private ActivityController<AuthActivity> auth;

    @Before
    public void setUp() throws Exception {
        // Starts the server on a new data folder for each test.
        server = StubServer.start(tmp.newFolder("data"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        jinshan = Robolectric.buildActivity(JinshanActivity.class).setup().get();
        // Building JinshanActivity is what sends the login request; the test keeps it to rebuild
        // AuthActivity and to answer JinshanActivity later.
        authRequest = shadowOf(jinshan).getNextStartedActivityForResult();
        // The same start is also recorded in the plain started list. It is taken off here so a
        // later await sees only the delivery.
        shadowOf(jinshan).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), authRequest.intent.getComponent().getClassName());
        auth = Robolectric.buildActivity(AuthActivity.class, authRequest.intent).setup();
    }

    @After
    public void tearDown() {
        // The server is null here if StubServer.start threw.
        if (server != null) server.stop();
    }

    @Test
    public void loginPageShowsAllowedButtonsAndBackCancels() {
        // All four login buttons must be on the first page.
        for (String button : new String[] {"QQ登录", "微博登录", "小米登录", "快盘登录"}) {
            assertNotNull(button, find(screen(), button));
        }
        tap("快盘登录");
        assertNotNull(find(screen(), "金山快盘登录"));
        assertNotNull(find(screen(), "授权并登录"));

        // The first Back leaves the password form for the chooser page and reports the key as
        // handled. The second Back finishes the screen with CANCELED.
        assertTrue(auth.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(find(screen(), "选择以下方式登录金山快盘"));
        auth.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(auth.get().isFinishing());
        assertEquals(AuthActivity.CANCELED, shadowOf(auth.get()).getResultCode());
    }

    @Test
    public void passwordSignIn() throws Exception {
        tap("快盘登录");
        // An invalid address, and then a five-character password, are each refused with a toast.
        submit("not-an-email", "demo1234", "授权并登录");
        assertEquals("请输入有效的邮箱地址", ShadowToast.getTextOfLatestToast());
        submit("demo@example.com", "12345", "授权并登录");
        assertEquals("请输入有效的密码", ShadowToast.getTextOfLatestToast());

        // A wrong password is rejected by the server in the background, so the toast has to be
        // awaited.
        submit("demo@example.com", "wrong-password", "授权并登录");
        assertEquals(errorText(ErrorCode.MSG202_LOGIN_FAIL), awaitToast());

        submit("demo@example.com", "demo1234", "授权并登录");
        assertSignedInToJinshan();

        // A new login page offers the account in the drop-down.
        auth = Robolectric.buildActivity(AuthActivity.class, authRequest.intent).setup();
        tap("快盘登录");
        AutoCompleteTextView account = (AutoCompleteTextView) fields().get(0);
        assertEquals("demo@example.com", account.getAdapter().getItem(0));
    }

    @Test
    public void signUpThenSignedIn() throws Exception {
        tap("快盘登录");
        tap("注册");
        // An address that already has an account gives the conflict error.
        submit("demo@example.com", "another1", "注册并授权");
        assertEquals(errorText(ErrorCode.MSG202_ACCOUNT_CONFLICT), awaitToast());

        submit("new.user@example.com", "newpass1", "注册并授权");
        assertSignedInToJinshan();
        // The server now holds the new account with the password typed.
        assertTrue(server.store().checkPassword("new.user@example.com", "newpass1"));
    }

    @Test
    public void thirdPartySignInDeclinedThenApproved() throws Exception {
        // No approval is queued yet, so each third-party button ends in the same failure toast.
        for (String button : new String[] {"QQ登录", "微博登录", "小米登录"}) {
            tap(button);
            // This provider answers through a separate activity whose result has to be passed
            // back.
            if (button.equals("小米登录")) answerXiaomi();
            assertEquals(button, "授权失败", awaitToast());
        }

        // Each approval is queued before its tap. AuthActivity is rebuilt after each success,
        // because a success finishes it.
        QQAuth.approveNextLogin("qq-user");
        tap("QQ登录");
        assertSignedInToJinshan();
        auth = Robolectric.buildActivity(AuthActivity.class, authRequest.intent).setup();
        WeiboAuth.approveNextAuthorize("weibo-user");
        tap("微博登录");
        assertSignedInToJinshan();
        auth = Robolectric.buildActivity(AuthActivity.class, authRequest.intent).setup();
        AuthorizeActivity.approveNextAuthorize("xiaomi-user");
        tap("小米登录");
        answerXiaomi();
        assertSignedInToJinshan();
        // Each identity became a cloud account through its bind call.
        for (String identity : new String[] {"qq:qq-user", "sina:weibo-user", "xiaomi:xiaomi-user"}) {
            // addAccount returns false for an identity that already exists, which shows that each
            // bind call created one.
            assertFalse(identity, server.store().addAccount(identity, null));
        }
    }

    @Test
    public void deliveryForAnotherRoundIsRefused() {
        // A delivery whose auth state belongs to another round is refused: the screen finishes
        // with FAILED.
        auth.newIntent(new Intent(auth.get(), AuthActivity.class)
                .putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "token").putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "secret")
                .putExtra(AuthActivity.EXTRA_UID, "1").putExtra(AuthActivity.EXTRA_AUTH_STATE, "another-round"));
        assertTrue(auth.get().isFinishing());
        assertEquals(AuthActivity.FAILED, shadowOf(auth.get()).getResultCode());
    }

    /** The Xiaomi stand-in's activity answers at once; its result goes back to AuthActivity. */
    private void answerXiaomi() {
        // Takes AuthActivity's pending request and clears its copy from the plain list. It builds
        // the activity that was asked for and feeds that activity's result code and intent back to
        // AuthActivity.
        ShadowActivity.IntentForResult started = shadowOf(auth.get()).getNextStartedActivityForResult();
        shadowOf(auth.get()).getNextStartedActivity();
        Activity xiaomi = Robolectric.buildActivity(AuthorizeActivity.class, started.intent).setup().get();
        shadowOf(auth.get()).receiveResult(started.intent, shadowOf(xiaomi).getResultCode(),
                shadowOf(xiaomi).getResultIntent());
    }

    /** The sign-in hands token, secret and uid to AuthActivity, which returns them to JinshanActivity. */
    private void assertSignedInToJinshan() throws Exception {
        // The sign-in ends with AuthActivity starting itself with token, secret and uid. The test
        // waits for that intent, then hands it back with newIntent.
        Intent delivered = await(() -> shadowOf(auth.get()).getNextStartedActivity());
        assertEquals(AuthActivity.class.getName(), delivered.getComponent().getClassName());
        auth.newIntent(delivered);
        assertTrue(auth.get().isFinishing());
        assertEquals(AuthActivity.SUCCESSED, shadowOf(auth.get()).getResultCode());
        // (receiveResult would look the request up by the intent's filter, which the delivery
        // to AuthActivity itself shares.)
        shadowOf(jinshan).callOnActivityResult(authRequest.requestCode, AuthActivity.SUCCESSED,
                shadowOf(auth.get()).getResultIntent());
        SharedPreferences prefs = jinshan.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        // The token that was delivered is stored under ACCESS_KEY, and the secret and uid are also
        // stored and not empty.
        assertEquals(delivered.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN), prefs.getString("ACCESS_KEY", null));
        for (String key : new String[] {"ACCESS_KEY", "ACCESS_SECRET", "ACCESS_UID_NAME"}) {
            assertFalse(key, prefs.getString(key, "").isEmpty());
        }
    }

    private void submit(String account, String password, String button) {
        List<EditText> fields = fields();
        fields.get(0).setText(account);
        // the password as a keyboard types it, through the field's input connection
        fields.get(1).setText("");
        // Clearing first makes commitText replace the password rather than add to text from an
        // earlier submit.
        fields.get(1).onCreateInputConnection(new EditorInfo()).commitText(password, 1);
        tap(button);
    }

    private String errorText(int code) {
        // The message text the app shows for an error code, resolved from AuthActivity's
        // resources.
        return ErrorReason.getReason(auth.get().getResources(), code);
    }

    private static String awaitToast() throws Exception {
        return await(ShadowToast::getTextOfLatestToast);
    }

    /** Runs the main looper until the background request has answered. */
    private static <T> T await(Callable<T> result) throws Exception {
        // Up to 1000 rounds of idling the looper and sleeping 10 ms, about 10 s, until the
        // callable returns something other than null.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    private View screen() {
        return auth.get().getWindow().getDecorView();
    }

    /** A link is tapped itself; a LoginUi button is the round view under its text. */
    private void tap(String text) {
        View label = find(screen(), text);
        assertNotNull(text, label);
        // Clears the last toast, so awaitToast cannot return one left from an earlier tap.
        ShadowToast.reset();
        // When the label is not clickable, the first child of its grandparent is clicked instead.
        View target = label.isClickable() ? label : ((ViewGroup) label.getParent().getParent()).getChildAt(0);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<EditText> fields() {
        List<EditText> found = new ArrayList<EditText>();
        collect(screen(), found);
        return found;
    }

    private static void collect(View v, List<EditText> found) {
        if (v instanceof EditText) found.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    private static View find(View v, String text) {
        // EditTexts are skipped, so text typed into a field never matches a label.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
