package com.gardevik.cadfileexplorer.wangpan.jinshan.util;

import android.util.Base64;

import com.gardevik.cadfileexplorer.wangpan.jinshan.FileItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Turns a folder listing into a preference string and back, and lists the local mirror folder.
 */
public final class ItemListStore {

	/**
	 * Returns the Java-serialized list as Base64, or null if it cannot be written.
	 */
	public static String serialize(ArrayList<FileItem> items) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(items);
			// Closed before toByteArray so the object stream's buffered bytes reach the array.
			out.close();
			// NO_WRAP keeps the text on one line, and deserialize decodes with the same flag.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the list that serialize wrote, or null if the string cannot be read back.
	 */
	public static Object deserialize(String data) {
		try {
			// A null or malformed string throws inside this try and so also ends in null.
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			// Returned unchecked; the caller casts it to the list it expects.
			Object list = in.readObject();
			in.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The files (not folders) of a local folder, or null if it cannot be listed.
	 */
	public static File[] listFiles(String dir) {
		return new File(dir).listFiles(new FileFilter() {
			public boolean accept(File file) {
				// Subfolders are left out. Hidden files are kept.
				return file.isFile();
			}
		});
	}
}
