/*
 * Serializes report writing onto one lowest-priority background thread. post queues a write
 * message, and handleMessage appends the report to a stream for that account. Each write or
 * disable message restarts a ten-minute idle timer. When the timer fires with nothing queued, the
 * handler closes all streams, clears the singleton, quits its looper and prunes old files, so the
 * next post starts a new thread. Streams are also closed at the next local midnight so each day
 * gets a new file.
 */
package cn.sybedor.android.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class ReportHandler extends Handler {
    private static final int MSG_WRITE = 2;
    private static final int MSG_DELAYED_CLOSE = 1;
    /**
     * Ten minutes, 600,000 ms, of idleness before shutdown.
     */
    private static final int MSG_DELAYED_CLOSE_DELAY = 10 * 60 * 1000;
    private static final int MSG_CLOSE_FILE = 4;
    private static final int MSG_DISABLE = 3;

    /**
     * Held by post and by the shutdown check. A post therefore lands either before the check,
     * which cancels shutdown, or after the instance is cleared, which creates a new handler.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * Starts at 0, so the first getStream call always sets up the current day.
     */
    private long nextRotateTime;
    private Date currentDate;

    /**
     * A failed open caches null for its account. Writes for that account are then skipped until
     * the next rotation clears the map.
     */
    private HashMap<String, PrintStream> streams = new HashMap<String, PrintStream>();

    private final Context context;
    private static volatile ReportHandler instance;

    private ReportHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    private static ReportHandler getInstance(Context context){
        if (instance == null) {
            synchronized (ReportHandler.class) {
                if (instance == null) {
                    HandlerThread thread = new HandlerThread("Report writer", Process.THREAD_PRIORITY_LOWEST);
                    thread.start();
                    instance = new ReportHandler(context, thread.getLooper());
                }
            }
        }
        return instance;
    }

    private PrintStream getStream(String account) {
        long now = System.currentTimeMillis();
        // Rotates when the next midnight has passed, or when the clock is now earlier than the
        // start of the current day.
        if (now >= nextRotateTime || now < nextRotateTime - 24 * 60 * 60 * 1000L) {
            closeStreams();
            Date d = new Date(now);
            // Sets local midnight but leaves the milliseconds as they were. The next line trims
            // them: 12345 ms becomes 12000.
            d.setHours(0);
            d.setMinutes(0);
            d.setSeconds(0);
            currentDate = d;
            nextRotateTime = (currentDate.getTime() / 1000 * 1000) + 24 * 60 * 60 * 1000L;
            // Closing at midnight makes the next write open the new day's file.
            sendEmptyMessageDelayed(MSG_CLOSE_FILE, nextRotateTime - now);
        }

        if (!streams.containsKey(account)) {
            PrintStream p = null;
            try {
                File file = ReportFactory.buildLogFile(context, currentDate, account);
                p = new PrintStream(new FileOutputStream(file, true), true);
                // A new or empty file gets the environment report as its first line.
                if (file.length() <= 0) {
                    EnvReport profile = new EnvReport(context, account);
                    writeReport(p, profile);
                }
            } catch (Throwable t) {
                Log.w("ReportWriter", "Faied create log printer.", t);
            } finally {
                streams.put(account, p);
            }
            return p;
        }
        return streams.get(account);
    }

    private void closeStreams() {
        if (!streams.isEmpty()) {
            // The map is copied and cleared before closing, so errors thrown by close are ignored
            // and cannot leave stale entries behind.
            HashMap<String, PrintStream> oldStreams = new HashMap<String, PrintStream>(streams);
            streams.clear();
            Iterator<PrintStream> it = oldStreams.values().iterator();
            while (it.hasNext()) {
                PrintStream writer = it.next();
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    public static void post(Context context, AbsReport report){
        lock.lock();
        try {
            // May create the thread and handler. The message is sent while the lock is held.
            Message message = getInstance(context).obtainMessage(MSG_WRITE, report);
            message.sendToTarget();
        } finally {
            lock.unlock();
        }
    }


    private void writeReport(PrintStream stream, AbsReport report) {
        // Drops the report if there is no stream, such as after a failed open, or if reporting is
        // disabled.
        if (report == null || stream == null || !AbsReport.isReportEnabled()) {
            return;
        }
        String reportJson = ReportFactory.serializeReport(report, context);
        if (!TextUtils.isEmpty(reportJson)) {
            stream.println(reportJson);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        closeStreams();
        super.finalize();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE_FILE:
                closeStreams();
                break;
            case MSG_DELAYED_CLOSE:
                lock.lock();
                try {
                    // Pending work keeps the thread alive. The break runs the finally block and
                    // then leaves the switch, skipping the shutdown steps.
                    if (hasMessages(MSG_WRITE) || hasMessages(MSG_DISABLE)) {
                        break ;
                    }
                    closeStreams();
                    // With the instance cleared, the next post builds a new thread and handler.
                    instance = null;
                } finally {
                    lock.unlock();
                }
                Looper looper = getLooper();
                if (looper != null) {
                    // Quitting the looper also discards any queued midnight close.
                    looper.quit();
                }
                // Called for its side effect of deleting old files. The returned list is ignored.
                ReportFactory.getInstance(context).getLogFiles();
                break;
            case MSG_WRITE:
                // Exceptions while writing are swallowed, so one bad report cannot stop the
                // thread.
                try {
                    AbsReport report = (AbsReport) msg.obj;
                    writeReport(getStream(report.getAccount()), report);
                } catch (Throwable t) {
                } finally {
                    // Each write pushes the idle shutdown back a full ten minutes.
                    removeMessages(MSG_DELAYED_CLOSE);
                    sendEmptyMessageDelayed(MSG_DELAYED_CLOSE, MSG_DELAYED_CLOSE_DELAY);
                }
                break;
            case MSG_DISABLE:
                try {
                    AbsReport report = (AbsReport) msg.obj;
                    if (report != null)
                        AbsReport.isUploadDisabled();
                } catch (Throwable t) {
                } finally {
                    removeMessages(MSG_DELAYED_CLOSE);
                    sendEmptyMessageDelayed(MSG_DELAYED_CLOSE, MSG_DELAYED_CLOSE_DELAY);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
