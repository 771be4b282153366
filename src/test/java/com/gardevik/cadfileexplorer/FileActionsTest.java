/*
 * Drives the action popup of a row in the Drawings list. After each action it checks the disk, the
 * list, the tab title, the recent list and the toasts. setUp writes two drawings under d/,
 * plan.dwg newer than other.dwg, and starts the main screen. action() opens a row's popup and taps
 * one of its items, and the popup that item opens is read back as the application's latest popup
 * window.
 */
package com.gardevik.cadfileexplorer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.*;
import com.gardevik.cadfileexplorer.activity.DefaultActivity;
import com.gardevik.cadfileexplorer.fileManager.*;
import java.io.File;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** A row's action popup (rename, details, delete) and its error paths. */
public class FileActionsTest extends DeviceHost {
    private File plan;
    private File other;
    private DefaultActivity main;
    /**
     * The Drawings tab's list, where each action here starts.
     */
    private ListView files;

    @Before
    public void setUp() throws Exception {
        // Times 2000 and 1000 put plan.dwg first in the default newest-first list.
        plan = write("d/plan.dwg", 2000);
        other = write("d/other.dwg", 1000);
        main = start().get();
        files = list(main, R.id.filesView);
    }

    /** Taps the action button of the row showing name, then the popup's item. */
    private View action(String name, int item) {
        // Looks the row up by its shown name, so the name must be listed.
        int row = names(files).indexOf(name);
        // The row's open button shows the first popup.
        files.getAdapter().getView(row, null, files).findViewById(R.id.open).performClick();
        popup().getContentView().findViewById(item).performClick();
        // Read again after the tap, because the item replaces the popup with its follow-up, such
        // as the rename form or the delete confirmation.
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void renameDetailsAndDelete_fromARowsPopup() {
        clickRow(files, "plan.dwg"); // now in Recent, and no longer in the scan history
        FileHistory.getInstance().records.remove(plan.getAbsolutePath());
        // Typing renamed with no extension still gives renamed.dwg, as checked below.
        View rename = action("plan.dwg", R.id.btn_rename);
        ((EditText) rename.findViewById(R.id.rename)).setText("renamed");
        rename.findViewById(R.id.btn_ok).performClick();
        File renamed = new File(plan.getParent(), "renamed.dwg");
        assertTrue(renamed.exists() && !plan.exists());
        // The list shows the new name in the old row's place.
        assertEquals(asList("renamed.dwg", "other.dwg"), names(files));
        // Recent now holds only the new path, so the rename rewrote the entry made by the first
        // tap.
        assertEquals(asList(renamed.getAbsolutePath()), FavoritesStore.getInstance().getRecentOpened());

        View details = action("renamed.dwg", R.id.mores);
        // Details show the path starting from the storage folder's name, not the absolute path.
        assertEquals("Path: " + storage.getName() + "/d/renamed.dwg", text(details, R.id.file_path));
        details.findViewById(R.id.opearView).performClick();
        // opearView closes the details popup.
        assertFalse(popup().isShowing());

        action("renamed.dwg", R.id.btn_delete).findViewById(R.id.btn_ok).performClick();
        // idle() lets the work the delete posted run before the checks.
        idle();
        assertFalse(renamed.exists());
        assertEquals(asList("other.dwg"), names(files));
        // The tab title counts the drawings left: 2 before the delete, 1 after.
        assertEquals("Drawings(1)", tabTitle(main, 0));
    }

    @Test
    public void renameAndDelete_failuresAreToldAndChangeNothing() throws Exception {
        View rename = action("plan.dwg", R.id.btn_rename);
        ((EditText) rename.findViewById(R.id.rename)).setText("other");
        // The name other clashes with other.dwg once the extension is added.
        rename.findViewById(R.id.btn_ok).performClick();
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        rename = action("plan.dwg", R.id.btn_rename);
        ((EditText) rename.findViewById(R.id.rename)).setText("missing/plan");
        // A target inside a folder that does not exist fails with a different toast.
        rename.findViewById(R.id.btn_ok).performClick();
        assertEquals("Rename failed.", ShadowToast.getTextOfLatestToast());
        // Neither failure moved or removed a file.
        assertTrue(plan.exists() && other.exists());

        plan.delete(); // a folder that cannot be deleted now has the file's name
        // Registers the provider class under the media authority, so the app's media-store delete
        // reaches it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // keep.txt makes d/plan.dwg a non-empty folder, which File.delete cannot remove.
        write("d/plan.dwg/keep.txt", 1000);
        action("plan.dwg", R.id.btn_delete).findViewById(R.id.btn_ok).performClick();
        assertEquals("Could not delete the file.", ShadowToast.getTextOfLatestToast());
        // exists() is true for the folder still at plan's path.
        assertTrue(plan.exists());
    }

    /** The device's media store, which cannot delete that folder either. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return uri; }
        /**
         * Reports zero rows deleted for any request.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void deleteInTheRecentTab_dropsOnlyTheEntry() {
        // The Recent tab's list; tapping plan's row below puts plan there.
        ListView recent = list(main, R.id.recentView);
        clickRow(files, "plan.dwg");
        // Tab 2 is Recent, and its row 0 is the only entry.
        tab(main, 2).performClick();
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.open).performClick();
        popup().getContentView().findViewById(R.id.btn_delete).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick();
        // Deleting from Recent leaves the file on disk and removes only its path from the list.
        assertTrue(plan.exists());
        assertFalse(FavoritesStore.getInstance().getRecentOpened().contains(plan.getAbsolutePath()));
    }
}
