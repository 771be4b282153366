/*
 * Keeps three in-memory lists of path strings (directory favorites, file favorites and recently
 * opened files) in one shared instance, and stores them together as a single JSON file. load must
 * run first: it empties the lists, records the file path that save later writes to, and refills
 * the lists from the file. Each section is an object whose Files array holds objects with a
 * FileName string, and save adds a Version number beside the three sections. addRecentOpened keeps
 * the recent list newest first, without case-insensitive duplicates and capped at maxRecentCount.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.content.Context;

import com.gardevik.cadfileexplorer.AppPaths;
import com.gardevik.cadfileexplorer.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class FavoritesStore {
    private final String dirFavoritesKey;
    private final String fileFavoritesKey;
    private final String recentOpenedKey;
    private final String versionKey;
    private final String filesKey;
    private final String fileNameKey;
    /**
     * Format number that save writes under the Version key.
     */
    private final int currentVersion;
    /**
     * Created in the static initializer, so every getInstance call returns this same object and
     * its lists.
     */
    private static final FavoritesStore INSTANCE;
    /**
     * Set by load; save derives both the target file and its parent directory from it.
     */
    private String filePath;
    private List dirFavorites;
    private List fileFavorites;
    /**
     * Newest entry at index 0; it is public and getRecentOpened also hands it out live, so outside
     * code can edit it in place.
     */
    public List recentOpened;
    /**
     * The most entries the recent-opened list keeps.
     */
    private final int maxRecentCount;
    static {
        INSTANCE = new FavoritesStore();
    }
    private FavoritesStore() {
        this.dirFavoritesKey = "DirFavorites";
        this.fileFavoritesKey = "FileFavorites";
        this.recentOpenedKey = "RecentOpened";
        this.versionKey = "Version";
        this.filesKey = "Files";
        this.fileNameKey = "FileName";
        this.currentVersion = 1;
        this.maxRecentCount = 20;
        this.dirFavorites = new LinkedList();
        this.fileFavorites = new LinkedList();
        this.recentOpened = new LinkedList();
    }

    public static FavoritesStore getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the directory favorites as a DirFavorites object whose Files array holds one FileName
     * object per path, in list order; an empty list still writes the section, which load expects
     * to find.
     */
    private void writeDirFavorites(JSONObject root) throws JSONException {
        JSONObject section = new JSONObject();
        JSONArray files = new JSONArray();

        for(int index = 0; index < this.dirFavorites.size(); ++index) {
            JSONObject entry = new JSONObject();
            entry.put("FileName", (String) this.dirFavorites.get(index));
            files.put(entry);
        }

        section.put("Files", files);
        root.put("DirFavorites", section);
    }

    /**
     * Same shape as writeDirFavorites, under the FileFavorites key.
     */
    private void writeFileFavorites(JSONObject root) throws JSONException {
        JSONObject section = new JSONObject();
        JSONArray files = new JSONArray();

        for(int index = 0; index < this.fileFavorites.size(); ++index) {
            JSONObject entry = new JSONObject();
            entry.put("FileName", (String) this.fileFavorites.get(index));
            files.put(entry);
        }

        section.put("Files", files);
        root.put("FileFavorites", section);
    }

    private void writeRecentOpened(JSONObject root) throws JSONException {
        JSONObject section = new JSONObject();
        JSONArray files = new JSONArray();

        for(int index = 0; index < this.recentOpened.size(); ++index) {
            JSONObject entry = new JSONObject();
            entry.put("FileName", (String) this.recentOpened.get(index));
            files.put(entry);
        }

        section.put("Files", files);
        root.put("RecentOpened", section);
    }

    /**
     * Appends the sample directory, and the sample drawing path built from the sampleDrawing
     * string plus .dwg, to the two favorite lists with no duplicate check; the change lasts only
     * if save runs afterwards.
     */
    public final void addSampleDrawing(Context context) {
        String dir = AppPaths.getInstance().getSampleDir();
        String samplePath = dir + File.separator + context.getResources().getString(R.string.sampleDrawing) + ".dwg";
        this.dirFavorites.add(dir);
        this.fileFavorites.add(samplePath);
    }

    /**
     * Moves filePath to the front or inserts it there. With recent [a, b, c], adding B matches b
     * case-insensitively at index 1, removes it and yields [B, a, c]; a match at index 0 returns
     * with the list unchanged, even if the case differs.
     */
    public final void addRecentOpened(String filePath) {
        Iterator iterator = this.recentOpened.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            if (((String) iterator.next()).compareToIgnoreCase(filePath) != 0) {
                index++;
                continue;
            }

            // already the most recent entry
            if (index == 0) {
                return;
            }

            iterator.remove();
            break;
        }

        // Drops the last entry when the list is full, so with 20 entries and a new path the
        // twentieth falls off before the insert.
        int size = this.recentOpened.size();
        if (size >= this.maxRecentCount) {
            this.recentOpened.remove(size - 1);
        }

        this.recentOpened.add(0, filePath);
    }

    public final List getRecentOpened() {
        return this.recentOpened;
    }

    /**
     * Returns false with all lists empty when the file is missing or nothing could be read;
     * filePath is stored even then, so a later save creates that file.
     */
    public final boolean load(String filePath) {
        this.dirFavorites.clear();
        this.fileFavorites.clear();
        this.recentOpened.clear();
        this.filePath = filePath;
        if (!(new File(this.filePath)).exists()) {
            return false;
        } else {
            char[] buffer = new char[1024];
            String content = "";
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(this.filePath));

                while(reader.read(buffer) != -1) {
                    content = content + new String(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        ;
                    }
                }

            }

            if (content.length() <= 0) {
                return false;
            } else {
                try {
                    JSONTokener tokener = new JSONTokener(content);
                    // The content must start with a JSON object, and all three sections are
                    // required; a missing section raises JSONException after the earlier sections
                    // have already been added.
                    JSONObject root = (JSONObject)tokener.nextValue();

                    // 取出目录收藏夹中数据
                    JSONArray dirFiles = root.getJSONObject("DirFavorites").getJSONArray("Files");

                    for(int index = 0; index < dirFiles.length(); ++index) {
                        JSONObject entry = dirFiles.getJSONObject(index);
                        String fileName = entry.getString("FileName");
                        this.dirFavorites.add(fileName);
                    }

                    // 取出文件收藏夹中的数据
                    JSONArray favoriteFiles = root.getJSONObject("FileFavorites").getJSONArray("Files");

                    for(int index = 0; index < favoriteFiles.length(); ++index) {
                        JSONObject entry = favoriteFiles.getJSONObject(index);
                        String fileName = entry.getString("FileName");
                        this.fileFavorites.add(fileName);
                    }

                    // 取出历史文件中的数据
                    JSONArray recentFiles = root.getJSONObject("RecentOpened").getJSONArray("Files");

                    for(int index = 0; index < recentFiles.length(); ++index) {
                        JSONObject entry = recentFiles.getJSONObject(index);
                        String fileName = entry.getString("FileName");
                        this.recentOpened.add(fileName);
                    }

                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
    }

    /**
     * Rewrites the whole file from the current lists. filePath must have been set by load and must
     * contain a separator, because the parent directory is cut at its last separator and created
     * when absent.
     */
    public final void save() {
        String dirPath = this.filePath.substring(0, this.filePath.lastIndexOf(File.separator));
        File file = new File(dirPath);

        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(this.filePath);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter truncates the file, so each save replaces the earlier contents instead of
            // appending.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            try {
                JSONObject root = new JSONObject();
                this.writeDirFavorites(root);
                this.writeFileFavorites(root);
                this.writeRecentOpened(root);
                root.put("Version", this.currentVersion);
                writer.write(root.toString());
                // The return still runs the finally block, which closes the writer and so flushes
                // the buffered JSON to disk.
                return;
            } catch (Exception e) {
                ;
            } finally {
                try {
                    writer.close();
                } catch (Exception e) {
                    ;
                }

            }
        } catch (Exception e) {
            ;
        }

    }
}
