/*
 * Answers one ConstKey at a time from the given Context, the platform build values and system
 * services. Nothing is cached, so each call reads afresh. Package lookups that fail give null
 * rather than throwing.
 */
package cn.sybedor.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Values about the app, the device and the platform, read from the Context.
 */
public final class ConstInfo {

    public enum ConstKey {
        APP_VERSION, SDK_VERSION, CHANNEL, DEVICE_ID, DEVICE_MODEL, APP_PACKAGE, SCREEN_SIZE,
        OPERATORS, PROCESS_NAME
    }

    private ConstInfo() {
    }

    public static String get(Context context, ConstKey key) {
        switch (key) {
            case APP_VERSION:
                try {
                    return context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case SDK_VERSION:
                // The platform's release string from Build, whatever the key's name suggests.
                return Build.VERSION.RELEASE;
            case CHANNEL:
                try {
                    // Without GET_META_DATA the metaData bundle comes back null; a missing bundle
                    // or key gives null, and a non-string value such as an int is turned into
                    // text.
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = info.metaData;
                    Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
                    return channel == null ? null : String.valueOf(channel);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case DEVICE_ID:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            case DEVICE_MODEL:
                return Build.MODEL;
            case APP_PACKAGE:
                return context.getPackageName();
            case SCREEN_SIZE:
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width first, then height, in pixels, e.g. 1080 by 1920 gives "1080x1920".
                return dm.widthPixels + "x" + dm.heightPixels;
            case OPERATORS:
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperatorName();
            case PROCESS_NAME:
                // Finds this process's name by matching its pid in the running list; with no
                // ActivityManager, no list or no match, it falls back to the package name.
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> procs =
                        am == null ? null : am.getRunningAppProcesses();
                if (procs != null) {
                    for (ActivityManager.RunningAppProcessInfo p : procs) {
                        if (p.pid == Process.myPid())
                            return p.processName;
                    }
                }
                return context.getPackageName();
            default:
                // Only reached by a key with no case above.
                return null;
        }
    }
}
