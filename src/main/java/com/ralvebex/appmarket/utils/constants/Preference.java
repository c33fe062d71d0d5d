/*
 * Holds string keys for stored settings, user details and first-load flags; each field holds only
 * a key name, not the stored value.
 */
package com.ralvebex.appmarket.utils.constants;

/**
 * The fields are non-final, so a reassignment anywhere changes the key that every later reader
 * uses.
 */
public class Preference {
	/**
	 * 当前配置
	 */
	public static String Pref_First="PrefFirst";
	/**
	 * 预加载数据
	 */
	public static String First_Index="FirstIndex";

	/**
	 * 用户登录ID
	 */
	public static String User_Id = "User_Id";
	/**
	 * 用户登录姓名
	 */
	public static String User_Name = "User_Name";
	/**
	 * 用户头像
	 */
	public static String User_Icon = "User_Icon";

	/**
	 * 赚钱配置
	 */
	public static String Money_First="MoneyFirst";
	/**
	 * 预加载数据
	 */
	public static String First_Index2="FirstIndex2";
	//收益 是否是第一次加载收益明细分页数据
	public static String Money_IsFirstLoadDataPage1 = "MoneyIsFirstLoadDataPage1";
	/**
	 * 预加载数据2
	 */
	public static String First_Index3="FirstIndex3";
	//收益 是否是第一次加载收益明细分页数据
	public static String Money_IsFirstLoadDataPage2 = "MoneyIsFirstLoadDataPage2";
	/**
	 * 预加载数据3
	 */
	public static String First_Index4="FirstIndex4";
	//收益 是否是第一次加载收益明细分页数据
	public static String Money_IsFirstLoadDataPage3 = "MoneyIsFirstLoadDataPage3";
	/**
	 * 预加载数据3
	 */
	public static String First_Index5="FirstIndex5";

}
