/*
 * Searches for files in the background for DefaultActivity. onPreExecute copies the activity's
 * searchPaths into File roots on the UI thread. doInBackground walks each root depth-first, skips
 * entries that FileUtils rejects as not visible, and publishes each match. onProgressUpdate
 * appends a FileSizeEntry to the activity's fileItems and updates the progress dialog count.
 * onPostExecute stores all collected paths in the FileHistory singleton under a fixed keyword,
 * dismisses the dialog and refreshes the right-hand list. Setting the activity's searchCancelled
 * flag stops the walk early and keeps the results found so far.
 */
package com.gardevik.cadfileexplorer.activity;

import android.os.AsyncTask;

import com.gardevik.cadfileexplorer.R;
import com.gardevik.cadfileexplorer.fileManager.FileHistory;
import com.gardevik.cadfileexplorer.fileManager.FileItem;
import com.gardevik.cadfileexplorer.fileManager.FileSizeEntry;
import com.gardevik.cadfileexplorer.fileManager.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

final class FileSearchTask extends AsyncTask {
    final DefaultActivity activity;
    ArrayList pendingRoots;
    String keyword;

    FileSearchTask(DefaultActivity activity1) {
        super();
        pendingRoots = new ArrayList();
        // This class never reads keyword; doInBackground always passes an empty query, so every
        // visible file under the roots is published.
        keyword = "";
        activity = activity1;
    }

    // Walks the tree below file and publishes every visible file whose name contains query.
    private void searchDirectory(File file, String query) {
    	File[] children;
        if (activity.searchCancelled)
            return;
        children = file.listFiles();
    	if(children != null) {
    		for(int i = 0; i < children.length && ! activity.searchCancelled; i++) {
    			File child = children[i];
    			if(!FileUtils.isVisibleFile(child))
    				continue;
    			if(child.isDirectory()) {
    				 searchDirectory(child, query);
    				 continue;
    			}
    			// The name is lowercased but query is not, so query must already be lowercase to match.
    			String name = child.getName().toLowerCase(Locale.getDefault());
    			// An empty query matches every file. A query of "plan" matches "Site_Plan.dwg"
    			// because the file name is lowercased first.
    			if(query.length() <= 0 || name.indexOf(query) != -1)
    				publishProgress(new File[] {
    						child
    					});
    		}   		
    	}
    }

    protected final Object doInBackground(Object aobj[]) {
        for (int i = 0; i < pendingRoots.size(); i++)
            if (!activity.searchCancelled)
                searchDirectory((File) pendingRoots.get(i), "");
            else
                break;

        return Integer.valueOf(0);
    }

    protected final void onPostExecute(Object obj) {
        FileHistory.getInstance().keyword = "CADFILES";
        FileHistory.getInstance().records.clear();
        // This task never clears fileItems, so the history also records any items that were in the
        // list before this search ran.
        int i = activity.fileItems.size();
        for (int j = 0; j < i; j++)
            FileHistory.getInstance().records.add(((FileItem) activity.fileItems.get(j)).path);

        activity.progressDialog.dismiss();
        activity.rightLayout.refreshFileLists(activity.fileItems);
        super.onPostExecute(obj);
    }

    protected final void onPreExecute() {
        pendingRoots.clear();
        if (activity.searchPaths != null)
            for (int i = 0; i < activity.searchPaths.size(); i++)
                pendingRoots.add(new File((String) activity.searchPaths.get(i)));

        super.onPreExecute();
    }

    protected final void onProgressUpdate(Object aobj[]) {
        File files[] = (File[]) aobj;
        File file = files[0];
        FileSizeEntry fileitem = new FileSizeEntry(file, true);
        activity.fileItems.add(fileitem);
        int i = activity.fileItems.size();
        activity.progressDialog.setMessage(String.format(activity.getString(R.string.searchfileprogress), i));
        super.onProgressUpdate(files);
    }
}
