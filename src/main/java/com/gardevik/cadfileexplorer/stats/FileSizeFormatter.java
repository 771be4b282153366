/*
 * Turns a byte count into a two-decimal text size with a B, K, M or G suffix, stepping units by
 * 1024.
 */
package com.gardevik.cadfileexplorer.stats;

import java.text.DecimalFormat;

public final class FileSizeFormatter {
private static String TAG = "FileUtil";
	
	private static final char HEX_DIGITS[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		// Each branch divides by the largest unit not above size, e.g. 1536 is below 1048576, so
		// 1536/1024 gives 1.50K; everything from 1073741824 up stays in G.
		DecimalFormat df = new DecimalFormat("0.00");
		String fileSize = "";
		if (size < 1024) {
			fileSize = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSize = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSize = df.format((double) size / 1048576) + "M";
		} else {
			fileSize = df.format((double) size / 1073741824) + "G";
		}
		return fileSize;
	}
}
