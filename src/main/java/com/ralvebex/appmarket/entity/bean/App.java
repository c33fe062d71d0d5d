/*
 * Full detail record of one app: the list-item fields inherited from AppSimpleView, plus
 * description, install count, update time, tag, five image strings, source, developer and
 * permission text. Only getters are declared, so values come from whatever builds the object field
 * by field. Being Serializable, the whole object can be passed in an Intent extra.
 */
package com.ralvebex.appmarket.entity.bean;

import java.io.Serializable;

/**
 * App详细信息
 * 
 */
public class App extends AppSimpleView implements Serializable {
	private String appDescribe;
	private int appInstallCount;
	private String appUpdateTime;
	private String appTag;
	private String appImgOne;
	private String appImgTwo;
	private String appImgThree;
	private String appImgFour;
	private String appImgFive;
	private String appSource;
	private String appDeveloper;
	private String appPermission;

	public String getAppDescribe() {
		return appDescribe;
	}

	public int getAppInstallCount() {
		return appInstallCount;
	}

	public String getAppUpdateTime() {
		return appUpdateTime;
	}

	public String getAppTag() {
		return appTag;
	}

	public String getAppImgOne() {
		return appImgOne;
	}

	public String getAppImgTwo() {
		return appImgTwo;
	}

	public String getAppImgThree() {
		return appImgThree;
	}

	public String getAppImgFour() {
		return appImgFour;
	}

	public String getAppImgFive() {
		return appImgFive;
	}

	public String getAppSource() {
		return appSource;
	}

	public String getAppDeveloper() {
		return appDeveloper;
	}

	public String getAppPermission() {
		return appPermission;
	}
}
