/*
 * Static file checks used around downloads, plus the rename that finishes one.
 */
package com.ralvebex.downframework.utils;

import com.ralvebex.downframework.constants.DownConstants;

import java.io.File;

public class FileUtils {

	/**
	 * 文件是否存在
	 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 文件大小是否已达到size
	 */
	public static boolean fileIsFull(String path, long size) {
		return new File(path).length() >= size;
	}

	/**
	 * 去掉缓存文件的后缀名(.tmp)
	 */
	public static boolean rename(File tmpFile) {
		String path = tmpFile.getPath();
		// Cuts TMP_SUFFIX's length off the end of the path without checking that the path ends
		// with it, and returns renameTo's result.
		return tmpFile.renameTo(new File(path.substring(0, path.length() - DownConstants.TMP_SUFFIX.length())));
	}
}
