/*
 * Runs on a worker thread after an app is launched, checking every two seconds that the app is
 * still running and counting down the required experience time. When the counter reaches zero it
 * notifies observers with SUCCESS and the gold count; if the app stops first, it sends FAIL. At
 * start it stamps its thread id into the cached AppInfo for the URL. It quits silently once a
 * newer run has replaced that id, so only the latest check for an app reports. Observers come from
 * the constructor's AppInfo and are attached to the cached entry before notifying.
 */
package com.ralvebex.downframework.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.utils.AppUtil;
import com.ralvebex.appmarket.utils.LogUtil;

import java.util.List;

/**
 * 定时检查应用是否持续运行，达到体验时长后通知观察者
 */

public class AppRunningCheckTask implements Runnable {
	/**
	 * Both defaults are always overwritten in the constructor by the task config's time and price.
	 */
	private int runMinute = 180; // app运行出发点检测的临界值(单位:秒)
	private int goldCount = 1; // 该appid对应的任务配置获得的金币数
	private Context context;
	private String key;
	private AppInfo appInfoCache;
	private List<AppObserver> appObservers;
	private String packageName;
	private SharedPreferences share;

	public AppRunningCheckTask(Context context, AppInfo appInfo, TaskAppExperienceConfigView taskConfig) {
		this.context = context;
		key = appInfo.getUrl();
		packageName = appInfo.getAppPackageName();
		appObservers = appInfo.getAppObservers();
		this.runMinute = taskConfig.getTaskTime();
		this.goldCount = taskConfig.getAppTaskPrice();
		appInfoCache = new AppInfo();
		// When no cache entry exists for the URL, the private fresh AppInfo holds the thread id,
		// so no other task can supersede this one.
		appInfoCache = (AppCache.getAppInfo(key) != null) ? AppCache.getAppInfo(key) : appInfoCache;
		share = context.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
	}

	@Override
	public void run() {
		LogUtil.d("yyb", "start pointCheck……");
		// appCache中的启动时的线程id
		appInfoCache.setLaunchThreadId(Thread.currentThread().getId());

		// A null package name skips the loop, so the outcome depends only on runMinute; for
		// example, a task time of 0 still yields SUCCESS.
		boolean runningflag = packageName == null ? false : true;
		while (runningflag && runMinute > 0) { // 检查开始
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 检测应用当前是否正在运行
			runningflag = AppUtil.isRunningApp(context, packageName);
			// 检测当前线程与appCache中的线程id不一致时，当前线程终止
			if (appInfoCache.getLaunchThreadId() != Thread.currentThread().getId()) {
				LogUtil.i(
						"yyb",
						String.format("appCache中的线程id=%s当前的线程id=%s，当前线程终止", appInfoCache.getLaunchThreadId(),
								Thread.currentThread().getId()));
				return;
			}

			if (!runningflag)
				break;
			// Each pass covers one 2-second sleep, so 180 needs 90 passes with the app running; an
			// odd value such as 5 goes 3, 1, -1 and still ends the loop.
			runMinute -= 2;
			LogUtil.d("yyb", "runMinute = " + runMinute);
		}

		// 结束时的任务处理
		if (runMinute <= 0) { // 成功获取金币
			LogUtil.d("yyb", "成功获取金币");

			// Re-reads the cache so the current entry for the URL is notified, falling back to a
			// blank AppInfo when it is gone.
			AppInfo appInfoCache = new AppInfo();
			if(AppCache.getAppInfo(key) != null){
				appInfoCache = AppCache.getAppInfo(key);
			}
			appInfoCache.setAppObservers(appObservers);
			appInfoCache.notifyAppObservers("SUCCESS", goldCount);
		} else { // 获取失败
			LogUtil.d("yyb", "获取失败");
			AppInfo appInfoCache = new AppInfo();
			if(AppCache.getAppInfo(key) != null){
				appInfoCache = AppCache.getAppInfo(key);
			}
			appInfoCache.setAppObservers(appObservers);
			appInfoCache.notifyAppObservers("FAIL", goldCount);
		}

		// 获取应用程序标志
		try {
			PackageManager packageManager = context.getPackageManager();
			packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
