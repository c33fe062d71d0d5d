/*
 * Read-only holder for an advertised app: its list-item data, an update time string and an image
 * URL string, with getters only.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 广告App
 * 
 */
public class AdvertAppView {
	private AppSimpleView appSimpleView;
	private String appUpdateTime;
	private String appImgURL;

	public AppSimpleView getAppSimpleView() {
		return appSimpleView;
	}

	public String getAppUpdateTime() {
		return appUpdateTime;
	}

	public String getAppImgURL() {
		return appImgURL;
	}
}
