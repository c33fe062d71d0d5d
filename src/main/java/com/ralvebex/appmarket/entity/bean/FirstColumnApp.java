/*
 * Mutable record holding a first-level and a second-level column by id and name, plus the second
 * column's description, built empty or through the five-argument constructor.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 与一级栏目对比实体类
 * 
 * 
 */
public class FirstColumnApp {
	private int firstAppTypeID; // 一级栏目ID
	/**
	 * The field name starts with a capital S, so the lower-case setter and constructor parameters
	 * never shadow it, which is why they assign it without this.
	 */
	private int SecondAppTypeID; // 二级栏目ID
	private String firstAppTypeName; // 一级栏目名
	private String secondAppTypeName; // 二级栏目名
	private String SecondTypeDescribe; // 二级栏目描述

	public int getFirstAppTypeID() {
		return firstAppTypeID;
	}

	public void setFirstAppTypeID(int firstAppTypeID) {
		this.firstAppTypeID = firstAppTypeID;
	}

	public int getSecondAppTypeID() {
		return SecondAppTypeID;
	}

	public void setSecondAppTypeID(int secondAppTypeID) {
		SecondAppTypeID = secondAppTypeID;
	}

	public String getFirstAppTypeName() {
		return firstAppTypeName;
	}

	public void setFirstAppTypeName(String firstAppTypeName) {
		this.firstAppTypeName = firstAppTypeName;
	}

	public String getSecondAppTypeName() {
		return secondAppTypeName;
	}

	public void setSecondAppTypeName(String secondAppTypeName) {
		this.secondAppTypeName = secondAppTypeName;
	}

	public String getSecondTypeDescribe() {
		return SecondTypeDescribe;
	}

	public void setSecondTypeDescribe(String secondTypeDescribe) {
		SecondTypeDescribe = secondTypeDescribe;
	}

	/**
	 * Takes both ids, then both names, then the description, matching the field order.
	 */
	public FirstColumnApp(int firstAppTypeID, int secondAppTypeID,
			String firstAppTypeName, String secondAppTypeName,
			String secondTypeDescribe) {
		super();
		this.firstAppTypeID = firstAppTypeID;
		SecondAppTypeID = secondAppTypeID;
		this.firstAppTypeName = firstAppTypeName;
		this.secondAppTypeName = secondAppTypeName;
		SecondTypeDescribe = secondTypeDescribe;
	}

	public FirstColumnApp() {
		super();
	}

}
