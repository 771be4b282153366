/*
 * Orders a list of FileItem objects in two groups: names whose first character lies in a CJK or
 * punctuation block, and all others. Each group is sorted separately with Collections.sort and the
 * groups are joined in an order that depends on GApplication's global sortOrder. sortFiles changes
 * that global value before sorting each group and restores it afterwards. The result is left in
 * the public sortedList field rather than returned, and the shared INSTANCE means each call
 * replaces the lists from the previous one.
 */
package com.gardevik.cadfileexplorer.stats;

import com.gardevik.cadfileexplorer.GApplication;
import com.gardevik.cadfileexplorer.fileManager.FileItem;

import java.lang.Character.UnicodeBlock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据排序标记的执行文件排序 
 * 
 */
public final class FileSorter {
	public static FileSorter INSTANCE = new FileSorter();
	public List sortedList;
	public List otherList;
	public List cjkList;
	
	/**
	 * 得到排序工具类的实例
	 * 
	 * @return
	 */
	public static FileSorter getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 处理非中日韩文与中日韩文混排
	 * 
	 * @param list
	 */
	public final void sortFiles(List list) {
		// Fresh lists on every call, so results from an earlier call are replaced, not added to.
		sortedList = new ArrayList<FileItem>();
		cjkList = new ArrayList<FileItem>();
		otherList = new ArrayList<FileItem>();
		for (FileItem item : (List<FileItem>) list) {
			boolean isBelongUniBlock = false;
			// Only the first character decides the group, so every name must be non-empty.
			Character c = item.name.toCharArray()[0];
			//判断首字符是否属于中日韩文字符区
			UnicodeBlock ub = UnicodeBlock.of(c);
			// Punctuation and full-width forms count as well, so a name starting with an em dash
			// or a full-width letter goes to cjkList.
			if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
					|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
					|| ub == UnicodeBlock.GENERAL_PUNCTUATION) {
				isBelongUniBlock = true;
			}
		    if (isBelongUniBlock) {
		    	cjkList.add(item);
		    } else {
		    	otherList.add(item);
		    }
		}
		//排序期间临时切换排序标记，排序结束后恢复
		if (GApplication.getInstance().sortOrder == 1) {
			// For sortOrder 1, non-CJK names come first, sorted while sortOrder is 7, then CJK
			// names sorted under 1.
			if (otherList != null && otherList.size() > 0) {
				GApplication.getInstance().sortOrder = 7;
				Collections.sort(otherList);
				sortedList.addAll(otherList);
			}
			if (cjkList != null && cjkList.size() > 0) {
				GApplication.getInstance().sortOrder = 1;
				Collections.sort(cjkList);
				sortedList.addAll(cjkList);
			}
			GApplication.getInstance().sortOrder = 1;
		} else if (GApplication.getInstance().sortOrder == 2) {
			// For sortOrder 2, CJK names come first under 2, then the rest under 8; any sortOrder
			// other than 1 or 2 leaves sortedList empty.
			if (cjkList != null && cjkList.size() > 0) {
				GApplication.getInstance().sortOrder = 2;
				Collections.sort(cjkList);
				sortedList.addAll(cjkList);
			}
			if (otherList != null && otherList.size() > 0) {
				GApplication.getInstance().sortOrder = 8;
				Collections.sort(otherList);
				sortedList.addAll(otherList);
			}
			GApplication.getInstance().sortOrder = 2;
		}
	}
}
