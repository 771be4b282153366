package com.gardevik.cadfileexplorer.wangpan.jinshan;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the cloud listing. Each folder's list of items is Java-serialized into the
 * "kuaipanfile" preferences, so the fields stay plain.
 */
public class FileItem implements Serializable {
	/**
	 * Changing this makes cached listings fail to read back, and ItemListStore.deserialize then
	 * returns null for them.
	 */
	private static final long serialVersionUID = 1L;

	public String name;
	/** The remote path. */
	public String path;
	public String fileId;
	public String parentId;
	public String parentPath;
	/** The index in the activity's items list. */
	public int position;
	public int id;
	public Date createTime;
	public Date modifyTime;
	public boolean deleted;
	public boolean directory;
	public boolean isFile;
	public String rev;
	public String sha1;
	public long size;
	public boolean downloaded;
	/** Not cached with the listing: a download runs only in the screen that started it. */
	public transient boolean downloading;
	/** The local copy is older than the remote file and its hash differs. */
	public boolean outdated;
}
