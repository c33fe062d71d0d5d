/*
 * Runnable that, when run, builds a new DownLoader for its context and downloads the given app, so
 * per-download state is never shared between runs.
 */
package com.ralvebex.downframework.service;

import android.content.Context;

import com.ralvebex.downframework.data.entity.AppInfo;

/**
 *任务线程
 * 
 *
 */
public class DownTask implements Runnable {
	private AppInfo appInfo;
	private Context context;
	private String key;

	public DownTask(AppInfo appInfo, Context context, String key) {
		this.appInfo = appInfo;
		this.context = context;
		this.key = key;
	}

	@Override
	public void run() {

		DownLoader downLoader = new DownLoader(context);
		downLoader.down(appInfo, key);

	}

}
