/*
 * True only when external storage is mounted and its available bytes strictly exceed size, so
 * exactly equal space fails.
 */
package com.ralvebex.downframework.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtils {

	/**
	 * SD卡已挂载且剩余空间大于size
	 */
	public static boolean isSDFreeSize(long size) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() > size;
	}
}
