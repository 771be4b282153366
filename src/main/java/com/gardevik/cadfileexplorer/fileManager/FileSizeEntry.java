/*
 * Extends FileItem with a size label computed once at construction, and sets order 1 so rows treat
 * the entry as a file.
 */
package com.gardevik.cadfileexplorer.fileManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/** 
 * @Description: 扩展文件类，融入文件大小     
 * 
 */
public final class FileSizeEntry extends FileItem
{
	private boolean sizeEnabled = true;
	private boolean nameEnabled = true;
	private String size;

	public FileSizeEntry(File file, boolean local)
	{
		super(file, local);
		this.order = 1;
		this.size = formatSize(file);
	}

	// 格式化文件大小
	private static String formatSize(File file)
	{
		String size = "";
		long total = 0L;
		FileInputStream fis = null;
		try
		{
			// A path that can't be opened throws here and returns the empty string. The stream is
			// only opened and closed, never read.
			fis = new FileInputStream(file);
			total = file.length();
			// An empty file or a failed open leaves the size as an empty string.
			if (total > 0)
			{
				DecimalFormat df = new DecimalFormat("#.00");
				if (total < 1024L)
				{
					size = total + "B";
				}
				else if (total < 1048576L)
				{
					// Kilobytes use integer division, so 1536 bytes gives 1K, not 1.5K.
					size = total / 1024L + "K";
				}
				else if (total < 1073741824L)
				{
					// Megabytes and gigabytes keep two decimals, so 1572864 bytes gives 1.50M.
					size = df.format(total / 1048576.0D) + "M";
				}
				else
				{
					size = df.format(total / 1073741824D) + "G";
				}
			}
		}
		catch (Exception e)
		{
			return size;
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
					// 关闭输入流异常，不处理
				}
			}
		}
		return size;
	}

	public final String getSize()
	{
		return this.size;
	}
}
