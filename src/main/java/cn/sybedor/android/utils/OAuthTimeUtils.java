package cn.sybedor.android.utils;

/**
 * The offset between the server's clock and this device's, learnt from the server's Date header
 * when it rejects a request as expired; OAuth timestamps are taken from the corrected clock.
 */
public final class OAuthTimeUtils {
    /**
     * Zero until the first update, so until then the device clock is used as is.
     */
    private static volatile long offset;

    private OAuthTimeUtils() {
    }

    public static void updateServerTime(long serverTime) {
        // An offset of -5000 means the server clock runs 5 seconds behind the device.
        offset = serverTime - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
