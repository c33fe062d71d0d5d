/*
 * Lazy singleton that turns a download request into work on a fixed thread pool. An AppInfo with
 * appStatus 2 is launched if still installed; if found uninstalled it is marked 1 and persisted,
 * and downloading goes on. Before a DownTask is queued, free space is checked against the total
 * size; on shortage a toast shows and the status and click counters are rolled back. The
 * four-argument overload acts only for the operation "downLoader" and also reports one retry
 * statistic chosen by location.
 */
package com.ralvebex.downframework.facade;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.service.DownTask;
import com.ralvebex.downframework.utils.FileUtils;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.downframework.utils.SDCardUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownManager {

	private static DownManager dm;

	private ExecutorService loadThreadPool;

	public ExecutorService getLoadThreadPool() {
		// Created on first use with three threads, so at most three DownTasks run at once: five
		// quick taps run three and queue two.
		if (loadThreadPool == null) {
			loadThreadPool = Executors.newFixedThreadPool(3);
		}
		return loadThreadPool;

	}
	
	 

	private DownManager() {

	}

	public static DownManager getInstance() {

		if (dm == null) {
			dm = new DownManager();
		}

		return dm;
	}

	/**
	 * 下载一个应用
	 * 
	 * @param context
	 * @param appInfo
	 * @param location
	 */
	public void down(Context context, AppInfo appInfo, String location) {

		// 判断当前状态是否为下载完成
		if (appInfo.getAppStatus() == 2) {

			// An installed app is opened and the download is skipped; otherwise the code falls
			// through to a new download.
			boolean installFlag = AppManager.getInstance().isInstalled(appInfo,
					context);

			if (installFlag) {
				// 已安装,打开
				AppManager.getInstance().launchApp(appInfo, context);
				return;
			} else {
				// 提示应用已被卸载，并更新APP状态
				Toast.makeText(context, "发现您已经卸载该应用，请重新安装", Toast.LENGTH_SHORT)
						.show();
				// 1 marks the APK as no longer installed, and it is written to the database so the
				// next tap downloads.
				appInfo.setAppStatus(1);
				AppCache.updateAppStatus(appInfo);
			}
		}

		long totalSize = appInfo.getTotalsize();
		String appTotalSize = UtilTool.format(totalSize);
		// totalSize drives both the free-space check and the formatted size shown in the shortage
		// toast.
		if (SDCardUtils.isSDFreeSize(totalSize)) {

			DownTask downTask = new DownTask(appInfo, context, location);

			getLoadThreadPool().execute(downTask);
		} else {
			Toast.makeText(context, "内存不足" + appTotalSize + "请先清理",
					Toast.LENGTH_SHORT).show();
			// When space is short, both click counters go back to 0 in memory and in the database,
			// and the tap's status 1 goes back to paused (2) or, with nothing downloaded, to 0.
			appInfo.setDownStatus(appInfo.getDownloadedsize() > 0 ? DownStatus.PAUSE : DownStatus.INIT);
			appInfo.setClickCount(0);
			appInfo.setClickCount1(0);
			AppCache.updateClickCount(appInfo);
			AppCache.updateClickCount1(appInfo);
		}

	}

	/**
	 * 重新下载一个应用
	 * 
	 * @param context
	 * @param appInfo
	 * @param location
	 *            当前位置
	 * @param operation
	 *            为 downLoader 时才执行
	 */
	public void down(Context context, AppInfo appInfo, String location,
			String operation) {

		// Any other operation string, including null, makes the whole call a no-op.
		if ("downLoader".equals(operation)) {

			if (appInfo.getAppStatus() == 2) {
				// 判断当前状态是否为下载完成

				boolean installFlag = AppManager.getInstance().isInstalled(
						appInfo, context);

				if (installFlag) {
					// 已安装,打开
					AppManager.getInstance().launchApp(appInfo, context);
					return;
				} else {
					// 提示应用已被卸载，并更新APP状态
					Toast.makeText(context, "发现您已经卸载该应用，请重新安装",
							Toast.LENGTH_SHORT).show();
					appInfo.setAppStatus(1);
					AppCache.updateAppStatus(appInfo);
				}
			}

			// location is a single string, so at most one statistic is sent per call. clickCount 1
			// with main gives code 4 and with search gives code 7; clickCount1 1 with detail gives
			// code 5.
			if (appInfo.clickCount == 1) {
				if ("main".equals(location)) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.i("4——————重新下载.....");
							addStatisticsNumber(appInfo.getAppName(), 4);
						}
					});
				} else if ("search".equals(location)) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.i("7——————重新下载.....");
							addStatisticsNumber(appInfo.getAppName(), 7);
						}
					});
				}
			}
			if (appInfo.clickCount1 == 1) {
				if ("detail".equals(location)) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.i("5——————重新下载.....");
							addStatisticsNumber(appInfo.getAppName(), 5);
						}
					});
				}
			}

			long totalSize = appInfo.getTotalsize();
			String appTotalSize = UtilTool.format(totalSize);
			if (SDCardUtils.isSDFreeSize(totalSize)) {

				DownTask downTask = new DownTask(appInfo, context, location);
				getLoadThreadPool().execute(downTask);

			} else {
				Toast.makeText(context, "内存不足" + appTotalSize + "请先清理",
						Toast.LENGTH_SHORT).show();
				// Same rollback as the three-argument overload: 0 bytes downloaded gives INIT, and
				// 1,024 bytes gives PAUSE.
				appInfo.setDownStatus(appInfo.getDownloadedsize() > 0 ? DownStatus.PAUSE : DownStatus.INIT);
				appInfo.setClickCount(0);
				appInfo.setClickCount1(0);
				AppCache.updateClickCount(appInfo);
				AppCache.updateClickCount1(appInfo);
			}
		}

	}

	/**
	 * @MethodName addStatisticsNumber
	 * @Param package名字， motion(1：点击； 2：下载 ；3：安装完成；4：重新下载；
	 *        5：重新下载(详情页面)；6：开始安装；7：重新下载（search页面）)
	 * @Description 添加点击率
	 */
	private void addStatisticsNumber(String appName, int motion) {

		// A fresh StatisticsHttp per call; the callers above run this on the UI thread through the
		// Activity cast.
		StatisticsHttp statisticsHttp = new StatisticsHttp();
		statisticsHttp.addStatisticsNumber(appName, motion);

	}

	/**
	 * 检测apk是否完整
	 * 
	 * @param apkPath
	 * @return
	 */
	public boolean validateSdcardHasAPK(String apkPath, long totalSize) {
		// exists is checked first, so fileIsFull is never called for a missing path. fileIsFull
		// receives totalSize lowered by APK_FILE_DEVIATION as the size to compare with.
		return FileUtils.exists(apkPath)
				&& FileUtils.fileIsFull(apkPath, totalSize - DownConstants.APK_FILE_DEVIATION);

	}

}
