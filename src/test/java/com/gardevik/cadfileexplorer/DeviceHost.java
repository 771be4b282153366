/*
 * Shared base for the Robolectric tests. Before each test, install() empties and remounts the
 * storage folder, grants the requested permissions and routes AsyncTask work onto a paused
 * executor, so no background work runs until a test calls settle(). The static fields background
 * and storage carry that state to the static helpers. The helpers start or restart the main
 * screen, build dated files and zip or RAR archives under storage, and read or tap the rows and
 * tabs of the screen's lists.
 */
package com.gardevik.cadfileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.*;
import android.widget.*;
import com.gardevik.cadfileexplorer.activity.DefaultActivity;
import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.zip.*;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The device's part in the app's tests: install, storage, background threads, files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class DeviceHost {
    // Holds each AsyncTask submitted after install(), and runs them only when settle() calls
    // runAll, so a test decides when background work happens.
    static PausedExecutorService background;
    // The app's root path as a File, emptied for each test; every file helper resolves its
    // relative path against it.
    static File storage;

    /**
     * A fresh install: the manifest's permissions granted, the primary storage mounted and empty,
     * the app's process started; AsyncTasks wait for settle().
     */
    @Before
    public void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the manifest requests, read back through the package
        // manager, so the app's permission checks pass as on an installed device.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        storage = new File(AppPaths.getInstance().getRootPath());
        // Deleting and then calling mkdirs leaves the folder empty, whatever an earlier test wrote
        // into it.
        delete(storage);
        storage.mkdirs();
        // Registers the folder as the mounted primary volume, so StorageManager lists it to the
        // app.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage, "Storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // A new executor each test; overriding the AsyncTask executor holds background work until
        // settle().
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Runs the application's start-up only after permissions, storage and executor are in
        // place, so it sees all three.
        app.onCreate();
    }

    /** Runs the background tasks and the main looper until neither has work. */
    static void settle() {
        // A task's posted result can queue a new task, so tasks and the looper take turns until a
        // pass leaves nothing queued; the do-while idles the looper at least once even with no
        // tasks.
        do {
            background.runAll();
            idle();
        } while (background.hasQueuedTasks());
    }

    static void idle() {
        // Runs what is already posted to the paused main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for a worker thread's result to reach the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 tries of 20 ms make the 10 s; on time-out it returns without failing, so the
        // caller's own assertion reports it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling after each sleep delivers what the worker thread posted, which done can then
            // see.
            idle();
        }
    }

    static ActivityController<DefaultActivity> start() {
        // setup() takes the activity through create, start and resume; settle() then finishes the
        // start-up scan and its posted results.
        ActivityController<DefaultActivity> main = Robolectric.buildActivity(DefaultActivity.class).setup();
        settle();
        return main;
    }

    /** Closes the main screen, then starts the app's process and main screen again. */
    static ActivityController<DefaultActivity> restart(ActivityController<DefaultActivity> main) {
        // Runs the full teardown so that whatever the screen writes on the way out is in place
        // when onCreate runs again.
        main.pause().stop().destroy();
        // Calls onCreate again on the same Application, as a new process would.
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    static File write(String path, long modified) throws IOException {
        File file = new File(storage, path);
        // Creates any missing folders on the way, e.g. plans/deep for plans/deep/b.DXF.
        file.getParentFile().mkdirs();
        // The content is the relative path itself, e.g. d/plan.dwg gives 10 bytes; the time in
        // milliseconds sets the file's place in time-sorted lists.
        Files.write(file.toPath(), path.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /** A zip whose entries hold their own names. */
    static File zip(String path, String... entries) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream, which writes the zip's central directory; without
        // the close, the file would not read as a zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                // Names keep their slashes, so in/c.dwg is a file in a folder inside the archive.
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return file;
    }

    /** A RAR 2.9 archive whose stored (uncompressed) entries hold their own names. */
    static File rar(String path, String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        out.write(block(0x73, 0, new byte[6]));
        for (String entry : entries) {
            // Names are stored with backslashes, e.g. in/c.dwg becomes in\c.dwg, while the data
            // keeps the forward-slash text.
            byte[] name = entry.replace('/', '\\').getBytes();
            byte[] data = entry.getBytes();
            // sizes, host OS, data CRC, DOS time, version 2.0, method "stored", name, attributes
            ByteBuffer head = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN);
            // The body is 25 bytes plus the name (4+4+1+4+4+1+1+2+4), so a.dwg gives 30 bytes;
            // both sizes equal data.length because entries are stored uncompressed.
            head.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc(data, 0))
                    .putInt(0x21000000).put((byte) 20).put((byte) 0x30).putShort((short) name.length)
                    .putInt(0x20).put(name);
            out.write(block(0x74, 0x8000, head.array()));
            // The entry's data follows its block directly, as many bytes as the sizes in its
            // header.
            out.write(data);
        }
        // A final block with an empty body follows the entries.
        out.write(block(0x7b, 0x4000, new byte[0]));
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static byte[] block(int type, int flags, byte[] rest) {
        // The layout is little-endian: a 2-byte CRC at offset 0, then the type, 2-byte flags, a
        // 2-byte total length (body plus 7) and the body, so a six-byte body gives a 13-byte
        // block.
        ByteBuffer block = ByteBuffer.allocate(rest.length + 7).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the CRC slot, which can be filled only once the rest is in place.
        block.position(2);
        block.put((byte) type).putShort((short) flags).putShort((short) (rest.length + 7)).put(rest);
        // The CRC32 covers the block from offset 2 to its end, and the cast to short keeps its low
        // 16 bits.
        return block.putShort(0, (short) crc(block.array(), 2)).array();
    }

    private static long crc(byte[] bytes, int from) {
        CRC32 crc = new CRC32();
        // Checksums from index from to the end; from 0 covers the whole array.
        crc.update(bytes, from, bytes.length - from);
        return crc.getValue();
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // children go first because a folder must be empty before File.delete removes it, and
        // failed deletes are ignored.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The names a list shows, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built afresh through getView with no recycled view, so the text is what the
        // adapter would show now.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.file_name));
        }
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of a tab of the main screen. */
    static ListView list(Activity main, int tab) {
        // Each tab has its own lvFiles list, so the tab's view is found first and the list is
        // looked up inside it.
        return (ListView) main.findViewById(tab).findViewById(R.id.lvFiles);
    }

    static View tab(Activity main, int tab) {
        // Tabs count from 0 in the tab widget; the tests use 0 for Drawings, 1 for Folders and 2
        // for Recent.
        return ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(tab);
    }

    static String tabTitle(Activity main, int tab) {
        return text(tab(main, tab), android.R.id.title);
    }

    static void clickRow(ListView list, int position) {
        // Builds the row view as names() does and passes the position as the row id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void clickRow(ListView list, String name) {
        // The name must be listed; otherwise indexOf gives -1 and that position reaches the
        // adapter.
        clickRow(list, names(list).indexOf(name));
    }
}
