/*
 * Empty ILogHandler implementation. Its static block builds a date format and keeps no reference
 * to it.
 */
package cn.sybedor.android.log;

import java.text.SimpleDateFormat;

public class LogCtrl implements Log.ILogHandler {
    static {
        new SimpleDateFormat("yyyy-MM-dd_HHmmss");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
