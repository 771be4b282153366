/*
 * Extracts a RAR or ZIP archive on its own thread and posts the outcome to a Handler as a message
 * whose what is 1 for success or 0 for failure. run takes the RAR path when the suffix ends in
 * .rar, ignoring case, and the ZIP path otherwise. Either path extracts all entries, or only the
 * one named by the filter. RAR extraction works through the shared static currentArchive and
 * closes it via RarScanner.close even on error.
 */
package com.gardevik.cadfileexplorer.archive;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.NativeStorage;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public final class ArchiveExtractor extends Thread {
	private String targetDir;
	private String entryFilter;
	private String archivePath;
	private String archiveSuffix;
	private Handler handler;

	/**
	 * Replaced by each RAR extraction and closed in that extraction's finally block, so once
	 * extraction ends it refers to a closed archive.
	 */
	public static Archive currentArchive;

	public ArchiveExtractor(String file, String targetPath, String entry,
			Handler handler, String suffix) {
		this.archivePath = file;
		this.targetDir = targetPath;
		this.entryFilter = entry;
		this.handler = handler;
		this.archiveSuffix = suffix;
	}

	private Boolean extractRar(String file, String targetPath,
			String entryFilter) {
		Boolean result = true;

		File archive = new File(file);
		File entryFile;
		String entryPath;
		String entryName;

		// With no target directory the entries go beside the archive, e.g. /sdcard/a.rar extracts
		// into /sdcard.
		if (targetPath == null || "".equals(targetPath)) {
			targetPath = archive.getParentFile().getPath();

		}
		try {
			File targetBase = new File(targetPath);
			currentArchive = new Archive(new NativeStorage(archive));
			FileHeader fileHeader = currentArchive.nextFileHeader();
			// An archive with no headers counts as a failure even though nothing is extracted.
			if (fileHeader == null) {
				result = false;
			}
			/**
			 * 遍历压缩包中的所有文件 并进行解压
			 */
			while (fileHeader != null) {
				entryName = fileHeader.isUnicode() ? fileHeader.getFileNameW()
						.trim() : fileHeader.getFileNameString().trim();
				// RAR names may use backslashes; converting them to '/' lets the filter match and
				// makes File treat them as subfolders.
				entryName = entryName.replaceAll("\\\\", "/");

				// 没有过滤条件，或条目与过滤条件一致时解压
				if (entryFilter == null || entryFilter.equals(entryName)) {
					entryPath = targetPath + "/" + entryName;

					entryFile = new File(entryPath);
					// An entry that resolves outside the target, such as ../x.dwg, is skipped and
					// marks the whole extraction as failed while the remaining entries keep
					// extracting.
					if (!isInsideDir(targetBase, entryFile)) {
						result = false;
					} else if (fileHeader.isDirectory()) {
						entryFile.mkdirs(); // 在目标位置创建文件夹
					} else {
						File parent = entryFile.getParentFile();
						// 如果所的文件的父目录不存在，创建它，每次遍历都得进行判断
						if (parent != null && (!parent.exists())) {
							parent.mkdirs();
						}
						// Closing in finally keeps a failed entry from leaving its output file
						// open; the exception then ends the loop as a failure.
						FileOutputStream fos = new FileOutputStream(entryFile);
						try {
							currentArchive.extractFile(fileHeader, fos);// 核心部分，对IN输入流解压，再写到OUTPUT输出流中去
						} finally {
							fos.close();
						}
					}
				}
				fileHeader = currentArchive.nextFileHeader();
			}
		} catch (RarException e) {
			result = false;
			e.printStackTrace();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			// 关闭读取器，出错时也关闭
			RarScanner.close(currentArchive);
		}
		// 发送结果消息：1 成功，0 失败
		sendResult(result ? 1 : 0);
		return result;
	}

	/**
	 * Compares canonical paths so '..' parts are resolved: with base /sdcard/out, /sdcard/out/../x
	 * becomes /sdcard/x and fails. The added separator keeps /sdcard/outer from passing as inside
	 * /sdcard/out. An IOException here ends extraction as a failure.
	 */
	private static boolean isInsideDir(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * 传入消息码
	 * 
	 * @param messageCode
	 */
	private void sendResult(int messageCode) {
		Message msg = Message.obtain();
		msg.what = messageCode;
		handler.sendMessage(msg);
	}

	private Boolean extractZip(String file, String targetPath, String entryFilter) {
		Boolean result = true;
		File archive = new File(file);
		try {
			ZipFile zipFile = new ZipFile(archive);
			zipFile.setFileNameCharset("GBK"); // 设置编码
			boolean isCorrect = zipFile.isValidZipFile();// 检查是否为有效的zip文件

			if (!isCorrect) {
				throw new ZipException(
						"Compressed files are not illegal, may be damaged.");
			}
			// 解压ZIP文件
			if (TextUtils.isEmpty(entryFilter)) {
				// An empty or null filter extracts everything; otherwise only the entry with that
				// name is extracted.
				zipFile.extractAll(targetPath);
			} else {
				// 解压指定压缩文件
				zipFile.extractFile(entryFilter, targetPath);
			}
		} catch (ZipException e) {
			result = false;
			e.printStackTrace();
		}
		sendResult(result ? 1 : 0);
		return result;
	}

	@Override
	public final void run() {
		if (archiveSuffix.toLowerCase().endsWith(".rar")) {
			try {
				extractRar(archivePath, targetDir, entryFilter);
			} catch (Exception e) {
				e.printStackTrace();
				sendResult(0);
			}
		} else {
			try {
				extractZip(archivePath, targetDir, entryFilter);
			} catch (Exception e) {
				sendResult(0);
			}
		}
	}

}
