/*
 * A second-level type with its apps, as PageDataHttp.getPageData returns it page by page after
 * parsing the JSON with Gson. It carries the parent firstAppTypeID, a name, a description, an int
 * secondDisplay and the list of AppSimpleView items. Unlike most beans here, it has setters as
 * well as getters.
 */
package com.ralvebex.appmarket.entity.bean;

import java.util.List;

/**
 * 二级类型及其应用
 * 
 */
public class SecondAppTypeView {
	private int firstAppTypeID;
	private String secondAppTypeName;
	private String secondTypeDescribe;
	private int secondDisplay;
	private List<AppSimpleView> appSimpleViews;

	public int getFirstAppTypeID() {
		return firstAppTypeID;
	}

	public void setFirstAppTypeID(int firstAppTypeID) {
		this.firstAppTypeID = firstAppTypeID;
	}

	public String getSecondAppTypeName() {
		return secondAppTypeName;
	}

	public void setSecondAppTypeName(String secondAppTypeName) {
		this.secondAppTypeName = secondAppTypeName;
	}

	public String getSecondTypeDescribe() {
		return secondTypeDescribe;
	}

	public void setSecondTypeDescribe(String secondTypeDescribe) {
		this.secondTypeDescribe = secondTypeDescribe;
	}

	public int getSecondDisplay() {
		return secondDisplay;
	}

	public void setSecondDisplay(int secondDisplay) {
		this.secondDisplay = secondDisplay;
	}

	public List<AppSimpleView> getAppSimpleViews() {
		return appSimpleViews;
	}

	public void setAppSimpleViews(List<AppSimpleView> appSimpleViews) {
		this.appSimpleViews = appSimpleViews;
	}
}
