package com.gardevik.cadfileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.cadfileexplorer.activity.DefaultActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The device's part in the app's tests: install, storage, background threads, files. */
public final class TestDevice {
    static PausedExecutorService background;
    static File storage;

    /**
     * A fresh install: the manifest's permissions granted, the primary storage mounted and empty,
     * the app's process started; AsyncTasks wait for {@link #settle()}.
     */
    static File install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        storage = new File(AppPaths.getInstance().getRootPath());
        delete(storage);
        storage.mkdirs();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage, "Storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        app.onCreate();
        return storage;
    }

    /** Runs the background tasks and the main looper until neither has work. */
    static void settle() {
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    /** Waits up to 10 s for a worker thread's result to reach the main looper. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityController<DefaultActivity> start() {
        ActivityController<DefaultActivity> main = Robolectric.buildActivity(DefaultActivity.class).setup();
        settle();
        return main;
    }

    /** Closes the main screen and starts the app's process and main screen again. */
    static ActivityController<DefaultActivity> restart(ActivityController<DefaultActivity> main) {
        main.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    static File write(String path, long modified) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    /** A zip whose entries hold their own names. */
    static File zip(String path, String... entries) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** A RAR 2.9 archive of stored (uncompressed) entries that hold their own names. */
    static File rar(String path, String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6]);
        for (String entry : entries) {
            byte[] name = entry.replace('/', '\\').getBytes(StandardCharsets.UTF_8);
            byte[] data = entry.getBytes(StandardCharsets.UTF_8);
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            le(head, data.length, 4); // packed size
            le(head, data.length, 4); // unpacked size
            head.write(0); // host OS
            le(head, crc.getValue(), 4);
            le(head, 0x21000000L, 4); // DOS time
            head.write(20); // version to unpack
            head.write(0x30); // stored
            le(head, name.length, 2);
            le(head, 0x20, 4); // attributes
            head.write(name);
            block(out, 0x74, 0x8000, head.toByteArray());
            out.write(data, 0, data.length);
        }
        block(out, 0x7b, 0x4000, new byte[0]);
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(type);
        le(head, flags, 2);
        le(head, rest.length + 7, 2);
        head.write(rest, 0, rest.length);
        CRC32 crc = new CRC32();
        crc.update(head.toByteArray());
        le(out, crc.getValue(), 2);
        out.write(head.toByteArray(), 0, head.size());
    }

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)));
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** The names a list shows, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    static ListView list(android.app.Activity screen, int tab) {
        return (ListView) screen.findViewById(tab).findViewById(R.id.lvFiles);
    }

    static String tabTitle(DefaultActivity main, int tab) {
        ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
        return ((TextView) tabs.getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
