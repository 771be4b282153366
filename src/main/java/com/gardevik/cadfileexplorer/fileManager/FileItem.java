/*
 * Comparable snapshot of a file's name, absolute path and modification time, plus a date string in
 * yyyy-MM-dd HH:mm form. compareTo reads GApplication's global sortOrder on every call. Orders 1
 * and 2 compare names with a Chinese-locale Collator, ascending and descending; 3 and 4 compare
 * modification time, ascending and descending. Order 7 compares names ignoring case, and any other
 * value reverses that case-insensitive order.
 */
package com.gardevik.cadfileexplorer.fileManager;

import com.gardevik.cadfileexplorer.GApplication;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileItem implements Comparable {

	public String name;
	
	public boolean local = true;

	public int order;

	public long lastModified;

	public String path;

	public String dateText;

	public FileItem(File file, boolean local) {
		this.local = local;

		this.name = file.getName();

		this.path = file.getAbsolutePath();

		this.lastModified = file.lastModified();

		// The date text is fixed at construction, so later changes to the file do not show in it.
		this.dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date(this.lastModified));
	}

	@Override
	public int compareTo(Object object) {
		FileItem other = (FileItem) object;
		int i = -1;
		
		
		if (GApplication.getInstance().sortOrder == 1)
		{
			Collator collator = Collator.getInstance(Locale.CHINA);
			if (collator.compare(this.name, other.name) < 0)
				i = -1;
			else if (collator.compare(this.name, other.name) > 0)
				i = 1;
			else if (collator.compare(this.name, other.name) == 0)
				i = 0;
		}
		else if (GApplication.getInstance().sortOrder == 2)
		{
			Collator collator = Collator.getInstance(Locale.CHINA);
			if (collator.compare(this.name, other.name) < 0)
				i = 1;
			else if (collator.compare(this.name, other.name) > 0)
				i = -1;
			else if (collator.compare(this.name, other.name) == 0)
				i = 0;
		}
		else if (GApplication.getInstance().sortOrder == 3)
		{
			if(this.lastModified == other.lastModified){
				i = 0;
			}
			else if (this.lastModified > other.lastModified)
				i = 1;
		} 
		else if (GApplication.getInstance().sortOrder == 4)
		{
			if(this.lastModified == other.lastModified){
				i = 0;
			}
			else if (this.lastModified < other.lastModified)
				i = 1;
		}
		else if(GApplication.getInstance().sortOrder == 7)
		{
			// A null name on this item throws IllegalArgumentException; a null name on the other
			// item makes compareToIgnoreCase throw NullPointerException.
			if (this.name == null) {
				throw new IllegalArgumentException();
			}
			i  = this.name.compareToIgnoreCase(other.name);
		}
		else
		{
			if (this.name == null) {
				throw new IllegalArgumentException();
			}
			i  = other.name.compareToIgnoreCase(this.name);
		}
		return i;
	}
}
