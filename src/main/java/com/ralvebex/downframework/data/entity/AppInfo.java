/*
 * Download record for one app, extending DownInfo with app metadata, install and click state, and
 * a list of AppObserver callbacks. The add, remove and notify methods synchronize on the instance,
 * so a notify pass sees a stable list. Each observer receives this object plus its own position in
 * the list. AppCache keeps one instance per URL, and that shared instance is where observers are
 * added and notified.
 */
package com.ralvebex.downframework.data.entity;

import com.ralvebex.downframework.service.AppObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的应用信息下载
 * 
 */

public class AppInfo extends DownInfo {

	/**
	 * 每个对象都有一个固定的版本号
	 */
	private static final long serialVersionUID = 1L;
	private int appid;// 应用ID
	private String icon;// 图片
	private String appName;// 应用程序名称
	private String appPackageName;
	private String apkSavedPath;// 存储路径
	private String version;// 版本
	private int versionCode;
	/**
	 * In the shown code, 2 means the APK was found installed (AppManager sets it and DownManager
	 * launches on it). 1 means it was found uninstalled again, and 0 is what resetCache restores.
	 */
	private int appStatus;

	private long timeseconds;
	/**
	 * Public so DownManager can read it directly; a value of 1 there selects the main or search
	 * retry statistic, and it is reset to 0 when storage is short.
	 */
	public int clickCount;
	/**
	 * Counterpart for the detail screen: a value of 1 selects the detail retry statistic.
	 */
	public int clickCount1;
	private String exceptionMessage;
	private String installDate;
	private String toastMessage;

	private long launchThreadId;
	
	private int draw;
	private int runMinute;
	private int goldCount;
	

	public synchronized void addAppObserver(AppObserver appObserver) {

		// An observer of the same views replaces the earlier one rather than joining it.
		this.appObservers.remove(appObserver);
		// Removal uses equals, and re-adding puts the observer at the end, so the index it
		// receives from later notify calls can change.
		this.appObservers.add(appObserver);
	}

	public synchronized void removeAppObserver(AppObserver appObserver) {

		this.appObservers.remove(appObserver);
	}

	public synchronized void removeAppObservers() {

		this.appObservers.clear();
	}

	public synchronized void notifyAppObservers(int status, String message) {

		// The loop runs by index under the lock, and i, the observer's list position, is passed as
		// the last argument.
		for (int i = 0; i < appObservers.size(); i++) {
			AppObserver appObserver = appObservers.get(i);
			appObserver.execute(this, status, message, i);
		}

	}
	
	/**
	 * Each observer gets this object, pointCheck and its list position.
	 */
	public synchronized void notifyAppObservers(String pointCheck,int goldCount) {

		for (int index = 0; index < appObservers.size(); index++) {
			AppObserver appObserver = appObservers.get(index);
			appObserver.execute(this, pointCheck, index);
		}
	}
	
	/**
	 * locationIndex goes unchanged to every observer; AppManager's install poller passes 100 once
	 * the package is found.
	 */
	public synchronized void notifyAppObservers(int locationIndex) {
		for (int i = 0; i < appObservers.size(); i++) {
			AppObserver appObserver = appObservers.get(i);
			appObserver.execute(this, locationIndex);
		}
	}


	/**
	 * Kept in registration order. setAppObservers swaps in a whole new list, which the
	 * synchronized methods then work on.
	 */
	public List<AppObserver> appObservers = new ArrayList<AppObserver>();

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public long getLaunchThreadId() {
		return launchThreadId;
	}

	public void setLaunchThreadId(long launchThreadId) {
		this.launchThreadId = launchThreadId;
	}

	public int getRunMinute() {
		return runMinute;
	}

	public void setRunMinute(int runMinute) {
		this.runMinute = runMinute;
	}

	public int getDraw() {
		return draw;
	}

	public void setDraw(int draw) {
		this.draw = draw;
	}

	public int getClickCount1() {
		return clickCount1;
	}

	public void setClickCount1(int clickCount1) {
		this.clickCount1 = clickCount1;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getApkSavedPath() {
		return apkSavedPath;
	}

	public void setApkSavedPath(String apkSavedPath) {
		this.apkSavedPath = apkSavedPath;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public long getTimeseconds() {
		return timeseconds;
	}

	public void setTimeseconds(long timeseconds) {
		this.timeseconds = timeseconds;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public String getInstallDate() {
		return installDate;
	}

	public void setInstallDate(String installDate) {
		this.installDate = installDate;
	}

	public List<AppObserver> getAppObservers() {
		return appObservers;
	}

	public void setAppObservers(List<AppObserver> appObservers) {
		this.appObservers = appObservers;
	}

	public String getToastMessage() {
		return toastMessage;
	}

	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}

}
