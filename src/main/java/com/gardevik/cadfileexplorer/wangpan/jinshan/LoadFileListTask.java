/*
 * Loads the remote listing for a path off the main thread and rebuilds the activity's item and
 * pending-rename lists on the main thread. It then hands the pending renames to
 * RenameLocalFilesTask. Any failure becomes an empty string, which onPostExecute turns into an
 * error toast and a call to onLoadFinished. On success, onLoadFinished is left to
 * RenameLocalFilesTask.
 */
package com.gardevik.cadfileexplorer.wangpan.jinshan;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.sdk.model.SybedorFile;

import com.gardevik.cadfileexplorer.R;

import java.util.ArrayList;

final class LoadFileListTask extends AsyncTask {
    final JinshanActivity activity;

    LoadFileListTask(JinshanActivity jinshanActivity) {
        this.activity = jinshanActivity;
    }

    /**
     * All four catches act the same, so SDK errors, interruption and any other exception end the
     * same way, with an empty result.
     */
    protected final Object doInBackground(Object... params) {
        try {
            return loadRemoteFiles((String[]) params);
        } catch (KscRuntimeException e) {
            e.printStackTrace();
            return "";
        } catch (KscException e) {
            e.printStackTrace();
            return "";
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String loadRemoteFiles(String... args) throws KscException, InterruptedException {
        // params[0] is the remote path to list.
        String path = args[0];
        // The remote metadata is fetched before the lists are cleared, so a failed fetch keeps the
        // old list. The items are the adapter's, so they are refilled on the main thread, before
        // onPostExecute.
        final SybedorFile rootFile = this.activity.sybedorApi.metadata(path);
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.items.clear();
                activity.pendingRenames.clear();
                JinshanActivity.resetPositions(activity);
                ArrayList fileList = new ArrayList();
                activity.collectFiles(fileList, rootFile);
                activity.showFileList(fileList);
                activity.saveItems();
            }
        });
        return "success";
    }

    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            this.activity.showToast(this.activity.getString(R.string.wangpan_jinshan_getuser_fail));
            this.activity.onLoadFinished();
            return;
        }
        this.activity.adapter.notifyDataSetChanged();
        // The activity's pendingRenames list object itself is passed, not a copy.
        new RenameLocalFilesTask(this.activity, (byte) 0).execute(new ArrayList[]{this.activity.pendingRenames});
        this.activity.pathText.setText(this.activity.currentPath);
    }
}
