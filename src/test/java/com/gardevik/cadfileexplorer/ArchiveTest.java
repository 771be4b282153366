/*
 * Exercises the app's archive flow on top of DeviceHost. A zip or rar in storage is tapped in the
 * drawings list, the archive screen lists only its drawing entries, and tapping one extracts it
 * beside the archive and starts a viewer with its path. openArchive turns the list tap into a
 * started JieYaZipActivity, and extract taps a row and waits for the loading dialog to close.
 * Other tests cover cancel, a corrupt archive, entries whose paths climb out of the target folder,
 * and FileUtils showing an archive only when it holds drawings; /proc/self/fd is watched to see
 * that rar files are not left open.
 */
package com.gardevik.cadfileexplorer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.*;
import android.widget.ListView;
import com.gardevik.cadfileexplorer.activity.*;
import com.gardevik.cadfileexplorer.archive.ArchiveExtractor;
import com.gardevik.cadfileexplorer.fileManager.FileUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

/** The drawings inside a zip or rar, extracted and opened; and the archive rules. */
public class ArchiveTest extends DeviceHost {

    /** Taps the archive in the drawings tab and opens the archive screen it asks for. */
    private static JieYaZipActivity openArchive(DefaultActivity main, String name) {
        clickRow(list(main, R.id.filesView), name);
        // The tap only records a request for the archive screen; Robolectric does not launch it,
        // so the screen is built from that intent and taken through setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(JieYaZipActivity.class, intent).setup().get();
    }

    /** Taps an entry and waits for the extraction's result. */
    private static void extract(JieYaZipActivity archive, int row) throws InterruptedException {
        clickRow((ListView) archive.findViewById(R.id.archiveList), row);
        // Taken right after the tap. The wait ends once this dialog is no longer showing.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** Whether this process still holds a descriptor of the file. */
    private static boolean heldOpen(File file) throws IOException {
        // Canonical form, because descriptor links resolve to real paths.
        Path target = file.getCanonicalFile().toPath();
        // Each entry under /proc/self/fd is a link to the file its descriptor refers to, which
        // limits this check to Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                // A descriptor can close between listing and reading, the directory stream's own
                // included; such entries are skipped.
                try {
                    if (Files.readSymbolicLink(fd).equals(target)) return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    @Test
    public void zipAndRar_listTheirDrawings_extractOneAndOpenIt() throws Exception {
        zip("z/set.zip", "plans/p.dwg", "read.txt", "b.dxf");
        rar("r/set.rar", "plans/q.dxf", "read.txt");
        DefaultActivity main = start().get();

        JieYaZipActivity zip = openArchive(main, "set.zip");
        // Only .dwg and .dxf entries are listed, as bare names, with b.dxf before p.dwg rather
        // than in the archive's order; read.txt is left out. Row 1 is therefore p.dwg.
        assertEquals(asList("b.dxf", "p.dwg"), names((ListView) zip.findViewById(R.id.archiveList)));
        extract(zip, 1);
        // Extraction goes into a folder named after the archive without its extension and keeps
        // the entry's inner path. The content read back is the entry's own name.
        File extracted = new File(storage, "z/set/plans/p.dwg");
        assertEquals("plans/p.dwg", new String(Files.readAllBytes(extracted.toPath()), "UTF-8"));
        assertEquals(extracted.getPath(), shadowOf(zip).getNextStartedActivity().getStringExtra("filepath"));

        JieYaZipActivity rar = openArchive(main, "set.rar");
        assertEquals(asList("q.dxf"), names((ListView) rar.findViewById(R.id.archiveList)));
        // Listing the rar must not leave it open.
        assertFalse(heldOpen(new File(storage, "r/set.rar")));
        extract(rar, 0);
        extracted = new File(storage, "r/set/plans/q.dxf");
        assertEquals("plans/q.dxf", new String(Files.readAllBytes(extracted.toPath()), "UTF-8"));
        assertEquals(extracted.getPath(), shadowOf(rar).getNextStartedActivity().getStringExtra("filepath"));
    }

    @Test
    public void cancelLeaves_andABrokenArchiveFailsToExtract() throws Exception {
        File set = zip("z/set.zip", "p.dwg");
        DefaultActivity main = start().get();
        JieYaZipActivity archive = openArchive(main, "set.zip");
        archive.findViewById(R.id.cancelExtract).performClick();
        assertTrue(archive.isFinishing());

        archive = openArchive(main, "set.zip");
        // Overwritten with three bytes after the screen listed the archive, so the extraction
        // itself meets the corrupt file.
        Files.write(set.toPath(), new byte[] {1, 2, 3});
        extract(archive, 0);
        assertEquals("Failed to extract the file.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "z/set/p.dwg").exists());
    }

    @Test
    public void entriesReachingOutsideTheFolder_areNeverWritten() throws Exception {
        // Written out, this entry would land in z/ beside the set folder; the toast and the absent
        // file show it was not.
        zip("z/set.zip", "../evil.dwg");
        DefaultActivity main = start().get();
        extract(openArchive(main, "set.zip"), 0);
        assertEquals("File or folder does not exist.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "z/evil.dwg").exists());

        File rar = rar("r/set.rar", "../evil.dwg", "ok.dwg");
        List<Integer> results = new ArrayList<>();
        // The extractor reports through a Handler on the main looper, and each message's what
        // value is collected.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                results.add(message.what);
            }
        };
        // Run directly, without the screen and with a null third argument. The rar holds one
        // escaping entry and one ordinary one.
        new ArchiveExtractor(rar.getPath(), new File(storage, "r/out").getPath(), null, handler, ".rar").start();
        await(() -> !results.isEmpty());
        // A single message with what 0 arrives, and only ok.dwg is written.
        assertEquals(asList(0), results);
        assertFalse(new File(storage, "r/evil.dwg").exists());
        assertTrue(new File(storage, "r/out/ok.dwg").exists());
    }

    @Test
    public void archivesCountOnlyWhenTheyHoldDrawings() throws Exception {
        // Drawing extensions match regardless of case (.DWG) and in subfolders.
        assertTrue(FileUtils.isVisibleFile(zip("a/yes.zip", "x/p.DWG")));
        assertTrue(FileUtils.isVisibleFile(rar("a/yes.rar", "p.dxf")));
        assertFalse(FileUtils.isVisibleFile(rar("a/no.rar", "p.txt")));
        assertFalse(heldOpen(new File(storage, "a/yes.rar")) || heldOpen(new File(storage, "a/no.rar")));
        // An empty folder is not visible either.
        new File(storage, "empty").mkdirs();
        assertFalse(FileUtils.isVisibleFile(new File(storage, "empty")));
    }
}
