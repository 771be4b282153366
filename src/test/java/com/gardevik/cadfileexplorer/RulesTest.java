/*
 * Checks the rules behind the main screen one at a time, mostly below the UI. These cover
 * FileSorter's name order, the filter's count, the recent list kept through DrawingOpener and
 * FavoritesStore, and what a cancelled scan leaves. sorted() feeds names through FileSorter under
 * a given sortOrder and reads back sortedList; the other tests use DeviceHost's files and screen
 * helpers.
 */
package com.gardevik.cadfileexplorer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.gardevik.cadfileexplorer.activity.DefaultActivity;
import com.gardevik.cadfileexplorer.dialog.DrawingOpener;
import com.gardevik.cadfileexplorer.fileManager.*;
import com.gardevik.cadfileexplorer.stats.FileSorter;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The rules the main screen rests on: name order, filter counts, the recent list, search cancel. */
public class RulesTest extends DeviceHost {

    private static List<String> sorted(int order, String... names) {
        List<FileItem> items = new ArrayList<>();
        for (String name : names) {
            // Each name becomes an entry under storage; the files themselves are never written.
            items.add(new FileSizeEntry(new File(storage, name), true));
        }
        // sortFiles reads the order from the shared GApplication field, so it is set first, and
        // the check below shows that sorting leaves it unchanged.
        GApplication.getInstance().sortOrder = order;
        FileSorter.getInstance().sortFiles(items);
        assertEquals(order, GApplication.getInstance().sortOrder);
        List<String> sorted = new ArrayList<>();
        // The result comes from sortedList, not from the list passed in.
        for (Object item : FileSorter.getInstance().sortedList) {
            sorted.add(((FileItem) item).name);
        }
        return sorted;
    }

    @Test
    public void nameOrder_ignoresCase_andPutsChineseNamesAfterOthersAscending() {
        // Order 1 is ascending and ignores case, so A.dwg comes before b.dwg, and the two Chinese
        // names follow all others in ascending order.
        assertEquals(asList("A.dwg", "b.dwg", "\u56fe.dwg", "\u7eb8.dwg"),
                sorted(1, "\u7eb8.dwg", "b.dwg", "\u56fe.dwg", "A.dwg"));
        // Order 2 reverses that and puts the Chinese names first.
        assertEquals(asList("\u7eb8.dwg", "\u56fe.dwg", "b.dwg", "A.dwg"),
                sorted(2, "\u56fe.dwg", "A.dwg", "\u7eb8.dwg", "b.dwg"));
    }

    @Test
    public void filter_countsOnlyFilesStillOnDisk_andIgnoresCase() throws Exception {
        File gone = write("a.dwg", 1000);
        write("B.dwg", 1000);
        DefaultActivity main = start().get();
        // Deleted after the scan, so a.dwg is still in the scan result.
        gone.delete();
        ((EditText) main.findViewById(R.id.editKeyWord)).setText("D");
        assertEquals("1 matching files", text(main.findViewById(R.id.filesView), R.id.searchPath));
        assertEquals(asList("B.dwg"), names(list(main, R.id.filesView)));
    }

    @Test
    public void recentList_movesAReopenedFileToTheFront_andKeepsTwenty() {
        for (int i = 0; i < 21; i++) {
            // Twenty-one distinct opens, 0 to 20; the oldest, 0, falls off once the list holds 20.
            DrawingOpener.openDrawing("/d/" + i + ".dwg", RuntimeEnvironment.getApplication());
        }
        // Reopening 5 moves it to the front instead of adding a second entry.
        DrawingOpener.openDrawing("/d/5.dwg", RuntimeEnvironment.getApplication());
        List recent = FavoritesStore.getInstance().getRecentOpened();
        assertEquals(20, recent.size());
        // Newest first: 5, then 20, 19 and so on.
        assertEquals(asList("/d/5.dwg", "/d/20.dwg", "/d/19.dwg"), recent.subList(0, 3));
        assertEquals(1, recent.stream().filter("/d/5.dwg"::equals).count());
        assertFalse(recent.contains("/d/0.dwg"));
    }

    @Test
    public void cancelledSearch_findsNothing_andSearchAgainFindsTheDrawings() throws Exception {
        write("a.dwg", 1000);
        DefaultActivity main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels the scan before its task has run.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // idle() handles the work the cancel click posted, and settle() then runs the cancelled
        // task.
        settle();
        assertFalse(progress.isShowing());
        assertEquals("Drawings(0)", tabTitle(main, 0));

        // searchAgain starts a new scan, which settle() runs to the end.
        main.findViewById(R.id.searchAgain).performClick();
        settle();
        assertEquals("Drawings(1)", tabTitle(main, 0));
        assertEquals(asList("a.dwg"), names(list(main, R.id.filesView)));
    }
}
