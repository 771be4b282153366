/*
 * Runs the network-facing screens against a StubServer that each test starts on a temporary
 * folder, where the server keeps what it receives. Tests drive the feedback form, update checks,
 * the about screen, the chat button and the statistics upload, and read the server's files back
 * through kept(). A test that stops the server sets the field to null so tearDown does not stop it
 * again; the stats test then starts a new server to show that queued records are sent later.
 */
package com.gardevik.cadfileexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.ViewGroup;
import android.widget.*;
import com.gardevik.cadfileexplorer.activity.*;
import com.gardevik.cadfileexplorer.stats.UserInfoDao;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import stubserver.StubServer;

/** Feedback, update checks, about and QQ chat, device statistics; against stubs/server. */
public class ServicesTest extends DeviceHost {
    /**
     * A fresh folder for each test holds the server's data files.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is up before the screen starts, so start-up checks reach it.
        server = StubServer.start(data.getRoot());
    }

    @After
    public void tearDown() {
        // Null when the test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    /** The lines the server kept in a file of its data folder. */
    private long kept(String name, String text) throws Exception {
        File file = new File(data.getRoot(), name);
        // Counts the lines that contain text, or 0 if the server never wrote the file; an empty
        // text counts every line.
        return file.exists() ? Files.readAllLines(file.toPath()).stream().filter(l -> l.contains(text)).count() : 0;
    }

    @Test
    public void feedback_refusesEmptyAndLongTexts_postsAGoodOne_andCopies() throws Exception {
        DefaultActivity main = start().get();
        main.findViewById(R.id.usersuggest).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The menu starts the feedback form with actionType set to suggest.
        assertEquals("suggest", intent.getStringExtra("actionType"));
        EditContentActivity form = Robolectric.buildActivity(EditContentActivity.class, intent).setup().get();
        EditText content = (EditText) form.findViewById(R.id.contentText);

        int toasts = ShadowToast.shownToastCount();
        // Submitting the empty form shows one toast.
        form.findViewById(R.id.submit).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // 141 x characters, one over the limit.
        content.setText(new String(new char[141]).replace('\0', 'x'));
        form.findViewById(R.id.submit).performClick();
        assertEquals("Feedback is limited to 140 characters.", ShadowToast.getTextOfLatestToast());
        settle();
        // settle() runs any queued upload, and the server's empty file shows neither refused text
        // was sent.
        assertEquals(0, kept("suggestions.jsonl", ""));

        form.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts non-empty text on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0);
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());

        content.setText("Please show layer names");
        ((EditText) form.findViewById(R.id.contactsInput)).setText("me@example.com");
        form.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The good text is thanked, the form closes, and the server keeps exactly one line with it
        // under suggestion.suggestion.
        assertEquals(1, kept("suggestions.jsonl", "\"suggestion.suggestion\":\"Please show layer names\""));
    }

    @Test
    public void update_startupCheckOffersTheMarket_andTheMenuAsksTheUpdateService() {
        DefaultActivity main = start().get();
        // The start-up check, run against the stub's default settings, has already shown the
        // update dialog.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available. Update now?", shadowOf(update).getMessage().toString());
        // The positive button starts a view intent to the market page.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=YOUR_PACKAGE_NAME&g_f=991653",
                shadowOf(main).getNextStartedActivity().getDataString());

        // The versions item asks the update service, and settle() lets its reply arrive as a
        // dialog.
        main.findViewById(R.id.versions).performClick();
        settle();
        assertEquals("Version 1.1 (2) is available.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void versionCheck_upToDateOrUnreachable_isToldInAToast() {
        // With the latest version code set to 1, the start-up check offers no update.
        server.settings().setProperty("latest.versionCode", "1");
        start();
        assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the next start's check fails and says so in a toast.
        server.stop();
        server = null;
        start();
        assertEquals("Network problem, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutScreen_andQqChatWithoutAChatApp() {
        DefaultActivity main = start().get();
        main.findViewById(R.id.aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The about layout's root: child 0 is the title, child 1 the description.
        ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("CAD File Explorer", ((TextView) screen.getChildAt(0)).getText().toString());
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().startsWith("Finds the AutoCAD"));

        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.qq).performClick();
        // The chat item sets the static qqAuth and, with no chat app installed, shows one toast.
        assertNotNull(DefaultActivity.qqAuth);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void stats_queuedWhileTheServerIsDown_sentWithTheNextUpload() throws Exception {
        server.stop();
        server = null;
        ActivityController<DefaultActivity> main = start();
        UserInfoDao queue = new UserInfoDao(RuntimeEnvironment.getApplication());
        // Started while the server was down, so the stats record stays queued in the local
        // UserInfoDao as one entry.
        assertEquals(1, queue.queryAll().size());

        server = StubServer.start(data.getRoot());
        // The restart uploads the queue and empties it, and each endpoint keeps one record with
        // the device id.
        restart(main);
        assertEquals(0, queue.queryAll().size());
        assertEquals(1, kept("stats-infosimple.jsonl", "deviceid"));
        assertEquals(1, kept("stats-infomulti.jsonl", "deviceid"));
        // Both uploads used https.
        assertEquals("https", server.scheme("stats.example/receiver/infosimple/fmandroid"));
        assertEquals("https", server.scheme("stats.example/receiver/infomulti/fmandroid"));
        queue.close();
    }
}
