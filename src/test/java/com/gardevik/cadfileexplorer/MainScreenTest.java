/*
 * Exercises the main screen end to end on the storage folder DeviceHost prepares. It covers launch
 * through the splash, the first scan and its progress dialog, the keyword filter, the sort popup,
 * the Folders tab's navigation, the Recent tab and opening a drawing. Each test writes its files
 * before starting the screen so the start-up scan finds them, drives the views by clicks, and
 * reads lists and titles back through the DeviceHost helpers. restart() shows what each feature
 * keeps across a new process.
 */
package com.gardevik.cadfileexplorer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;
import com.gardevik.cadfileexplorer.activity.*;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, scan, filter, sort, folders, recent files, opening a drawing. */
public class MainScreenTest extends DeviceHost {

    @Test
    public void start_splashOpensTheMainScreenWithTabsMenuAndTheGuideOnce() {
        GSplashActivity splash = Robolectric.buildActivity(GSplashActivity.class).setup().get();
        // Moves the main looper's clock two seconds ahead so the splash's delayed start of the
        // next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // Builds the main screen from the very intent the splash sent.
        ActivityController<DefaultActivity> main = Robolectric.buildActivity(DefaultActivity.class, next).setup();
        settle();
        DefaultActivity screen = main.get();
        assertEquals(asList("Drawings(0)", "Folders", "Recent"),
                asList(tabTitle(screen, 0), tabTitle(screen, 1), tabTitle(screen, 2)));
        // Each item of the side menu has a click handler.
        for (int id : new int[] {R.id.aboutus, R.id.usersuggest, R.id.wangpan, R.id.versions, R.id.qq}) {
            assertTrue(screen.findViewById(id).hasOnClickListeners());
        }
        // The guide lies over the screen until a touch at its bottom.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // Child 1 of the decor view is the guide, drawn over the content in child 0.
        View guide = decor.getChildAt(1);
        // A down event at x 5, two pixels above the guide's bottom edge, removes the guide and
        // leaves one child.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, guide.getHeight() - 2, 0));
        assertEquals(1, decor.getChildCount());
        // After a restart the guide is not added again, so it shows only once.
        decor = (ViewGroup) restart(main).get().getWindow().getDecorView();
        assertEquals(1, decor.getChildCount());
    }

    @Test
    public void scan_findsDrawingsAndArchivesHoldingThem_andTheResultSurvivesARestart() throws Exception {
        // Expected matches are a.dwg, b.DXF (the extension's case is ignored) and c.zip, which
        // holds a drawing; notes.zip holds none, readme.txt is not a drawing and the drawing under
        // .hidden is not found, which gives 3.
        write("plans/a.dwg", 1000);
        write("plans/deep/b.DXF", 2000);
        zip("x/c.zip", "in/c.dwg").setLastModified(3000);
        zip("x/notes.zip", "notes.txt");
        write("x/readme.txt", 1000);
        write(".hidden/h.dwg", 1000);
        ActivityController<DefaultActivity> main = Robolectric.buildActivity(DefaultActivity.class).setup();
        // setup() alone leaves the scan pending on the paused executor, so its progress dialog is
        // still up.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        settle();
        assertFalse(progress.isShowing());
        // The dialog keeps the final count in its message after it closes.
        assertEquals("Searching… 3 files found", shadowOf(progress).getMessage());
        assertEquals("Drawings(3)", tabTitle(main.get(), 0));
        // Newest first: c.zip at 3000, b.DXF at 2000, a.dwg at 1000.
        assertEquals(asList("c.zip", "b.DXF", "a.dwg"), names(list(main.get(), R.id.filesView)));

        main = restart(main); // no new search
        // Only the first start showed a progress dialog; the restart lists the kept result without
        // scanning.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        assertEquals("Drawings(3)", tabTitle(main.get(), 0));
        assertEquals(asList("c.zip", "b.DXF", "a.dwg"), names(list(main.get(), R.id.filesView)));
    }

