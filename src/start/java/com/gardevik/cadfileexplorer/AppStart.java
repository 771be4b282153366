package com.gardevik.cadfileexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Starts the app in Robolectric as a device would: installs it (the manifest's permissions granted,
 * the primary storage mounted), launches the manifest's launcher activity, runs the main looper
 * while the splash animation plays and the main screen starts, then prints the texts that screen
 * shows and, where the graphics allow, writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // GET_PERMISSIONS is required, or requestedPermissions is not filled in.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The volume points at the directory Environment reports, so both APIs see one mounted
        // primary storage.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", Environment.getExternalStorageDirectory(), "Storage", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).build());

        Activity splash = launch(pm.getLaunchIntentForPackage(app.getPackageName()));
        // 3000 ms of looper time must cover the splash animation. Otherwise no activity has been
        // started yet and launch fails on a null intent.
        runMainLooper(3000);
        // Robolectric only records started activities, so the main screen is built here from the
        // splash's intent.
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        runMainLooper(5000);

        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        printTexts(screen);
        try {
            // A decor view with no size makes createBitmap throw, and the catch below swallows
            // that too.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot " + png);
        } catch (Throwable noGraphics) {
            // Robolectric's graphics are not available here: no screenshot.
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents, which name a component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run for a while of the clock, with the background threads running. */
    private static void runMainLooper(long millis) throws InterruptedException {
        // Each step sleeps 20 ms for background threads and moves the looper clock 100 ms. For
        // example, 3000 gives 30 steps: about 0.6 s real time, 3 s looper time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so only the visible tab's
        // texts print.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
