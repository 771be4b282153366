package cn.sybedor.android.log;

/**
 * Drop-in replacement for {@link android.util.Log} which more uniformly
 * handles a {@link Throwable} that could be null as input.
 */
public final class Log {
    /**
     * Static helpers only; not instantiable.
     */
    private Log() {
    }

    public interface IUploadCallback {
    }

    public interface ILogHandler {
    }

    public static int println(int level, String tag, String message) {
        return printlnInternal(level, tag, message, null);
    }

    /**
     * A null message is logged as an empty string, and a non-null Throwable's stack trace is
     * appended on a new line.
     */
    private static int printlnInternal(int level, String tag,
                                       String message, Throwable tr) {
        if (message == null)
            message = "";

        if (tr != null) {
            message = message + '\n' + android.util.Log.getStackTraceString(tr);
        }
        return android.util.Log.println(level, tag, message);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return printlnInternal(android.util.Log.WARN, tag, msg, tr);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.  If exception tr
     * is null, the code behaves the same as
     * {@link android.util.Log#i(String, String)}.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return printlnInternal(android.util.Log.INFO, tag, msg, tr);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param tr  An exception to log
     */
    public static int w(String tag, Throwable tr) {
        // Logs only the stack trace, since the message passed on is null and becomes empty.
        return printlnInternal(android.util.Log.WARN, tag, null, tr);
    }

    public static void noop() {
        return;
    }

    /**
     * Checks whether a log of the given level is enabled for the tag.
     *
     * @param tag   Used to identify the source of a log message.
     * @param level The priority/type to check.
     */
    public static boolean isLoggable(String tag, int level) {
        // Delegates directly to the platform check with no extra filtering.
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return printlnInternal(android.util.Log.DEBUG, tag, msg, null);
    }

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return printlnInternal(android.util.Log.INFO, tag, msg, null);
    }

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return printlnInternal(android.util.Log.WARN, tag, msg, null);
    }

    /**
     * Send an {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return printlnInternal(android.util.Log.ERROR, tag, msg, tr);
    }

    /**
     * Helpful utility method to convert an exception into a loggable string.
     */
    public static String getStackTrace(Throwable tr) {
        // Delegates to the platform helper.
        return android.util.Log.getStackTraceString(tr);
    }
}
