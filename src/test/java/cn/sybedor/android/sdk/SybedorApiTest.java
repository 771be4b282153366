/*
 * Drives SybedorAPI end to end under Robolectric against a StubServer that keeps each user's files
 * in a temporary folder through its CloudStore. setUp starts the server, issues a token for one
 * user and builds the client from it, so every test begins authorised; tearDown stops the server
 * and puts back the OAuth clock that errorTextAndClock shifts. Tests seed files straight into the
 * store, call the API, then check the returned models or read the store's files back. Failures go
 * through assertFails, which compares both the KscException's code and its localised reason.
 */
package cn.sybedor.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import cn.sybedor.android.R;
import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.log.ReportFactoryTest;
import cn.sybedor.android.openapi.AuthSession;
import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.exception.ErrorReason;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.sdk.handler.ServerUrls;
import cn.sybedor.android.sdk.model.RequestTokenResult;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.oauth.Session;
import cn.sybedor.android.utils.OAuthTimeUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudStore;
import stubserver.StubServer;

/** The public calls of SybedorAPI, each as the app makes it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SybedorApiTest {
    /**
     * The one account every test works as; setUp issues its token and seed writes its files.
     */
    private static final String USER = "demo@example.com";

    /**
     * Fresh for each test, it holds the server's data folder and the local download and upload
     * files, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private CloudStore store;
    private Application app;
    /**
     * As issueToken returns it: index 0 is the token key, 1 its secret, and 2 the user id, which
     * the tests parse as a long.
     */
    private String[] token;
    private SybedorAPI api;

    /** Progress as a transfer listener of the app reports it. */
    static final class Progress extends IKscTransferListener.KscTransferListener {
        /**
         * Running totals of the reported lengths, kept apart so one instance can count a download
         * and an upload, as transfers does. Offsets are ignored, so a sum equals the file size
         * only when each range is reported once.
         */
        long got;
        long sent;

        @Override
        public void onDataReceived(long offset, long len) {
            got += len;
        }

        @Override
        public void onDataSended(long offset, long len) {
            sent += len;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before the server and the client exist, so it is in place for every call the
        // tests make.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each test gets its own server, rooted in a new data folder under tmp.
        server = StubServer.start(tmp.newFolder("data"));
        store = server.store();
        // Issued before the client is built, so api starts with a valid access token pair.
        token = store.issueToken(USER);
        api = client(token[0], token[1]);
    }

    @After
    public void tearDown() {
        server.stop();
        // errorTextAndClock sets the OAuth clock an hour back. Resetting it here keeps that skew
        // out of later tests, and @After runs even when a test fails midway.
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis());
    }

    /** As JinshanActivity builds it: the app's key pair, a stored token pair (or none), the root. */
    private SybedorAPI client(String key, String secret) {
        // Every client shares this app key pair; only the token pair varies. A null key gives a
        // session with no token pair, which tokensAndAccount uses to expect a KscRuntimeException.
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        AuthSession session = key == null ? new AuthSession(appKeyPair, Session.Root.SYBEDOR)
                : new AuthSession(appKeyPair, new AccessTokenPair(key, secret), Session.Root.SYBEDOR);
        return new SybedorAPI(app, session);
    }

    /**
     * Writes the text as UTF-8 straight into the store's file for USER at path, creating parent
     * folders, so the API sees the file without an upload. metadata expects such a file at rev 1.
     */
    private File seed(String path, String text) throws Exception {
        File f = store.fileOf(USER, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Passes only when the call throws a KscException whose code equals code and whose localised
     * reason matches ErrorReason's text for that code. A normal return fails the test, and
     * exceptions of other types propagate.
     */
    private void assertFails(int code, Runnable call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (KscException e) {
            assertEquals(code, e.getErrorCode());
            assertEquals(ErrorReason.getReason(app.getResources(), code), e.getReason(app.getResources()));
        }
    }

    @Test
    public void tokensAndAccount() {
        assertEquals(USER, api.getAccountInfo().user_name);
        assertEquals(Long.parseLong(token[2]), api.getUserInfo().user_id);

        // requestToken(false) returns a result whose user_id is expected to be empty, while the
        // no-argument form returns a request token key that must differ from the stored access
        // key.
        RequestTokenResult peek = api.requestToken(false);
        assertEquals("", peek.user_id);
        String request = api.requestToken();
        assertNotEquals(token[0], request);
        // accessToken() returns the user id of the token it obtains, matching token[2]. setUserId
        // then records that id, and getAccessTokenPair holds the new access key.
        assertEquals(Long.parseLong(token[2]), api.accessToken());
        api.setUserId(Long.parseLong(token[2]));
        String access = api.getAccessTokenPair().key;
        assertNotEquals(request, access);
        // refreshToken replaces the access key; the old one stays in access for the revocation
        // check below.
        api.refreshToken();
        assertNotEquals(access, api.getAccessTokenPair().key);
        assertTrue(api.isAuthorized());
        assertEquals(USER, api.getAccountInfo().user_name);

        // the refreshed-away token is revoked; a token never issued, and no token, fail too
        assertFails(240106, () -> client(access, "x").getAccountInfo());
        assertFails(240111, () -> client("0123456789abcdef", "x").getAccountInfo());
        // A session without a token pair fails with KscRuntimeException, so it is caught directly
        // and only its code is checked.
        try {
            client(null, null).metadata("/");
            fail();
        } catch (KscRuntimeException e) {
            assertEquals(500001, e.getErrorCode());
        }
    }

    @Test
    public void metadata() throws Exception {
        // Sizes of 4, 1 and 2 bytes plus an empty folder give the size sort below distinct keys.
        seed("/docs/a.dwg", "aaaa");
        seed("/docs/b.dwg", "b");
        seed("/docs/c.dwg", "cc");
        store.fileOf(USER, "/docs/sub").mkdirs();

        SybedorFile file = api.metadata("/docs/a.dwg");
        assertTrue(file.isFile());
        assertEquals("a.dwg", file.name);
        assertEquals(4, file.size);
        assertEquals("70c881d4a26984ddce795f6f71817c9cf4480e79", file.sha1);
        assertEquals("1", file.rev);
        assertTrue(file.modify_time.getTime() > 0);

        SybedorFile folder = api.metadata("/docs");
        assertTrue(folder.isDirectory());
        // Four children: the three files and the sub folder, with a.dwg first in the default
        // order.
        assertEquals(4, folder.getChildren().size());
        assertEquals(file.file_id, folder.getChildren().get(0).file_id);

        // With these two numbers, the returned listing starts at b.dwg, the second of the four
        // children.
        assertEquals("/docs/b.dwg", api.metadata("/docs", 2, 1).getChildren().get(0).path);

        // The flag is false, so b.dwg still shows in a listing that asks for deleted entries,
        // flagged by is_deleted.
        api.delete("/docs/b.dwg", false);
        List<String> names = new ArrayList<String>();
        // Sorted by size, descending: a.dwg (4), c.dwg (2), the deleted b.dwg (1), then sub. The
        // expected string adds '-' after deleted names.
        for (SybedorFile f : api.metadata("/docs", true, 0, 1, 10, "size",
                PublicApi.SortType.DESC).getChildren())
            names.add(f.name + (f.is_deleted ? "-" : ""));
        assertEquals("[a.dwg, c.dwg, b.dwg-, sub]", names.toString());

        // a failed call leaves a line in the day's local log
        File logs = ReportFactoryTest.logDir(app);
        assertFails(240401, () -> api.metadata("/missing.dwg"));
        // Matches the log's day-based file name, formed from the local date as yyyyMMdd.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The second line of the day's _no_user file is parsed as JSON; its params record the
        // failed call's URL and error code.
        JSONObject failed = new JSONObject(ReportFactoryTest.lines(logs, day + "_no_user", 2).get(1))
                .getJSONObject("params");
        assertEquals(ServerUrls.metadataUrl, failed.getString("method"));
        assertEquals("240401", failed.getString("errCode"));
    }

    @Test
    public void transfers() throws Exception {
        seed("/plan.dwg", "drawing");
        File dir = tmp.newFolder("down");
        Progress progress = new Progress();
        // Saved under a different local name with a listener, which must be told of all 7 bytes of
        // "drawing".
        api.download("/plan.dwg", dir.getPath(), "plan.dwg.tmp", true, progress);
        assertEquals("drawing", new String(Files.readAllBytes(new File(dir, "plan.dwg.tmp").toPath())));
        assertEquals(7, progress.got);
        // With a null name the file is saved under its remote name, plan.dwg.
        api.download("/plan.dwg", dir.getPath(), null, false, null);
        assertTrue(new File(dir, "plan.dwg").exists());
        // The same call, now naming the existing plan.dwg, fails with 220001.
        assertFails(220001, () -> api.download("/plan.dwg", dir.getPath(), "plan.dwg", false, null));
        // server.scheme reports the scheme the server saw on that endpoint; content transfers are
        // expected over https.
        assertEquals("https", server.scheme("api-content.dfs.storage.example/1/fileops/download_file"));

        File local = tmp.newFile("up.dwg");
        Files.write(local.toPath(), "uploaded".getBytes(StandardCharsets.UTF_8));
        // Uploaded to the root under the local file's name. With "false" a second upload of the
        // same name fails with 220207, while "true" succeeds and raises rev to 2. progress.sent
        // counts the 8 bytes of "uploaded" apart from the earlier got.
        SybedorFile up = api.upload(local, "false", progress);
        assertEquals("/up.dwg", up.path);
        assertEquals(8, progress.sent);
        assertEquals("uploaded", new String(Files.readAllBytes(store.fileOf(USER, "/up.dwg").toPath())));
        assertFails(220207, () -> api.upload(local, "false", null));
        assertEquals("2", api.upload(local, "true", null).rev);
        assertEquals("https", server.scheme("api-content.dfs.storage.example/1/fileops/upload_locate"));

        File thumb = new File(dir, "thumb");
        // The server's thumbnail text names the requested width and height, which the check below
        // looks for.
        api.thumb("/plan.dwg", thumb.getPath(), 64, 48, null);
        assertTrue(new String(Files.readAllBytes(thumb.toPath())).contains("64x48"));
        assertFails(240401, () -> api.thumb("/none.dwg", thumb.getPath(), 64, 48, null));
        Progress view = new Progress();
        // Addressed by the uploaded file's id, not its path. Only a non-zero received count is
        // checked.
        api.documentView(up.file_id, PublicApi.DocType.HTML, false, "inner", view);
        assertTrue(view.got > 0);
        assertFails(240401, () -> api.documentView("nope", PublicApi.DocType.PDF, true, null, null));
    }

    @Test
    public void fileOperations() throws Exception {
        seed("/a/plan.dwg", "x");
        api.mkdirs("/b/c");
        assertTrue(store.fileOf(USER, "/b/c").isDirectory());
        // copy and copyRef each create a file from the source, then move takes the source away.
        // Every later call on /a/plan.dwg therefore fails with 240401.
        api.copy("/a/plan.dwg", "/b/copy.dwg");
        api.copyRef("/a/plan.dwg", "/b/ref.dwg");
        api.move("/a/plan.dwg", "/b/c/moved.dwg");
        // With true the store's file is removed, which the assertions below check.
        api.delete("/b/copy.dwg", true);
        assertFalse(store.fileOf(USER, "/a/plan.dwg").exists());
        assertTrue(store.fileOf(USER, "/b/c/moved.dwg").exists());
        assertTrue(store.fileOf(USER, "/b/ref.dwg").exists());
        assertFalse(store.fileOf(USER, "/b/copy.dwg").exists());
        assertFails(240401, () -> api.move("/a/plan.dwg", "/x.dwg"));
        assertFails(240401, () -> api.copy("/a/plan.dwg", "/x.dwg"));
        assertFails(240401, () -> api.delete("/a/plan.dwg", false));
        // Moving onto an existing file is refused with 240301, and the target is left in place.
        assertFails(240301, () -> api.move("/b/ref.dwg", "/b/c/moved.dwg"));
    }

    @Test
    public void links() throws Exception {
        seed("/share.dwg", "shared");
        // The link is then fetched directly, with the password as a query parameter, and must
        // return the seeded bytes.
        String link = api.makePublishLink("/share.dwg", "share.dwg", "pw");
        try (InputStream in = new URL(link + "?password=pw").openStream()) {
            assertEquals("shared", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A reference is expected as 24 lowercase hex characters.
        assertTrue(api.makeReference("/share.dwg").matches("[0-9a-f]{24}"));
        assertFails(240401, () -> api.makeReference("/none.dwg"));
        assertFails(240401, () -> api.makePublishLink("/none.dwg", "n", null));
    }

    @Test
    public void kss() throws Exception {
        byte[] data = new byte[300000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        File local = tmp.newFile("blob.bin");
        Files.write(local.toPath(), data);
        // 300000 bytes in 65536-byte blocks make five blocks: four full ones, and a last one of
        // 300000 − 4×65536 = 37856 bytes. The upload therefore spans several blocks and ends on a
        // short one.
        server.settings().setProperty("kss.blockSize", "65536");
        Progress up = new Progress();
        api.kssUpload(local, "backup/blob.bin", up);
        // Equal only once every block's bytes have been reported.
        assertEquals(data.length, up.sent);
        // the same bytes again: the server has them and commits at once
        api.kssUpload(local, "backup/again.bin", null);

        File dir = tmp.newFolder("kss");
        Progress down = new Progress();
        // The file for backup/again.bin is expected at dir/blob.bin, the original upload's local
        // name, with every byte matching and all of them counted by down.
        File got = api.kssDownload("backup/again.bin", 0, dir, false, down);
        assertEquals(new File(dir, "blob.bin"), got);
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
        assertEquals(data.length, down.got);
        assertFails(240401, () -> api.kssDownload("backup/none", 0, dir, false, null));
    }

    @Test
    public void errorTextAndClock() {
        // 220203 maps to the error_login_fail string.
        assertEquals(app.getString(R.string.error_login_fail), ErrorReason.getReason(app.getResources(), 220203));
        // The local OAuth clock is set an hour behind, so the next signed request carries an old
        // timestamp and is refused with 240104.
        OAuthTimeUtils.updateServerTime(System.currentTimeMillis() - 3600 * 1000L);
        assertFails(240104, () -> api.getAccountInfo());
        // the refusal's Date header set the clock right again
        assertEquals(USER, api.getAccountInfo().user_name);
    }
}
