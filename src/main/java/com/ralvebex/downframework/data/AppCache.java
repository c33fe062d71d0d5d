/*
 * Keeps one in-memory map from download URL to AppInfo and mirrors download state changes into the
 * DownloadInfoDao table. The map is filled from the table the first time getCache runs. init must
 * be called with a Context before the first cache or database call, because getCache and the
 * database writes build a DownloadInfoDao from it. Callers get back the cached AppInfo instance,
 * so setters on it are seen by every holder and its observers. The DAO-only update methods change
 * the database and leave the map alone, so callers set the fields on the object first.
 */
package com.ralvebex.downframework.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.dao.DownloadInfoDao;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.appmarket.utils.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCache {

	private AppCache() {

	}

	/**
	 * Shared by every DownloadInfoDao built here; it stays null until init runs.
	 */
	private static Context context;

	public static void init(Context con) {
		context = con;
	}

	/**
	 * 获得集合中AppInfo
	 * 
	 * @param appUrl
	 * @return
	 */
	public static AppInfo getAppInfo(String appUrl) {
		return getCache().get(appUrl);
	}

	/**
	 * 看AppInfo是否存在
	 * 
	 * @param appUrl
	 * @return boolean
	 */
	public static boolean isContain(String appUrl) {
		// A null or empty URL answers false without calling getCache, so that branch never
		// triggers the lazy load.
		return TextUtils.isEmpty(appUrl) ? false : getCache().containsKey(
				appUrl);
	}

	public static void setDownStatus(String appUrl, int status) {
		// Only cached entries change, and only in memory; nothing is written to the database here.
		if (isContain(appUrl)) {
			AppInfo appInfo = getAppInfo(appUrl);
			appInfo.setDownStatus(status);
		}
	}

	/**
	 * A recycled row stops following the app it showed before: its observer leaves every cached
	 * AppInfo but the one the row shows now.
	 */
	public static void removeAppObserver(AppObserver appObserver, AppInfo shownNow) {
		for (AppInfo appInfo : getCache().values())
			if (appInfo != shownNow) appInfo.removeAppObserver(appObserver);
	}

	/**
	 * Created by getCache. ConcurrentHashMap rejects null keys, which is why pushAppInfo refuses a
	 * null URL.
	 */
	private static ConcurrentHashMap<String, AppInfo> appCache;

	/**
	 * 包括AppInfo和DownStaus
	 * 
	 * @return
	 */
	public static synchronized Map<String, AppInfo> getCache() {

		// The lazy load runs under the class lock, so concurrent first callers load the table
		// once. Rows sharing a URL collapse to the last one put.
		if (appCache == null) {
			LogUtil.i(AppCache.class, "AppCache 正在初始化");
			appCache = new ConcurrentHashMap<String, AppInfo>();

			DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
			List<AppInfo> appinfos = downloadInfoDao.queryAll();
			for (AppInfo appInfo : appinfos) {
				appCache.put(appInfo.getUrl(), appInfo);
			}
		}
		return appCache;

	}

	/**
	 * 删除下载进度AppInfo
	 * 
	 * @param appInfo
	 */
	public static void deleteDownloadInfo(AppInfo appInfo) {
		// Returns early for anything not cached, so a row that exists only in the database is not
		// deleted here.
		if (appInfo == null || TextUtils.isEmpty(appInfo.getUrl())
				|| !AppCache.isContain(appInfo.getUrl())) {
			return;
		}

		long startTime=System.currentTimeMillis();
		LogUtil.d(AppCache.class, "删除前  ：  " + startTime);
		DownloadInfoDao downinfoDao = new DownloadInfoDao(context);
		downinfoDao.deleteByUrl(appInfo.getUrl());
		// Marked PAUSE while still in the map, because setDownStatus only acts on cached URLs.
		// After the remove below it would do nothing, and holders of this instance would not see
		// the change.
		AppCache.setDownStatus(appInfo.getUrl(), DownStatus.PAUSE);
		getCache().remove(appInfo.getUrl());
		long endTime = System.currentTimeMillis();
		LogUtil.d(AppCache.class, "删除后  ：  " + endTime);
		LogUtil.d(AppCache.class, "删除耗时 ：  "+(endTime - startTime));
	}

	/**
	 * 把appInfo放到集合中，存到本地数据库中 不存在返回null，存在则返回存在对象
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppInfo pushAppInfo(AppInfo appInfo) {
		if (appInfo == null || appInfo.getUrl() == null) {
			LogUtil.e(AppCache.class, "appInfo == null || appInfo.getUrl()==null");
			return null;
		}else{
           DownloadInfoDao downinfoDao = new DownloadInfoDao(context);
           downinfoDao.insert(appInfo);
           // The database insert runs first. put then returns the AppInfo this URL mapped to
           // before, or null when the URL is new, and the passed object takes its place in the
           // map.
           return getCache().put(appInfo.getUrl(), appInfo);
		}
	}

	/**
	 * 重置下载进度
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppInfo resetCache(AppInfo appInfo) {

		// Returns null when the URL is not cached. Otherwise the cached instance is rewound to
		// byte 0 with PAUSE and appStatus 0, then written back with updateAppInfo.
		if (isContain(appInfo.getUrl())) {
			AppInfo appInfoCache = AppCache.getAppInfo(appInfo.getUrl());
			appInfoCache.setStart(0);
			appInfoCache.setDownloadedsize(0);
			appInfoCache.setDownStatus(DownStatus.PAUSE);
			appInfoCache.setAppStatus(0);

			DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
			downloadInfoDao.updateAppInfo(appInfoCache);
			return appInfoCache;
		}
		return null;

	}

	/**
	 * 主要更新下载状态
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppInfo updateAppInfoDownStatus(AppInfo appInfo) {

		// If the URL is already cached, the passed object is not stored and only its URL is used.
		if (!AppCache.isContain(appInfo.getUrl())) {
			AppCache.pushAppInfo(appInfo);
		}

		AppInfo appInfoCache = AppCache.getAppInfo(appInfo.getUrl());

		// The toggle is in memory only: RUNNING becomes PAUSE, PAUSE or INIT becomes RUNNING, and
		// any other status is left as is.
		boolean isDownloading = appInfoCache.getDownStatus() == DownStatus.RUNNING ? true
				: false;

		if (isDownloading) {
			appInfoCache.setDownStatus(DownStatus.PAUSE);
			LogUtil.d(AppCache.class, appInfo.getUrl() + " status = "
					+ appInfoCache.getDownStatus());
		} else if (appInfoCache.getDownStatus() == DownStatus.PAUSE
				|| appInfoCache.getDownStatus() == DownStatus.INIT) {
			// 开始下载
			appInfoCache.setDownStatus(DownStatus.RUNNING);
			LogUtil.d(AppCache.class, appInfo.getUrl() + " status ="
					+ appInfoCache.getDownStatus());
		}
		return appInfoCache;
	}

	/**
	 * 更新下载进度
	 * 
	 * @param appInfo
	 */

	public static synchronized void updateAppInfoProgress(AppInfo appInfo) {

		updateAppInfoProgress(appInfo.getUrl(), appInfo.getDownloadedsize(),
				appInfo.getTotalsize(), appInfo.getProgress(),
				appInfo.getEnd(), appInfo.getDownStatus());
	}

	/**
	 * 更新下载进度
	 * 
	 * @param appUrl
	 * @param downloadSize
	 * @param totalSize
	 * @param progress
	 * @param end
	 * @param downStatus
	 * @return
	 */

	public static synchronized AppInfo updateAppInfoProgress(String appUrl,
			long downloadSize, long totalSize, int progress, long end,
			int downStatus) {

		// Static synchronized, so it shares the class lock with getCache and the overload above.
		// appUrl must already be cached, since the fetched entry is updated without a null check.
		// downloadSize fills two argument slots, matching setStart(downloadSize) below, so the
		// resume offset equals the bytes saved: 3,145,728 of 10,485,760 bytes done stores start
		// 3,145,728.
		DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
		downloadInfoDao.updateByUrl(appUrl, downloadSize, totalSize, progress,
				downloadSize,end, downStatus);

		AppInfo appInfoCache = AppCache.getAppInfo(appUrl);
		appInfoCache.setDownloadedsize(downloadSize);
		appInfoCache.setTotalsize(totalSize);
		appInfoCache.setProgress(progress);
		appInfoCache.setStart(downloadSize);
		appInfoCache.setEnd(end);
		appInfoCache.setDownStatus(downStatus);
		return appInfoCache;

	}

	/**
	 * 更新AppInfo的基本信息
	 * 
	 * @param appInfoCache
	 */
	public static void updateAppInfoBaseInfo(AppInfo appInfoCache) {
		// Database only; the map is not touched, so the caller's object must already hold the new
		// values.
		DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
		downloadInfoDao.updateAppBaseInfo(appInfoCache);
	}

	public static void updateAppStatus(AppInfo appInfoCache) {

		// Same pattern: the caller sets appStatus on the object, then this writes it.
		DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
		downloadInfoDao.updateAppStatus(appInfoCache);

	}

	public static void updateClickCount(AppInfo appInfoCache) {
		// DownManager calls this together with updateClickCount1 after resetting both counters to
		// 0.
		DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
		downloadInfoDao.updateClickCount(appInfoCache);

	}

	public static void updateClickCount1(AppInfo appInfoCache) {
		DownloadInfoDao downloadInfoDao = new DownloadInfoDao(context);
		downloadInfoDao.updateClickCount1(appInfoCache);
	}

	/**
	 * 更新 deteilappInfo
	 * 
	 * @param appInfo
	 * @return
	 */
	public static AppInfo updateAppInfo(AppInfo appInfo) {

		// Returns the cached instance; if the URL was already cached, the passed object's fields
		// are not merged into it.
		if (!AppCache.isContain(appInfo.getUrl())) {
			AppCache.pushAppInfo(appInfo);
		}
		return getAppInfo(appInfo.getUrl());
	}
}
