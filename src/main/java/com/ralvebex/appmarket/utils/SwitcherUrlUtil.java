/*
 * Returns the default switch-file location, passed through HttpUrlTable.onServer.
 */
package com.ralvebex.appmarket.utils;

import com.ralvebex.appmarket.utils.constants.HttpUrlTable;

/**
 * 开关文件的默认地址（SplashActivity用assets/packageconfig.txt第3行的url覆盖）
 * 
 */
public class SwitcherUrlUtil {

	public static String getU() {
		return HttpUrlTable.onServer("http://203.0.113.10/AppMarket/switch.txt");
	}
}
