/*
 * Search record made of an app id, a name and a type string, built empty or all at once and
 * changed through setters without checks.
 */
package com.ralvebex.appmarket.entity.bean;

/**
 * 搜索记录
 * 
 * 
 */
public class SearchVane {
	private int appID; // 应用ID
	private String searchName; // 应用名
	private String searchVaneType; // 搜索记录类型 app

	public int getAppID() {
		return appID;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchVaneType() {
		return searchVaneType;
	}

	public void setSearchVaneType(String searchVaneType) {
		this.searchVaneType = searchVaneType;
	}

	/**
	 * Arguments follow the field order: id, then name, then type.
	 */
	public SearchVane(int appID, String searchName, String searchVaneType) {
		super();
		this.appID = appID;
		this.searchName = searchName;
		this.searchVaneType = searchVaneType;
	}

	public SearchVane() {
		super();
	}

}
