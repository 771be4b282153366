/*
 * Applies a list of pending local renames in the download directory off the main thread. Then it
 * marks each item whose file was renamed as downloaded and current. onPostExecute always calls the
 * activity's onLoadFinished, which is how a successful load by LoadFileListTask finishes.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

final class RenameLocalFilesTask extends AsyncTask {
    final JinshanActivity activity;
    /**
     * Items indexes of the entries whose file was renamed, filled in the background and read in
     * onPostExecute.
     */
    private ArrayList renamedIds;

    private RenameLocalFilesTask(JinshanActivity jinshanActivity) {
        this.renamedIds = new ArrayList();
        this.activity = jinshanActivity;
    }

    RenameLocalFilesTask(JinshanActivity jinshanActivity, byte b) {
        this(jinshanActivity);
    }

    /**
     * The result becomes "success" once any entry is renamed and stays null if none is. An
     * exception, such as an entry with fewer than three parts, stops the loop but keeps the
     * earlier results.
     */
    private String renameLocalFiles(ArrayList... args) {
        String result = null;
        try {
            ArrayList pendingRenames = args[0];
            if (pendingRenames != null) {
                Iterator iterator = pendingRenames.iterator();
                while (iterator.hasNext()) {
                    // Each entry has the form "oldName?newName?itemIndex".
                    String[] parts = ((String) iterator.next()).split("\\?");
                    // For example, the entry "a.dwg?b.dwg?3" renames a.dwg to b.dwg inside the
                    // download directory and records index 3.
                    File oldFile = new File(this.activity.getDownloadDir(), parts[0]);
                    File newFile = new File(this.activity.getDownloadDir(), parts[1]);
                    if (oldFile.exists() && isInsideDownloadDir(oldFile) && isInsideDownloadDir(newFile)
                            && oldFile.renameTo(newFile)) {
                        this.renamedIds.add(Integer.valueOf(parts[2]));
                        result = "success";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isInsideDownloadDir(File file) {
        try {
            String base = new File(this.activity.getDownloadDir()).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    protected final Object doInBackground(Object... params) {
        return renameLocalFiles((ArrayList[]) params);
    }

    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        // When nothing was renamed the items are left as they are, but onLoadFinished still runs.
        if (result != null) {
            Iterator it = this.renamedIds.iterator();
            while (it.hasNext()) {
                // The indexes address the activity's items list directly, not adapter positions.
                int index = ((Integer) it.next()).intValue();
                this.activity.items.get(index).downloaded = true;
                this.activity.items.get(index).outdated = false;
            }
            this.activity.adapter.notifyDataSetChanged();
            this.activity.saveItems();
        }
        this.activity.onLoadFinished();
    }
}
