/*
 * Trial-task settings for one app, keyed by appID: an int price, the required play time taskTime
 * in seconds, and an int taskFulfil. FirstAppTypeView carries a list of these with each page.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 试玩任务配置（taskTime单位：秒）
 * 
 */
public class TaskAppExperienceConfigView {
	private int appID;
	private int appTaskPrice;
	private int taskTime;
	private int taskFulfil;

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public int getAppTaskPrice() {
		return appTaskPrice;
	}

	public void setAppTaskPrice(int appTaskPrice) {
		this.appTaskPrice = appTaskPrice;
	}

	public int getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(int taskTime) {
		this.taskTime = taskTime;
	}

	public int getTaskFulfil() {
		return taskFulfil;
	}

	public void setTaskFulfil(int taskFulfil) {
		this.taskFulfil = taskFulfil;
	}
}
