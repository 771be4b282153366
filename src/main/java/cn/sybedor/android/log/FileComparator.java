/*
 * Orders files by plain string comparison of their absolute paths, with null first. ReportFactory
 * uses it to sort the log directory listing.
 */
package cn.sybedor.android.log;

import java.io.File;
import java.util.Comparator;

import org.apache.http.util.LangUtils;

final class FileComparator implements Comparator<File> {

    @Override
    public final int compare(File lhs, File rhs) {
        if (LangUtils.equals(lhs, rhs)) {
            return 0;
        } else if (lhs == null) {
            return -1;
        } else if (rhs == null) {
            return 1;
        }
        return lhs.getAbsolutePath().compareTo(rhs.getAbsolutePath());
    }

}
