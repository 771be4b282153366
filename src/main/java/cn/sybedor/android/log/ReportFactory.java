/*
 * Decides where reports are stored and which stored files are kept. saveReport hands a report to
 * ReportHandler's background thread. buildLogFile names the file for each day, account and process
 * inside the private "log_store" directory. getLogFiles deletes old files and lists the rest.
 * serializeReport turns a report into a single line of JSON.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.utils.ConstInfo;
import cn.sybedor.android.utils.ConstInfo.ConstKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ReportFactory {
    /**
     * File names begin with this yyyyMMdd string, so comparing names as strings also compares
     * their dates.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd");
    private final Comparator fileComparator = new FileComparator();

    private static volatile ReportFactory instance;
    private final Context context;

    private ReportFactory(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept. Later contexts are ignored.
     */
    public static ReportFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportFactory.class) {
                if (instance == null) {
                    instance = new ReportFactory(context);
                }
            }
        }
        return instance;
    }

    static File buildLogFile(Context context, Date date, String account) {
        File dir = context.getDir("log_store", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(account)) {
            // A null or empty account shares the "no_user" file.
            account = "no_user";
        }
        String filename = dateFormat.format(date);
        String processName = ConstInfo
                .get(context, ConstKey.PROCESS_NAME);
        String packageName = ConstInfo
                .get(context, ConstKey.APP_PACKAGE);
        String suffix = "";
        int len = packageName == null ? 0 : packageName.length();
        // The suffix is the part of the process name after the package name and one separator.
        // Package "com.a" with process "com.a:push" gives suffix "push", so the file is
        // <date>_acct_push.log. The main process, whose name equals the package, gets no suffix.
        if (processName != null && processName.length() > len) {
            suffix = processName.substring(len + 1);
        }
        if (TextUtils.isEmpty(suffix)) {
            filename = String.format("%s_%s", filename, account);
        } else {
            filename = String.format("%s_%s_%s", filename, account, suffix);
        }
        return new File(dir, filename + ".log");
    }

    public final List<File> getLogFiles() {
        File dir = context.getDir("log_store", Context.MODE_PRIVATE);
        // Stays null when the directory is missing, unreadable or empty.
        List<File> results = null;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null && files.length > 0) {
            Arrays.sort(files, fileComparator);
            Date now = new Date(System.currentTimeMillis());
            String startDate = dateFormat.format(now);
            // The cutoff is 14 days back: 2*7*24*60*60*1000 = 1,209,600,000 ms.
            now = new Date(System.currentTimeMillis() - 2 * 7 * 24 * 60 * 60
                    * 1000L);
            String endDate = dateFormat.format(now);
            results = new ArrayList<File>();
            for (File file : files) {
                if (file == null || !file.isFile())
                    continue;
                String filename = file.getName();
                // Any file whose name sorts below the cutoff date is deleted, whatever its
                // extension. A name like "<today>_acct.log" sorts above the bare "<today>" string,
                // so the current day's files are never returned. Only .log files from the days in
                // between are returned.
                if (endDate.compareTo(filename) > 0) {
                    file.delete();
                } else if (startDate.compareTo(filename) > 0
                        && filename.endsWith(".log")) {
                    results.add(file);
                }
            }
        }
        return results;
    }

    public final void saveReport(AbsReport report) {
        // If any of the three switches blocks reporting, the report is dropped silently.
        if (AbsReport.isUploadDisabled() || AbsReport.isDebugMode()
                || !AbsReport.isReportEnabled())
            return;
        ReportHandler.post(context, report);
    }

    protected static String serializeReport(AbsReport report, Context context) {
        String reportJson = null;
        if (report != null) {
            try {
                // lets the compiler accept the JSONException handler below
                if (false) {
                    throw (JSONException) null;
                }
                reportJson = report.toJson(context).toString();
                // Character 27 (ESC) replaces line breaks, so each report takes exactly one line
                // in the log file.
                String split = String.valueOf((char) 27);
                reportJson = reportJson.replaceAll("\n", split);
                reportJson = reportJson.replaceAll("\r", split);
            } catch (JSONException e) {
                Log.w("ReportFactory", "Failed save report. type:" + report.type, e);
            }
        }
        // Null when the report is null or serialization throws.
        return reportJson;
    }
}
