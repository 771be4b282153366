/*
 * Scans ZIP archives with zip4j, decoding names as GBK, for .dwg and .dxf file entries.
 * hasCadEntries stops at the first match and returns false for an unreadable archive.
 * listCadEntries fills the static entries list, replaced on each call, with an ArchiveEntry per
 * CAD file carrying path, size, modification time and name. Folder entries get a name and state
 * but are never added to the list.
 */
package com.gardevik.cadfileexplorer.archive;

import com.gardevik.cadfileexplorer.fileManager.ArchiveEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public final class ZipScanner {
	private static ZipScanner INSTANCE = new ZipScanner(); // instance realized
															// as a Singleton;
	private static ArrayList entries;

	public static ZipScanner getInstance() {
		return INSTANCE;
	}

	/**
	 * 判断Zip文档中是否包含DWG,DXF文件
	 * 
	 * @param filePath
	 *            zip文档路径
	 * @return true or false, 包含 or 不包含
	 */
	public static Boolean hasCadEntries(String filePath) {
		List<Map<String, String>> filesInside = new ArrayList<Map<String, String>>();
		try {
			ZipFile zipFile = new ZipFile(filePath);
			zipFile.setFileNameCharset("GBK");// 设置编码，需要编码的ZIP进行编码

			List entries = zipFile.getFileHeaders();

			FileHeader entry = null;
			String entryName = null;
			for (int i = 0; i < entries.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				entry = (FileHeader) entries.get(i);
				entryName = entry.getFileName();
				// 如果是文件夹 直接继续
				if (entry.isDirectory()) {
					continue;
				} else {
					map.put("entryName", entryName);
					if (entryName.toLowerCase().endsWith(".dwg")
							|| entryName.toLowerCase().endsWith(".dxf")) {
						filesInside.add(map);
						break;
					}
				}
			}

			// True only after the loop breaks on a CAD entry; folders and other files add nothing.
			return filesInside.size() > 0;
		} catch (ZipException e) {
			// 无法读取的压缩包视为不包含CAD文件
		}
		return false;
	}

	/**
	 * 返回zip压缩文件中所有CAD文件的列表
	 * 
	 * @param filePath
	 *            压缩文件路径
	 * @return 返回包含CAD文件的列表
	 */
	public static ArrayList listCadEntries(String filePath) {
		entries = new ArrayList();
		try {
			ZipFile zipFile = new ZipFile(filePath);
			zipFile.setFileNameCharset("GBK");

			// 获取zip文件中的所有文件头
			List list = zipFile.getFileHeaders();
			FileHeader entry = null;
			String entryName = null;
			for (int i = 0; i < list.size(); i++) {
				ArchiveEntry archiveEntry = new ArchiveEntry();
				entry = (FileHeader) list.get(i);
				// 文件或文件夹的相对路径
				// 包含文件名(如果是文件夹，还表示路径)
				entryName = entry.getFileName();
				// Size, path and time are filled for every header, though only CAD files end up in
				// the list.
				archiveEntry.setSize(entry.getUncompressedSize());
				archiveEntry.setPath(entryName);
				archiveEntry.setModifiedTime(entry.getLastModFileTime());

				// 状态: 0 文件, 1 文件夹
				// 判断是否为文件夹条目
				if (entry.isDirectory()) {
					// 去掉末尾的 "/"
					String path = entryName.substring(0,
							entryName.length() - 1);
					archiveEntry.setState(1);
					// With the trailing '/' dropped, a/b/ becomes a/b and the last split part, b,
					// is the name.
					archiveEntry.setName(path.split("/")[path.split("/").length - 1]);
				} else { // 不是文件夹，判断是否为CAD文件并获取文件名(包含后缀名)
					archiveEntry.setState(0);
					if (entryName.toLowerCase().endsWith(".dwg")
							|| entryName.toLowerCase().endsWith(".dxf")) {
						int last = entryName.split("/").length - 1; // 例: a/c/abc.dwg 时 last=2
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
		} catch (ZipException e) {
			e.printStackTrace();
		}
		// A ZipException can only come from opening or reading the headers, before any entry is
		// added, so in that case the list is empty.
		return entries;
	}

}
