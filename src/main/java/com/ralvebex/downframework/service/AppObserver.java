package com.ralvebex.downframework.service;

import com.ralvebex.downframework.data.entity.AppInfo;

/**
 * AppInfo的观察者，根据appInfo变化的不同状态进行具体
 *调整UI或业务处理。
 */
public interface AppObserver {
	
	/**
	 * 下载进行中
	 * @param appInfo
	 * @param progress 进度
	 * @param message 提示信息
	 * @param index 通知对象
	 */
	void execute(AppInfo appInfo, int progress, String message,int index);
	
	/**
	 * 应用体验检测结果
	 * @param appInfo
	 * @param pointCheck 唤起应用后续处理(SUCCESS：成功，FAIL：错误)
	 * @param index
	 */
	void execute(AppInfo appInfo, String pointCheck,int index);
	
	/**
	 * APP点击唤起
	 * @param appInfo
	 * @param progress
	 */
	void execute(AppInfo appInfo, int progress);
}
