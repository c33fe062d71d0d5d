/*
 * Controls the download button and progress bar for a recommended app card. The caller gets the
 * instance for its Context, sets both views, and calls initAppInfo so the public appInfo holds
 * either the cached record for the APK URL or a new one starting from zero. initTvStatus turns
 * that record's install status and download state into a label and progress value, initDraw swaps
 * drawables for reward ads, and downLoad registers an observer on the same views before starting
 * the transfer. Since initTvStatus dereferences appInfo, initAppInfo must first run with non-null
 * input.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;

public class RecommendAdService {
	private Context mContext;
	private TextView btn_download;
	private ProgressBar progressBar;
	private static RecommendAdService adverterDownService;
	public AppInfo appInfo;

	private RecommendAdService(Context context) {
		mContext = context;
	}

	public static RecommendAdService getInstance(Context context) {
		// Passing another Context object creates a new instance, so views and appInfo must be
		// supplied again afterwards.
		if (adverterDownService == null || adverterDownService.mContext != context) {
			adverterDownService = new RecommendAdService(context);
		}
		return adverterDownService;
	}

	public void setBtn_download(TextView btn_download) {
		this.btn_download = btn_download;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * 初始化下载信息，优先使用缓存
	 * 
	 * @param adverterInfo
	 */
	public void initAppInfo(AppSimpleView adverterInfo) {
		// With null input nothing changes and any earlier appInfo stays in place.
		if (adverterInfo != null) {
			appInfo = new AppInfo();
			// The cache must be initialised before the lookup by APK URL; a hit supplies the
			// stored progress and statuses instead of the defaults below.
			AppCache.init(mContext);
			AppInfo ai = AppCache.getAppInfo(adverterInfo.getAppApkUrl());
			if (ai != null) {
				appInfo = ai;
			} else {
				appInfo.setAppid(adverterInfo.getAppID());
				appInfo.setUrl(adverterInfo.getAppApkUrl());
				appInfo.setAppName(adverterInfo.getAppName());
				appInfo.setAppPackageName(adverterInfo.getAppPackage());
				appInfo.setProgress(0);
				appInfo.setDownStatus(DownStatus.INIT);
				appInfo.setAppStatus(0);
				appInfo.setTotalsize(adverterInfo.getAppSize());
				appInfo.setStart(0L);
				appInfo.setEnd(adverterInfo.getAppSize());
				// The file name joins name and version with no separator, e.g. name Foo and
				// version 1.2 save as Foo1.2.apk under the download path.
				appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH
						+ adverterInfo.getAppName() + adverterInfo.getVersion()
						+ ".apk");
				appInfo.setClickCount(0);
				appInfo.setClickCount1(0);
			}
		}

	}

	/**
	 * 初始化TextView
	 * 
	 * @param adverterInfo
	 */
	public void initTvStatus(AppSimpleView adverterInfo) {

		// Only the installed case writes a label here, so when status 0 meets a download state
		// other than INIT, RUNNING or PAUSE, the button keeps whatever text it already had.
		if (AppManager.getInstance().isInstalled(appInfo, mContext)) {
			btn_download.setText("启动");
			appInfo.setAppStatus(2);
		} else if (appInfo.getAppStatus() == 2) {
			// An app removed since it was installed is offered for install again.
			appInfo.setAppStatus(1);
		}

		if (appInfo.getAppStatus() == 0) {
			if (appInfo.getDownStatus() == DownStatus.INIT) {
				// A draw value of 1 marks a reward ad, which reads 有奖下载 rather than 下载 while the
				// download is still at INIT.
				if (adverterInfo.getDraw() == 1) {
					btn_download.setText("有奖下载");
					progressBar.setProgress(appInfo.getProgress());
				} else {
					btn_download.setText("下载");
					progressBar.setProgress(appInfo.getProgress());
				}

			} else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
				// Active and paused downloads show 暂停 or 继续 on a transparent button background,
				// with the stored progress on the bar.
				btn_download.setBackgroundColor(Color.TRANSPARENT);
				btn_download.setText("暂停");
				progressBar.setProgress(appInfo.getProgress());
			} else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
				btn_download.setBackgroundColor(Color.TRANSPARENT);
				btn_download.setText("继续");
				progressBar.setProgress(appInfo.getProgress());
			}
		} else if (1 == appInfo.getAppStatus()) {
			btn_download.setText("安装");
			progressBar.setProgress(appInfo.getProgress());
		} else if (2 == appInfo.getAppStatus()) {
			btn_download.setText("启动");
			progressBar.setProgress(appInfo.getProgress());
		}
	}

	public void downLoad(AppInfo itemInfo) {
		AppObserver appObserver = new AppObserverImpl(progressBar,
				btn_download, mContext);
		itemInfo.addAppObserver(appObserver);
		// The observer ties progress and label updates to the views set now; DownManager receives
		// the record with the main tag.
		DownManager.getInstance().down(mContext, itemInfo, "main");
	}

	public void initDraw(AppSimpleView adverterInfo) {
		// 是否激励
		if (adverterInfo.getDraw() == 1) {
			// Reward ads get the alternate button and progress drawables; for other ads the views
			// are left untouched.
			BackgroundUtil.setBackground(btn_download, mContext.getResources()
					.getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
			progressBar.setProgressDrawable(mContext.getResources()
					.getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
		}
	}
}
