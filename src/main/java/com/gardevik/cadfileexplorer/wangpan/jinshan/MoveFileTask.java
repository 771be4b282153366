/*
 * Renames a file in the current remote directory off the main thread and renames the local copy in
 * the download directory to match. Then, on the main thread, it moves the stored hash preference
 * to the new local path and updates the item's name and path. The position and new name set in the
 * background step are read back in onPostExecute.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

final class MoveFileTask extends AsyncTask {
    final JinshanActivity activity;
    private int position;
    private String newName;

    private MoveFileTask(JinshanActivity jinshanActivity) {
        this.activity = jinshanActivity;
    }

    MoveFileTask(JinshanActivity jinshanActivity, byte b) {
        this(jinshanActivity);
    }

    protected final Object doInBackground(Object... params) {
        return moveRemoteFile((String[]) params);
    }

    /**
     * args are the old name, the new name and the items index as text. The index is parsed after
     * the remote move, so a bad number still lets the move happen but returns null and skips every
     * later update.
     */
    private String moveRemoteFile(String... args) {
        try {
            this.activity.sybedorApi.move(this.activity.currentPath + args[0], this.activity.currentPath + args[1]);
            this.position = Integer.parseInt(args[2]);
            this.newName = args[1];

            File oldFile = new File(this.activity.getDownloadDir() + args[0]);
            File newFile = new File(this.activity.getDownloadDir() + args[1]);
            // The local rename happens only when the old file exists and both paths stay inside
            // the download directory. A false result from renameTo is ignored.
            if (oldFile.exists() && isInsideDownloadDir(oldFile) && isInsideDownloadDir(newFile)) {
                oldFile.renameTo(newFile);
            }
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
            if (this.activity.items.get(this.position).downloaded) {
                // Only downloaded items carry a hash preference over. It is written under the new
                // local path before the old key is removed.
                this.activity.putPreference(this.activity.getDownloadDir() + this.newName, this.activity.items.get(this.position).sha1);
                // The item's name still holds the old name here and is replaced only below, so
                // this order is needed to rebuild the old key.
                String oldLocalPath = this.activity.getDownloadDir() + this.activity.items.get(this.position).name;
                if (isInsideDownloadDir(new File(oldLocalPath))) {
                    this.activity.removePreference(oldLocalPath);
                }
            }
            this.activity.items.get(this.position).name = this.newName;
            this.activity.items.get(this.position).path = this.activity.currentPath + this.newName;
            this.activity.adapter.notifyDataSetChanged();
            this.activity.saveItems();
        }
    }

    /**
     * The path is compared canonically against the download directory plus a trailing separator,
     * and an IOException counts as outside.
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
