/*
 * Deletes a file from the remote store off the main thread. Then, on the main thread, it removes
 * the matching local copy from the download directory, reloads the current directory and saves the
 * item list. The file name is recorded in the background step and read back in onPostExecute.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

final class DeleteFileTask extends AsyncTask {
    final JinshanActivity activity;
    String fileName;

    private DeleteFileTask(JinshanActivity jinshanActivity) {
        this.activity = jinshanActivity;
    }

    DeleteFileTask(JinshanActivity jinshanActivity, byte b) {
        this(jinshanActivity);
    }

    protected final Object doInBackground(Object... params) {
        return deleteRemoteFile((String[]) params);
    }

    /**
     * Only args[0], the file name, is used, and the remote path is the activity's current path
     * joined with it. Any exception yields null, which onPostExecute treats as failure, and then
     * it skips every local change.
     */
    private String deleteRemoteFile(String... args) {
        this.fileName = args[0];
        try {
            this.activity.sybedorApi.delete(this.activity.currentPath + this.fileName, true);
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        if (result != null) {
            File fileToDelete = new File(this.activity.getDownloadDir() + this.fileName);
            // The local copy is deleted only when it exists and its canonical path lies inside the
            // download directory, so a name whose ".." parts resolve elsewhere is left alone.
            if (fileToDelete.exists() && isInsideDownloadDir(fileToDelete)) {
                fileToDelete.delete();
            }
            this.activity.loadDirectory(this.activity.currentPath);
            this.activity.saveItems();
        }
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. With a base of /d/dl the
     * prefix is /d/dl/, so /d/dl/a.dwg passes while /d/dl2/a.dwg and /d/dl itself fail. An
     * IOException counts as outside.
     */
    private boolean isInsideDownloadDir(File file) {
        try {
            String base = new File(this.activity.getDownloadDir()).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
