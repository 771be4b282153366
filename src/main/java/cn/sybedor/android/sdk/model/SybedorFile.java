package cn.sybedor.android.sdk.model;

import java.util.Date;
import java.util.List;

/** A file or folder in the cloud, with a folder's children when they were asked for. */
public final class SybedorFile {
    public String path;
    public String name;
    public String type;
    public String file_id;
    public String rev;
    public String sha1;
    public long size;
    public boolean is_deleted;
    public Date create_time;
    public Date modify_time;
    /**
     * Null unless the children were asked for. getChildren returns this same list.
     */
    public List<SybedorFile> files;

    public boolean isDirectory() {
        // The type is compared exactly, so any other value makes both isDirectory and isFile
        // false.
        return "folder".equals(type);
    }

    public boolean isFile() {
        return "file".equals(type);
    }

    public List<SybedorFile> getChildren() {
        return files;
    }
}
