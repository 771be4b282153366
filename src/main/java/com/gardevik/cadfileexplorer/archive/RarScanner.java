/*
 * Scans RAR archives with the unrar library for .dwg and .dxf file entries, skipping folders.
 * hasCadEntries stops at the first match and answers whether one exists. listCadEntries walks
 * every header and collects an ArchiveEntry per match into the static entries list, which each
 * call replaces. Read errors are printed and yield false or the entries found so far; close
 * releases the archive for both methods and for ArchiveExtractor.
 */
package com.gardevik.cadfileexplorer.archive;

import com.gardevik.cadfileexplorer.fileManager.ArchiveEntry;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.NativeStorage;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RarScanner {
	/**
	 * Each listCadEntries call assigns a new list here, so a list returned earlier is not changed
	 * by later calls.
	 */
	private static ArrayList entries;
	public static RarScanner INSTANCE = new RarScanner(); // instance realized as
															// a Singleton;

 
	public static RarScanner getInstance() {
		return INSTANCE;
	}

	/**
	 * 判断rar文档中是否包含DWG,DXF文件
	 * 
	 * @param filePath
	 *            rar文件路径
	 * @return Boolean
	 */
	public static Boolean hasCadEntries(String filePath) {
		List<Map<String, String>> filesInside = new ArrayList<Map<String, String>>();

		File file = new File(filePath);

		Archive archive = null;
		try {
			archive = new Archive(new NativeStorage(file));
			FileHeader fh = null;
			while ((fh = archive.nextFileHeader()) != null) {
				Map<String, String> entryInfo = new HashMap<String, String>();

				String entryName = fh.isUnicode() ? fh.getFileNameW().trim()
						: fh.getFileNameString().trim();

				entryName = entryName.replaceAll("\\\\", "/");

				// 文件夹直接跳过
				if (fh.isDirectory()) {
					continue;
				} else {
					// 文件判断
					if (entryName.toLowerCase().endsWith(".dwg")
							|| entryName.toLowerCase().endsWith(".dxf")) {
						entryInfo.put("entryName", entryName);
						filesInside.add(entryInfo);
						break;
					}
				}
			}
			// True only when the loop broke on a CAD entry, since that is the sole place a map is
			// added.
			return filesInside.size() > 0;
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(archive);
		}
		return false;
	}

	/**
	 * 获取rar压缩文件中所有CAD文件<br/>
	 * 只包括文件，不含文件夹
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 返回包含CAD文件的列表
	 */
	public static ArrayList listCadEntries(String filePath) {
		entries = new ArrayList();
		File file = new File(filePath);
		Archive archive = null;
		try {
			archive = new Archive(new NativeStorage(file));
			FileHeader fh = null;
			while ((fh = archive.nextFileHeader()) != null) {
				ArchiveEntry archiveEntry = new ArchiveEntry();

				String entryName = fh.isUnicode() ? fh.getFileNameW().trim()
						: fh.getFileNameString().trim();
				entryName = entryName.replaceAll("\\\\", "/");

				// 文件夹直接跳过
				if (fh.isDirectory()) {
					continue;
				} else {
					// 文件判断
					if (entryName.toLowerCase().endsWith(".dwg")
							|| entryName.toLowerCase().endsWith(".dxf")) {
						archiveEntry.setState(0);
						archiveEntry.setPath(entryName);
						archiveEntry.setSize(fh.getUnpSize());
						// Backslashes were turned into '/' above, so splitting gives the folder
						// parts: a/c/abc.dwg gives last 2 and the name abc.dwg, while a root-level
						// abc.dwg gives last 0 and keeps its whole name.
						int last = entryName.split("/").length - 1;
						if (last == 0) { // 文件位于压缩包的根目录
							archiveEntry.setName(entryName);
						} else {
							archiveEntry.setName(entryName.split("/")[entryName
									.split("/").length - 1]);

						}
						entries.add(archiveEntry);
					}

				}
			}
		} catch (RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(archive);
		}

		return entries;

	}

	/**
	 * Accepts null so finally blocks can call it when opening the archive failed; close errors are
	 * printed, not thrown.
	 */
	static void close(Archive archive) {
		if (archive != null) {
			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
