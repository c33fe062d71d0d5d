/*
 * One daily task: its name, reward amount, description and an int serialNum, with getters only.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 每日任务
 * 
 */
public class TaskConfig {
	private String taskName;
	private double taskMoney;
	private String taskDescribe;
	private int serialNum;

	public String getTaskName() {
		return taskName;
	}

	public double getTaskMoney() {
		return taskMoney;
	}

	public String getTaskDescribe() {
		return taskDescribe;
	}

	public int getSerialNum() {
		return serialNum;
	}
}
