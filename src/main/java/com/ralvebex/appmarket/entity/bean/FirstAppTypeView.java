/*
 * Server data for one top-level type page: the total page count, one advert, the second-level
 * types of the current page and the trial-task configs. Further pages of SecondAppTypeView come
 * separately from PageDataHttp.
 */
package com.ralvebex.appmarket.entity.bean;

import java.util.List;

/**
 * 一级类型（页面）：广告、当前页的二级类型及试玩任务配置
 * 
 */
public class FirstAppTypeView {
	private int totalPage;
	private AdvertAppView advertAppView;
	private List<SecondAppTypeView> secondAppTypeViews;
	private List<TaskAppExperienceConfigView> taskAppExperienceConfig;

	public int getTotalPage() {
		return totalPage;
	}

	public AdvertAppView getAdvertAppView() {
		return advertAppView;
	}

	public List<SecondAppTypeView> getSecondAppTypeViews() {
		return secondAppTypeViews;
	}

	public List<TaskAppExperienceConfigView> getTaskAppExperienceConfig() {
		return taskAppExperienceConfig;
	}
}
