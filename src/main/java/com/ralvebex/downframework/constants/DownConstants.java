/*
 * Fixed settings for downloads: the save directory on external storage, the temp-file suffix,
 * install-check limits, and HTTP header, timeout and block-size values.
 */
package com.ralvebex.downframework.constants;

import android.os.Environment;

import java.io.File;

public class DownConstants {
	/** 检测安装超时时间(秒做单位) */
	public static final int APK_INSTALL_CHECK_TIMES = 60;
	/** 检测安装判断偏移量 */
	public static final int APK_FILE_DEVIATION = 100;
	/** 缓存文件的后缀名 */
	public static final String TMP_SUFFIX = ".tmp";
	/** 存储文件的父目录名 */
	public static final String DOWN_SAVE_PREFIX = File.separator + "PointMarket";
	/** 下载目录存放路径 */
	public static final String DOWN_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + DOWN_SAVE_PREFIX + File.separator;

	/**
	 * HTTP request settings; both timeouts are 5000, a value in milliseconds when passed to
	 * URLConnection timeouts.
	 */
	public static class HttpConstant {

		/**
		 * 默认的字符编码格式
		 */
		public static final String UTF8 = "utf-8";

		/**
		 * GBK字符编码格式
		 */
		public static final String GBK = "gbk";

		/**
		 * 设置成通用的协议
		 */
		public static final String UA = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.3) Gecko/2008092510 Ubuntu/8.04 (hardy) Firefox/3.0.3";

		/**
		 * 定义URL请求时的超时时间
		 */
		public static final int CONNECT_TIMEOUT = 5000;

		/**
		 * 下载请求超时时间
		 */
		public static final int READ_TIMEOUT = 5000;

		/** 一个线程下载一块512k */
		public static final int BLOCK = 1024 * 1024 / 2;

		public static final int BLOCK_NUM = 5;
	}
}
