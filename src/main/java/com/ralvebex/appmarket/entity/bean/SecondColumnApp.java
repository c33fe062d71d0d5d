/*
 * Pairs a second-level column id with an app id as two ints, both of which are zero when the
 * no-arg constructor is used.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 二级栏目实体类
 * 
 * 
 */
public class SecondColumnApp {
	private int secondAppTypeID; // 二级栏目ID
	private int appID; // 应用ID

	public int getSecondAppTypeID() {
		return secondAppTypeID;
	}

	public void setSecondAppTypeID(int secondAppTypeID) {
		this.secondAppTypeID = secondAppTypeID;
	}

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public SecondColumnApp(int secondAppTypeID, int appID) {
		super();
		this.secondAppTypeID = secondAppTypeID;
		this.appID = appID;
	}

	public SecondColumnApp() {
		super();
	}

}
