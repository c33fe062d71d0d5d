/*
 * Scans CractkGameActivity.allTaskApps for the first config with a matching app id, and returns
 * null when the list is unset or nothing matches.
 */
package com.ralvebex.downframework.utils;

import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.ui.activity.CractkGameActivity;

public class TaskUtil {

	/**
	 * 在赚钱页的试玩任务配置中按appId查找，没有返回null
	 */
	public static TaskAppExperienceConfigView getTaskConfigByAppId(int appId) {
		if (CractkGameActivity.allTaskApps != null) {
			for (TaskAppExperienceConfigView taskConfig : CractkGameActivity.allTaskApps) {
				if (taskConfig.getAppID() == appId) {
					return taskConfig;
				}
			}
		}
		return null;
	}
}
