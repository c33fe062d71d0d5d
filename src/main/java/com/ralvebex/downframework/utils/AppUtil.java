/*
 * Reports whether a package is running, checking tasks first and processes second; the first match
 * returns true at once.
 */
package com.ralvebex.downframework.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class AppUtil {

	/**
	 * 判断应用是否正在运行(前台或后台)
	 */
	public static boolean isRunningApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A task matches on its top or its base activity, so an app whose screen sits under
		// another app's screen still counts.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if ((task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))
						|| (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))) {
					return true;
				}
			}
		}
		// A process matches by its name or by its package list, which covers processes that have
		// custom names.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (packageName.equals(process.processName)
						|| (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName))) {
					return true;
				}
			}
		}
		return false;
	}
}
