/*
 * Shared status codes and user-facing install messages for the download framework; AppStatus and
 * DownStatus each start at INIT = 0.
 */
package com.ralvebex.downframework.constants;

public class Constants {
	/**
	 * Chinese prompt strings shown to the user when an install is in progress, its file is
	 * missing, or the package was uninstalled.
	 */
	public static class MessageNotify {
		public static final String ISTALL_ING = "正在安装，请稍后";
		public static final String FILE_NOT_FOUND = "安装文件不存在，尝试重新下载安装";
		public static final String PACKAGE_NOT_FOUND = "发现您已经卸载该应用，请重新安装";
	}

	/**
	 * 应用安装状态
	 *
	 */
	public static class AppStatus {
		/**
		 * 初始：没有安装该应用
		 */
		public static final int INIT = 0;
		/**
		 * 应用已安装
		 */
		public static final int INSTALL = 1;
		/**
		 * 应用处于启动或者被拉起状态,在前台或者后台
		 */
		public static final int START = 2;
	}

	/**
	 * 应用下载状态
	 */
	public static class DownStatus {
		/**
		 * 初始状态，未开始下载
		 */
		public static final int INIT = 0;
		/**
		 * 正在下载
		 */
		public static final int RUNNING = 1;
		/**
		 * 暂停下载
		 */
		public static final int PAUSE = 2;
		/**
		 * 下载成功
		 */
		public static final int SUCCESS = 3;
		/**
		 * 下载失败
		 */
		public static final int FAILURE = 4;
	}
}
