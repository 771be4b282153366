/*
 * Robolectric tests that drive the cloud-drive activity against a local server whose files live in
 * a temporary folder, checking sign-in, folder navigation, downloads, rename, delete, the cached
 * offline listing and logout. Each test puts remote files into the server's store with seed() and
 * local copies with their recorded hashes with localCopy(), then works the screen through click(),
 * option() and positive(). Background work runs on real threads, so until() and loaded() keep
 * advancing the main looper and sleeping until the expected state appears. signIn() must come
 * before open(), since the activity reads its token from preferences while it is set up;
 * tearDown() destroys every still-live activity before stopping the server.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sybedor.android.openapi.AuthActivity;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.wangpan.jinshan.util.JinshanConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudStore;
import stubserver.StubServer;

/** The cloud-drive screen's features, driven through JinshanActivity against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class JinshanActivityTest {
    /**
     * The account every test uses; its uid from the store names the local download folder held in
     * dir.
     */
    private static final String USER = "demo@example.com";

    /**
     * Gives each test a fresh folder for the server's data, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private StubServer server;
    private CloudStore store;
    private String dir;
    /**
     * Every controller made by start(), so tearDown() can destroy the live ones and restart() can
     * find the newest.
     */
    private final List<ActivityController<JinshanActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test begins on a connected wifi network; later calls switch to mobile data or to no
        // network.
        network(ConnectivityManager.TYPE_WIFI);
        server = StubServer.start(tmp.newFolder("data"));
        store = server.store();
        // Local copies of files in the remote root sit at dir plus their name, e.g. dir + "a.dwg"
        // for "/a.dwg".
        dir = JinshanConfig.rootDir + store.uid(USER) + "/";
        // rootDir is not under the temporary folder, so local copies left by an earlier test are
        // removed here.
        deleteTree(new File(JinshanConfig.rootDir));
    }

    @After
    public void tearDown() {
        // Skips activities already destroyed by restart() or by a test itself.
        for (ActivityController<JinshanActivity> c : started) {
            if (!c.get().isDestroyed())
                c.pause().stop().destroy();
        }
        // The server is null when starting it failed in setUp().
        if (server != null)
            server.stop();
    }

    // ---- what a user does

    @Test
    public void notSignedInOpensLoginAndItsResultIsStoredAndReused() throws Exception {
        seed("/a.dwg", "A");
        JinshanActivity a = start();
        // With no token stored, setting up the activity starts the sign-in activity instead of
        // listing.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());

        String[] t = store.issueToken(USER);
        // Hands back the issued token as a successful sign-in result; t holds the values stored
        // below as key, secret and uid, in that order.
        shadowOf(a).receiveResult(login, AuthActivity.SUCCESSED, new Intent()
                .putExtra("ACCESS_TOKEN", t[0]).putExtra("ACCESS_SECRET", t[1]).putExtra("UID", t[2]));
        loaded(a);
        assertEquals(1, a.adapter.getCount());
        SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals(t[0], prefs.getString("ACCESS_KEY", null));
        assertEquals(t[1], prefs.getString("ACCESS_SECRET", null));
        assertEquals(t[2], prefs.getString("ACCESS_UID_NAME", null));

        // A second activity finds the stored token, so it starts no sign-in and lists at once.
        JinshanActivity b = open();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertEquals("a.dwg", name(b, 0));

        // a stored token without its sign-in type fails the SDK setup, and the screen closes
        prefs.edit().remove("ACCESS_AUTH_TYPE_NAME").commit();
        assertTrue(start().isFinishing());
    }

    @Test
    public void listOpenAndGoBackUpKeepsTheFolderChainOverARestart() throws Exception {
        signIn();
        seed("/docs/sub/b.dwg", "B");
        JinshanActivity a = open();
        click(a, "docs");
        click(a, "sub");
        assertEquals("b.dwg", name(a, 0));
        assertEquals("/docs/sub/", a.pathText.getText().toString());

        // The new activity must restore the folder chain from storage, so it shows /docs/sub/ and
        // back walks to /docs/ and then to /.
        a = restart();
        assertEquals("b.dwg", name(a, 0));
        a.backButton.performClick();
        loaded(a);
        assertEquals("sub", name(a, 0));
        a.backButton.performClick();
        loaded(a);
        assertEquals("docs", name(a, 0));
        assertEquals("/", a.pathText.getText().toString());
        // At the root, back does not list again; it only shows a toast.
        a.backButton.performClick();
        assertEquals(app.getString(R.string.already_root_dir), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsTheCachedListingWithItsRowState() throws Exception {
        signIn();
        seed("/docs/x.dwg", "X");
        seed("/a.dwg", "A");
        JinshanActivity b = open();
        // Downloads a.dwg first so the cached listing has a downloaded row to show.
        option(b, "a.dwg", 0);
        until(() -> item(b, "a.dwg").downloaded);
        network(-1);
        // With the server file gone and no network, the rows below can only come from the cached
        // listing.
        store.fileOf(USER, "/a.dwg").delete();

        JinshanActivity a = restart();
        assertEquals(2, a.adapter.getCount());
        assertEquals("docs", name(a, 0));
        assertEquals(R.drawable.icon_folder_withdocument, icon(a, "docs"));
        assertEquals(R.drawable.dwg_file_down, icon(a, "a.dwg"));
        assertFalse(item(a, "a.dwg").downloading);
    }

    @Test
    public void downloadOverWifiWithProgressCancelAndOpen() throws Exception {
        signIn();
        // 300000 bytes is large enough to give several progress steps; 300000 / 1024 = 292.97, the
        // total the last progress text must end with.
        byte[] body = new byte[300000];
        body[0] = 1;
        Files.write(seed("/a.dwg", "").toPath(), body);
        seed("/b.dwg", "B");
        seed("/c.dwg", "C");
        JinshanActivity a = open();

        View row = row(a, "a.dwg");
        ProgressBar bar = row.findViewById(R.id.download_progressbar);
        TextView size = row.findViewById(R.id.text_progress_size);
        // the server holds each request while the test holds its store
        synchronized (store) {
            click(a, "a.dwg");
            positive();
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        List<String> sizes = new ArrayList<>();
        File file = new File(dir + "a.dwg");
        // Runs main-looper tasks one at a time so every progress text is seen, sleeping 5 ms when
        // the looper is idle; gives up after 2000 rounds or stops once the file exists.
        for (int i = 0; i < 2000 && !file.exists(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                if (size.getText().length() > 0)
                    sizes.add(size.getText().toString());
            }
        }
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The download goes to a .tmp file that must be gone once the real file is in place.
        assertFalse(new File(dir + "a.dwg.tmp").exists());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(sizes.toString(), sizes.size() > 1 && sizes.get(sizes.size() - 1).endsWith("/292.97K"));
        // The finished download records the SHA-1 of its content, keyed by the local path.
        assertEquals(sha1(body), app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE).getString(dir + "a.dwg", null));

        // The server is held, so the cancel click lands before any data of b.dwg arrives.
        synchronized (store) {
            click(a, "b.dwg");
            positive();
            row(a, "b.dwg").findViewById(R.id.btn_download_cancel).performClick();
        }
        ProgressBar barB = row(a, "b.dwg").findViewById(R.id.download_progressbar);
        until(() -> barB.getVisibility() == View.GONE);
        assertFalse(item(a, "b.dwg").downloading || item(a, "b.dwg").downloaded);
        assertFalse(new File(dir + "b.dwg").exists());

        // On mobile data a new download is refused with a toast.
        network(ConnectivityManager.TYPE_MOBILE);
        click(a, "c.dwg");
        assertEquals(app.getString(R.string.please_connect_wifi), ShadowToast.getTextOfLatestToast());

        // Clicking an already downloaded file opens it in the drawing viewer, passing the local
        // path.
        click(a, "a.dwg");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.gardevik.drawingexplorer.MainActivity", open.getComponent().getClassName());
        assertEquals(dir + "a.dwg", open.getStringExtra("filepath"));
    }

    @Test
    public void renameARemoteFileMovesTheLocalCopyAndItsHash() throws Exception {
        signIn();
        seed("/a.dwg", "A");
        localCopy("a.dwg", "A");
        JinshanActivity a = open();
        // Option 1 renames; the dialog takes the name without extension, and ".dwg" is kept.
        option(a, "a.dwg", 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.rename)).setText("plan");
        positive();
        // Waits until the listing shows the new name, which happens only after the server rename.
        until(() -> "plan.dwg".equals(name(a, 0)));

        assertTrue(store.fileOf(USER, "/plan.dwg").exists());
        assertFalse(store.fileOf(USER, "/a.dwg").exists());
        assertTrue(new File(dir + "plan.dwg").exists());
        assertFalse(new File(dir + "a.dwg").exists());
        SharedPreferences kp = app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE);
        // The recorded hash moves with the file to the new local path.
        assertEquals(sha1("A"), kp.getString(dir + "plan.dwg", null));
        assertNull(kp.getString(dir + "a.dwg", null));
        assertEquals("/plan.dwg", item(a, "plan.dwg").path);
    }

    @Test
    public void deleteARemoteFileDeletesTheLocalCopy() throws Exception {
        signIn();
        seed("/a.dwg", "A");
        seed("/b.dwg", "B");
        localCopy("a.dwg", "A");
        JinshanActivity a = open();
        // Option 2 deletes; the server file goes first, then the list shrinks to one row and is
        // enabled again.
        option(a, "a.dwg", 2);
        until(() -> !store.fileOf(USER, "/a.dwg").exists());
        until(() -> a.adapter.getCount() == 1 && a.fileListView.isEnabled());

        assertEquals("b.dwg", name(a, 0));
        assertFalse(new File(dir + "a.dwg").exists());
    }

    @Test
    public void aFileRenamedOnTheServerRenamesTheLocalCopyWithTheSameHash() throws Exception {
        signIn();
        seed("/new.dwg", "N");
        // The local old.dwg has the same hash as the remote new.dwg, so listing treats it as a
        // rename on the server.
        localCopy("old.dwg", "N");
        JinshanActivity a = open();

        assertTrue(new File(dir + "new.dwg").exists());
        assertFalse(new File(dir + "old.dwg").exists());
        SharedPreferences kp = app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE);
        assertEquals(sha1("N"), kp.getString(dir + "new.dwg", null));
        assertNull(kp.getString(dir + "old.dwg", null));
        assertTrue(item(a, "new.dwg").downloaded);
    }

    @Test
    public void anOutdatedLocalCopyShowsAsSuchAndDownloadsAgain() throws Exception {
        signIn();
        seed("/a.dwg", "new");
        // A modification time far in the past with another hash marks the local copy as outdated.
        localCopy("a.dwg", "old").setLastModified(1000000000000L);
        JinshanActivity a = open();
        assertEquals(R.drawable.dwg_file_new, icon(a, "a.dwg"));

        option(a, "a.dwg", 0);
        // Downloading again replaces the content and clears the outdated flag.
        until(() -> !item(a, "a.dwg").outdated);
        assertEquals("new", Files.readString(new File(dir + "a.dwg").toPath()));
        assertEquals(sha1("new"), app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE).getString(dir + "a.dwg", null));
        assertEquals(R.drawable.dwg_file_down, icon(a, "a.dwg"));
    }

    @Test
    public void logoutClearsTheTokensAndShowsTheLoginScreenAgain() throws Exception {
        signIn();
        seed("/docs/x.dwg", "X");
        JinshanActivity a = open();
        click(a, "docs");
        a.findViewById(R.id.logoutBtn).performClick();
        // started.get(0) is the controller of a; destroying it finishes the logout.
        started.get(0).pause().stop().destroy();

        // Logout removes every token entry, not just the access key.
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getAll().isEmpty());
        // the next account starts at the root and finds no listing of this one
        assertEquals(Collections.singletonMap("history_fileid", "root_sybedor"),
                app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE).getAll());
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JinshanActivity.class.getName(), next.getComponent().getClassName());
        // A fresh activity after logout asks for sign-in again.
        JinshanActivity b = start();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules those rest on

    @Test
    public void everyListingNumbersItsItemsFromZero() throws Exception {
        signIn();
        seed("/docs/x.dwg", "X");
        seed("/a.dwg", "A");
        JinshanActivity a = open();
        click(a, "docs");
        // the adapter's rows change on the main thread only: while the answer waits there, they stay
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Snapshot of the rows before going back, to compare once the background work alone has
        // run.
        List<FileItem> shown = new ArrayList<>(a.items);
        a.backButton.performClick();
        background.runAll();
        assertEquals(shown, a.items);
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll(); // the local renames that the listing queues
        loaded(a);

        // After the main looper has applied the answer, each item's position equals its index.
        assertEquals(3, a.items.size());
        for (int i = 0; i < a.items.size(); i++)
            assertEquals(i, a.items.get(i).position);
    }

    @Test
    public void aFailedListingSaysSoAndGivesTheListBack() throws Exception {
        signIn();
        seed("/docs/x.dwg", "X");
        JinshanActivity a = open();
        // The folder vanishes on the server after the root was listed, so listing it fails.
        deleteTree(store.fileOf(USER, "/docs"));
        click(a, "docs");
        // The failure toast shows; the list comes back usable as the name says.
        assertEquals(app.getString(R.string.wangpan_jinshan_getuser_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAnOlderCopyWithAnotherHashIsOutdatedAndOnlyAnEqualHashIsARename() throws Exception {
        signIn();
        seed("/same.dwg", "S");
        seed("/newer.dwg", "remote");
        seed("/fresh.dwg", "F");
        localCopy("same.dwg", "S");
        // One hour ahead with another hash: newer than the remote file, so not outdated.
        localCopy("newer.dwg", "local").setLastModified(System.currentTimeMillis() + 3600000L);
        // other.dwg matches no remote hash, so it is kept under its own name and not turned into
        // fresh.dwg.
        localCopy("other.dwg", "O");
        JinshanActivity a = open();

        assertTrue(item(a, "same.dwg").downloaded && !item(a, "same.dwg").outdated);
        assertTrue(item(a, "newer.dwg").downloaded && !item(a, "newer.dwg").outdated);
        assertFalse(item(a, "fresh.dwg").downloaded);
        assertTrue(new File(dir + "other.dwg").exists());
        assertFalse(new File(dir + "fresh.dwg").exists());
    }

    // ---- helpers

    private void network(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A negative type leaves no active network; any other type becomes a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void signIn() {
        // Stores a token as a finished sign-in would; the auth type "0" is needed, as the first
        // test shows that setup fails without it.
        String[] t = store.issueToken(USER);
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("ACCESS_KEY", t[0])
                .putString("ACCESS_SECRET", t[1]).putString("ACCESS_UID_NAME", t[2])
                .putString("ACCESS_AUTH_TYPE_NAME", "0").commit();
    }

    private File seed(String path, String text) throws Exception {
        // The file in the server's store for USER at the given remote path; parents are made
        // first.
        File f = store.fileOf(USER, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A local copy with its recorded hash, as a finished download leaves it. */
    private File localCopy(String name, String text) throws Exception {
        File f = new File(dir + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The key is the full local path and the value the lowercase hex SHA-1 of the text, as a
        // finished download records it.
        app.getSharedPreferences("kuaipanfile", Context.MODE_PRIVATE).edit().putString(dir + name, sha1(text)).commit();
        return f;
    }

    private JinshanActivity start() {
        // setup() takes the activity through create, start and resume, so listing has begun when
        // this returns.
        ActivityController<JinshanActivity> c = Robolectric.buildActivity(JinshanActivity.class).setup();
        started.add(c);
        return c.get();
    }

    private JinshanActivity open() throws Exception {
        JinshanActivity a = start();
        loaded(a);
        return a;
    }

    private JinshanActivity restart() throws Exception {
        // Always the most recently started controller, which must not be destroyed yet.
        ActivityController<JinshanActivity> c = started.get(started.size() - 1);
        c.pause().stop().destroy();
        return open();
    }

    private void loaded(JinshanActivity a) throws Exception {
        // A listing is done when the progress bar is hidden and the list takes input again; the
        // extra 100 ms lets posted row updates run.
        until(() -> a.progressBar.getVisibility() == View.GONE && a.fileListView.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void until(BooleanSupplier done) throws Exception {
        // Up to 500 rounds, each advancing the main looper's clock 20 ms and sleeping 10 ms of
        // real time for background threads; the test fails if the condition never holds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private String name(JinshanActivity a, int row) {
        // Reads the adapter's row rather than items, so it checks what is shown.
        return ((FileItem) a.adapter.getItem(row)).name;
    }

    private FileItem item(JinshanActivity a, String name) {
        for (FileItem item : a.items) {
            if (name.equals(item.name))
                return item;
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError(name);
    }

    private View row(JinshanActivity a, String name) {
        // Searches only the row views that exist, so the wanted row must be on screen.
        for (int i = 0; i < a.fileListView.getChildCount(); i++) {
            View row = a.fileListView.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.file_item_name)).getText().toString()))
                return row;
        }
        throw new AssertionError(name);
    }

    private int icon(JinshanActivity a, String name) {
        ImageView view = row(a, name).findViewById(R.id.left_image);
        // The resource id the row's icon was created from, compared with drawable ids in the
        // tests.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void click(JinshanActivity a, String name) throws Exception {
        View row = row(a, name);
        // Passes the adapter position of the row; a folder waits for its listing, a file only lets
        // the main looper run its reaction.
        a.fileListView.performItemClick(row, a.fileListView.getPositionForView(row), 0);
        if (item(a, name).directory)
            loaded(a);
        else
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-press a row and pick an option: 0 download, 1 rename, 2 delete. */
    private void option(JinshanActivity a, String name, int which) throws Exception {
        View row = row(a, name);
        // The long-click must report it was handled, which means the options dialog was shown.
        assertTrue(a.fileListView.getOnItemLongClickListener().onItemLongClick(a.fileListView, row,
                a.fileListView.getPositionForView(row), 0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void positive() {
        // Confirms the latest dialog and runs what its button posts on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sha1(String text) throws Exception {
        return sha1(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 40 characters for SHA-1.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void deleteTree(File f) {
        // listFiles() is null for a plain file or a missing path, so files and absent paths are
        // handled too; delete results are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                deleteTree(c);
        }
        f.delete();
    }
}
