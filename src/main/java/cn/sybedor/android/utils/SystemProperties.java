package cn.sybedor.android.utils;

/**
 * Switches read from the process's system properties; a switch is on only when set to "true".
 */
public final class SystemProperties {
    private SystemProperties() {
    }

    public static boolean getBoolean(String key) {
        // A missing key or any other text, such as "yes" or "1", reads as false. Case is ignored.
        return Boolean.parseBoolean(System.getProperty(key));
    }
}
