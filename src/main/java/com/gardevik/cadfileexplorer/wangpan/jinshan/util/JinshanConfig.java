package com.gardevik.cadfileexplorer.wangpan.jinshan.util;

import com.gardevik.cadfileexplorer.AppPaths;

import java.io.File;

public final class JinshanConfig {
	/**
	 * The root of the local mirror. The user id and the remote path are joined to it directly, so
	 * it ends with a separator.
	 */
	public static String rootDir = AppPaths.getInstance().getWangpanDir() + File.separator;
}
