/*
 * List-item view of an app and the base class of App: id, name, brief text, icon and APK URLs,
 * package name, a long size, a version string and an int draw. UpdateManager compares the package
 * name and version with the installed app.
 */
package com.ralvebex.appmarket.entity.bean;

import java.io.Serializable;

/**
 * App列表项
 * 
 */
public class AppSimpleView implements Serializable {
	private int appID;
	private String appName;
	private String appBrief;
	private String iconUrl;
	private String appApkUrl;
	private String appPackage;
	private long appSize;
	private String version;
	private int draw;

	public int getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppBrief() {
		return appBrief;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getAppApkUrl() {
		return appApkUrl;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public long getAppSize() {
		return appSize;
	}

	public String getVersion() {
		return version;
	}

	public int getDraw() {
		return draw;
	}
}
