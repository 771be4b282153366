/*
 * Marks a directory as a FileItem with order 0, the value FoldersItemClickListener checks to step
 * into a folder instead of opening a file.
 */
package com.gardevik.cadfileexplorer.fileManager;

import java.io.File;

public final class DirectoryEntry extends FileItem
{
	public DirectoryEntry(File dir, boolean local)
	{
		super(dir, local);
		order = 0;
	}
}
