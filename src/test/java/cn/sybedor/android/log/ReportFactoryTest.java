/*
 * Tests the local report log. logDir clears the writer singletons so the factory binds to this
 * test's application. lines waits for a day file to reach a given length, because the test thread
 * does not write the lines itself. The test saves one report with a user and one without, then
 * checks the JSON in each daily file and which old files survive.
 */
package cn.sybedor.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import cn.sybedor.android.sdk.exception.ServerMsgException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local logs: one JSON line per report in the day's file; two weeks kept. */
@RunWith(RobolectricTestRunner.class)
public class ReportFactoryTest {

    /** The log folder, with the writer bound to this test's application as in a new process. */
    public static File logDir(Application app) throws Exception {
        // Both classes keep their singleton in a static "instance" field. Setting it to null makes
        // the next getInstance build a new one on this application, so a writer left over from
        // another test cannot keep an older folder.
        for (Class<?> c : new Class<?>[] {ReportFactory.class, ReportHandler.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return app.getDir("log_store", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 100 times, 50 ms apart, for about 5 s in all. It returns only when exactly one
     * file starts with the prefix and that file holds at least atLeast lines.
     */
    public static List<String> lines(File dir, String prefix, int atLeast) throws Exception {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
            if (files != null && files.length == 1) {
                List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
                if (lines.size() >= atLeast)
                    return lines;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log file " + prefix);
    }

    @Test
    public void savesReportsAndKeepsTwoWeeks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        File dir = logDir(app);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // 24 × 60 × 60 × 1000 = 86,400,000 ms per day.
        long dayMillis = 24 * 60 * 60 * 1000L;
        // This file is 20 days old, which is past the two weeks kept, so it should be deleted.
        // Yesterday's .log file should stay, and the .txt file is not a log.
        File old = new File(dir, day.format(new Date(System.currentTimeMillis() - 20 * dayMillis)) + "_a.log");
        File yesterday = new File(dir, day.format(new Date(System.currentTimeMillis() - dayMillis)) + "_a.log");
        File notLog = new File(dir, day.format(new Date(System.currentTimeMillis() - dayMillis)) + "_a.txt");
        for (File f : new File[] {old, yesterday, notLog})
            f.createNewFile();

        ReportFactory factory = ReportFactory.getInstance(app);
        factory.saveReport(new PrefReport("demo@example.com", "download", "/a.dwg", "/sd/a.dwg", "done", 1001));
        factory.saveReport(new KscReport("metadata", new ServerMsgException(404, "file not exist", "dump")));

        String today = day.format(new Date());
        List<String> mine = lines(dir, today + "_demo@example.com", 2);
        JSONObject env = new JSONObject(mine.get(0));
        assertEquals("env", env.getString("type"));
        assertTrue(env.getJSONObject("params").has("model"));
        JSONObject pref = new JSONObject(mine.get(1));
        assertEquals("pref", pref.getString("type"));
        // The uid is passed as the int 1001 and read back as the string "1001".
        assertEquals("1001", pref.getString("uid"));
        assertEquals("done", pref.getJSONObject("params").getString("trans_state"));
        // A report without a user goes to the day's "_no_user" file, again after an env line.
        JSONObject error = new JSONObject(lines(dir, today + "_no_user", 2).get(1));
        assertEquals("remoteReqFaild", error.getString("type"));
        assertEquals("240401", error.getJSONObject("params").getString("errCode"));
        assertEquals("404", error.getJSONObject("params").getString("statusCode"));

        // Only yesterday's file is listed. Today's two files are left out, the 20-day-old one is
        // gone, and the .txt file is neither listed nor deleted.
        List<File> logs = new ArrayList<File>(factory.getLogFiles());
        Collections.sort(logs);
        assertEquals(Collections.singletonList(yesterday), logs);
        assertFalse(old.exists());
        assertTrue(notLog.exists());
    }
}