    @Test
    public void filter_countsAndHighlightsMatches() throws Exception {
        // ALP matches alpha.dwg and Alphabet.dxf regardless of case, but not beta.dwg.
        write("alpha.dwg", 1000);
        write("beta.dwg", 1000);
        write("Alphabet.dxf", 2000);
        DefaultActivity main = start().get();
        ((EditText) main.findViewById(R.id.editKeyWord)).setText("ALP");
        // The count appears in the searchPath text of the Drawings tab.
        assertEquals("2 matching files", text(main.findViewById(R.id.filesView), R.id.searchPath));
        ListView files = list(main, R.id.filesView);
        // Alphabet.dxf is the newer file, so it comes first.
        assertEquals(asList("Alphabet.dxf", "alpha.dwg"), names(files));
        Spanned name = (Spanned) ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.file_name)).getText();
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The red span covers the matched letters in the name's own case, Alp rather than the
        // typed ALP.
        assertEquals("Alp", name.subSequence(name.getSpanStart(red), name.getSpanEnd(red)).toString());
    }

    @Test
    public void sort_byNameTimeAndType_isKeptAcrossARestart() throws Exception {
        // b.dwg is oldest, c.zip in the middle and a.dxf newest, so each order below differs.
        write("b.dwg", 1_000_000);
        write("a.dxf", 3_000_000);
        zip("c.zip", "c.dwg").setLastModified(2_000_000);
        ActivityController<DefaultActivity> main = start();
        ListView files = list(main.get(), R.id.filesView);
        sortBy(main.get(), R.id.orderby_name);
        assertEquals(asList("a.dxf", "b.dwg", "c.zip"), names(files));
        // Choosing name again reverses the order.
        sortBy(main.get(), R.id.orderby_name);
        assertEquals(asList("c.zip", "b.dwg", "a.dxf"), names(files));
        // By time, newest first.
        sortBy(main.get(), R.id.orderby_time);
        assertEquals(asList("a.dxf", "c.zip", "b.dwg"), names(files));
        // By type: dwg, then dxf, then zip.
        sortBy(main.get(), R.id.orderby_type);
        assertEquals(asList("b.dwg", "a.dxf", "c.zip"), names(files));

        main = restart(main);
        // The last choice is stored as order 5 and restored after the restart.
        assertEquals(5, GApplication.getInstance().sortOrder);
        assertEquals(asList("b.dwg", "a.dxf", "c.zip"), names(list(main.get(), R.id.filesView)));
    }

    private static void sortBy(DefaultActivity main, int item) {
        // The order button opens a popup, the tapped item sets the order, and idle() lets the list
        // update.
        main.findViewById(R.id.order).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    @Test
    public void folders_rootsIntoAFolderAndUp_withBreadcrumbAndShowAllSwitch() throws Exception {
        write("plans/a.dwg", 1000);
        write("plans/deep/b.dxf", 1000);
        write("other/readme.txt", 1000);
        // Gives other a fixed old time, unlike plans, which keeps the two in a fixed order in the
        // show-all list.
        new File(storage, "other").setLastModified(1000);
        ActivityController<DefaultActivity> main = start();
        main.pause().resume(); // the app's own folder now exists too
        tab(main.get(), 1).performClick();
        View folders = main.get().findViewById(R.id.foldersView);
        ListView list = list(main.get(), R.id.foldersView);
        String root = storage.getName();
        // In drawings-only mode the top level shows just the storage folder, and Storage is the
        // breadcrumb's only button.
        assertEquals(asList(root), names(list));
        assertEquals(asList("Storage"), breadcrumb(folders));

        clickRow(list, 0);
        assertEquals(asList("Storage", root), breadcrumb(folders));
        // Only plans holds drawings, so other is hidden in this mode.
        assertEquals(asList("plans"), names(list));
        clickRow(list, 0);
        assertEquals(asList("Storage", root, "plans"), breadcrumb(folders));
        // Inside plans, the folder comes before the file.
        assertEquals(asList("deep", "a.dwg"), names(list));

        // Up one level returns to the storage folder and drops the last breadcrumb button.
        folders.findViewById(R.id.btnUpOneLevel).performClick();
        assertEquals(asList("plans"), names(list));
        assertEquals(asList("Storage", root), breadcrumb(folders));

        // The switch shows all folders, and its label now offers the way back.
        folders.findViewById(R.id.qiehuan).performClick();
        assertEquals("Show drawings only", text(folders, R.id.qiehuantext));
        assertEquals(asList("plans", "other"), names(list));
        // From the storage folder, up goes to the top level, which lists only the storage folder.
        folders.findViewById(R.id.btnUpOneLevel).performClick();
        assertEquals(asList("Storage"), breadcrumb(folders));
        assertEquals(asList(root), names(list));
    }

    private static List<String> breadcrumb(View folders) {
        // The buttons sit in the first child of the navigation bar, one per level.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) folders.findViewById(R.id.navigation_bar)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void recent_newestFirst_keptAcrossARestart() throws Exception {
        write("a.dwg", 1000);
        write("b.dwg", 1000);
        ActivityController<DefaultActivity> main = start();
        // Opening a and then b records both, and Recent lists b first.
        clickRow(list(main.get(), R.id.filesView), "a.dwg");
        clickRow(list(main.get(), R.id.filesView), "b.dwg");
        tab(main.get(), 2).performClick();
        assertEquals(asList("b.dwg", "a.dwg"), names(list(main.get(), R.id.recentView)));

        main = restart(main);
        tab(main.get(), 2).performClick();
        assertEquals(asList("b.dwg", "a.dwg"), names(list(main.get(), R.id.recentView)));
    }

    @Test
    public void open_handsTheDrawingToTheViewer_orOffersToGetIt() throws Exception {
        String path = write("a.dwg", 1000).getAbsolutePath();
        DefaultActivity main = start().get();
        // Tapping a drawing starts the viewer's MainActivity with the absolute path in the
        // filepath extra.
        clickRow(list(main, R.id.filesView), 0);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals("com.gardevik.drawingexplorer.MainActivity", viewer.getComponent().getClassName());
        assertEquals(path, viewer.getStringExtra("filepath"));

        // With activity checks on, startActivity fails for an intent that no activity resolves, so
        // the next tap falls back to a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no viewer installed
        clickRow(list(main, R.id.filesView), 0);
        Dialog fallback = ShadowDialog.getLatestDialog();
        // Turned off again so the dialog's button can start its own intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        fallback.findViewById(R.id.dialog_positivebutton).performClick();
        // The positive button closes the dialog and starts a view intent whose data is the
        // download page.
        assertFalse(fallback.isShowing());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer&g_f=991653",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
