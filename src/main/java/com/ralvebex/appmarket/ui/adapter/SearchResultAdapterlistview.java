/*
 * Fills a list view with search results, one row per app, pairing each AppSimpleView with the
 * AppInfo at the same index of a second list. For each row it picks the button label and progress
 * from the cached download and install state, and ties AppObserverImpl instances to the row's
 * button and progress bar so download updates reach that row. Tapping the info area opens a detail
 * popup through MDisplayer, and tapping the button starts a download or launches the app. Both
 * taps can send a statistics event through StatisticsHttp.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.MDisplayer;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;
import com.ralvebex.appmarket.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapterlistview extends BaseAdapter {

	/*
	 * 获取内容
	 */
	private List<AppSimpleView> allApp= new ArrayList<AppSimpleView>();
	/**
	 * appInfos must hold an entry for every index of allApp, since getView reads both lists at the
	 * same position while the row count comes from allApp alone.
	 */
	private List<AppInfo> appInfos; //下载接口中的对象集合
	private Context mContext;
	private MDisplayer displayer;
	private StatisticsHttp statisticsHttp;

	public SearchResultAdapterlistview(Context mContext,
			List<AppSimpleView> allApp,List<AppInfo> appInfos) {
		this.mContext = mContext;
		this.allApp = allApp;
		this.appInfos = appInfos;
	}

	/**
	 * Swaps in a new list for later getCount and getView calls; appInfos is left as it is, so its
	 * entries must still line up with the new list by index.
	 */
	public void setAllApp(ArrayList<AppSimpleView> allApp) {
		this.allApp = allApp;
	}

	@Override
	public int getCount() {
		return allApp.size();
	}

	@Override
	public Object getItem(int position) {
		return allApp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppSimpleView	app = allApp.get(position);

		 
		// 减少控件的产生,提高效率
		ViewHodler hodler;
		// The first use of a row inflates the layout and caches its child views in a holder kept
		// as the view's tag; recycled rows reuse that holder and skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_search_result_item, null); // 控制item的布局样式
			hodler = new ViewHodler();
			hodler.iv_app_icon = (ImageView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_iv_app_icon);
			hodler.tv_app_name = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_name);
			hodler.tv_app_size = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_size);
			hodler.progressBar  = (ProgressBar) convertView
					.findViewById(R.id.zzzzzzzzzpoint_progressBar);
			hodler.downBtn = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_btn_download);
			hodler.tv_appdescdetail = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_appdescdetail);
			hodler.rl_info = (RelativeLayout) convertView
					.findViewById(R.id.zzzzzzzzzpoint_rl_info);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// A recycled row first gets the default drawables back.
		BackgroundUtil.setBackground(hodler.downBtn, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector));
		hodler.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector));
		// Rows whose draw value is 1 get the alternate button and progress drawables, and in the
		// INIT download state their button reads "有奖下载" instead of "下载".
		if (app.getDraw() == 1) {
			BackgroundUtil.setBackground(hodler.downBtn, mContext
					.getResources().getDrawable(
							R.drawable.zzzzzzzzzpoint_bg_button_selector1));
			hodler.progressBar.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.zzzzzzzzzpoint_progress_selector1));

		}
		final AppInfo appInfo = appInfos.get(position);
		// An app already on the device gets the launch label and app status 2 here, before its
		// AppInfo is passed to AppCache.updateAppInfo.
		if (AppManager.getInstance().isInstalled(appInfo, mContext)) {
			hodler.downBtn.setText("启动");
			appInfo.setAppStatus(2);
		}
		
		final AppInfo cachedAppInfo = AppCache.updateAppInfo(appInfo);
		AppCache.init(mContext);
		AppCache.removeAppObserver(new AppObserverImpl(null, hodler.downBtn, mContext), cachedAppInfo);
		 
		// With app status 0 the label follows the download state: INIT, RUNNING or PAUSE; status 1
		// shows the install label and status 2 the launch label, each with the cached progress.
		if (cachedAppInfo.getAppStatus() == 0) {
			if (cachedAppInfo.getDownStatus() == DownStatus.INIT) {
				if (app.getDraw()==1) {
					hodler.downBtn.setText("有奖下载");
					hodler.progressBar.setProgress(cachedAppInfo.getProgress());
				}else {
					hodler.downBtn.setText("下载");
					hodler.progressBar.setProgress(cachedAppInfo.getProgress());
				}
			} else if (DownStatus.RUNNING == cachedAppInfo.getDownStatus()) {
				// Drops the button background while a download runs or is paused.
				hodler.downBtn.setBackgroundColor(Color.TRANSPARENT);
				hodler.downBtn.setText("暂停");
				hodler.progressBar.setProgress(cachedAppInfo.getProgress());
			} else if (DownStatus.PAUSE == cachedAppInfo.getDownStatus()) {
				hodler.downBtn.setBackgroundColor(Color.TRANSPARENT);
				hodler.downBtn.setText("继续");
				hodler.progressBar.setProgress(cachedAppInfo.getProgress());
			}

			// A new observer for this row is added only when the cached entry already has at least
			// one observer.
			if (cachedAppInfo.appObservers != null && cachedAppInfo.appObservers.size() > 0) {
				AppObserver appObserver = new AppObserverImpl(
						hodler.progressBar, hodler.downBtn, mContext);
				cachedAppInfo.addAppObserver(appObserver);
			}
		} else {
			if (1 == cachedAppInfo.getAppStatus()) {
				hodler.downBtn.setText("安装");
				hodler.progressBar.setProgress(cachedAppInfo.getProgress());
			} else if (2 == cachedAppInfo.getAppStatus()) {
				hodler.downBtn.setText("启动");
				hodler.progressBar.setProgress(cachedAppInfo.getProgress());
			}
		}

		hodler.tv_app_name.setText(app.getAppName());
		hodler.tv_app_size.setText(UtilTool.format(app.getAppSize()));
		MainActivity.imageLoader.displayImage(app.getIconUrl(),hodler.iv_app_icon, MainActivity.options);
		hodler.tv_appdescdetail.setText(app.getAppBrief());
		// The click listeners capture this holder, so they act on the views of the row as it was
		// bound here.
		final ViewHodler rowHolder = hodler;
		hodler.rl_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the cached entry at tap time so the popup gets the current state, and
				// attaches an observer so this row keeps tracking progress while the popup is
				// open.
				AppInfo appInfojiexi = AppCache.updateAppInfo(cachedAppInfo);
				AppObserver appObserver = new AppObserverImpl(
						rowHolder.progressBar, rowHolder.downBtn, mContext);
				appInfojiexi.addAppObserver(appObserver);
				showDisplayer(app, appInfojiexi);

				// 点击详情
				addStatisticsNumber(app.getAppName(), 1);
				LogUtil.i("1——————点击详情.....");
			}
		});
		hodler.downBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(cachedAppInfo);
				appInfoCache.clickCount++;
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					// The download statistic, event 7, goes out only for an app that is not
					// installed, on the tap that brings clickCount to 1 while clickCount1 is 0; a
					// fresh entry at 0 reports on its first tap but not its second, where the
					// count is 2.
					if (!AppManager.getInstance().isInstalled(appInfoCache, mContext)
							&& appInfoCache.clickCount == 1 && appInfoCache.clickCount1== 0) { 
							addStatisticsNumber(app.getAppName(),7);
							LogUtil.i("7——————搜索点击下载.....");
					}
					// With a network, every tap reaches Down, whether or not the event was sent.
					Down(appInfoCache, rowHolder.downBtn, rowHolder.progressBar);
				} else {
					// Offline, only an installed app with status 2 can act: it is launched and the
					// method returns before the click count reaches AppCache; every other case
					// shows the connect-first toast.
					if (appInfoCache.getAppStatus() == 2) {
						if (AppManager.getInstance().isInstalled(appInfoCache, mContext)) {
							AppManager.getInstance().launchApp(appInfoCache, mContext);
							return;
						} else {
							Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
					}
				}
				// Hands the incremented count to AppCache after the online path and after either
				// offline toast.
				AppCache.updateClickCount(appInfoCache);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views so getView finds them without repeated findViewById calls.
	 */
	class ViewHodler {
		RelativeLayout rl_info;
		TextView downBtn;
		TextView tv_app_name;
		TextView tv_app_size;
		TextView tv_appdescdetail;
		ImageView iv_app_icon;
		ProgressBar progressBar;
	}
	

	/**
	 * Attaches an observer on the given button and bar before asking DownManager to download,
	 * tagging the request with the source "search".
	 */
	protected void Down(AppInfo appInfoCache, TextView downBtn,
			ProgressBar progressBar) {
		AppObserver appObserver = new AppObserverImpl(progressBar, downBtn,
				mContext);
		appInfoCache.addAppObserver(appObserver);
		DownManager.getInstance().down(mContext, appInfoCache, "search");
	}

	private void showDisplayer(AppSimpleView app, AppInfo appInfojiexi) {
		// A new MDisplayer is built on each call and replaces the previous one in the field; its
		// popup is shown only if it exists and is not already showing.
		displayer=new MDisplayer(app, mContext,PopShowLocation.Constants.Search,appInfojiexi,true);
		if (displayer. detailPopu!= null&& !displayer. detailPopu.isShowing()) {
			displayer.showDetailPopu();
		}
	} 

	/*
	 * 统计数据行为
	 * 
	 * 1为点击详情,7为点击下载
	 */
	public void addStatisticsNumber(String appName,
			int motion) {
		// Builds a new StatisticsHttp for each event and passes the app name and event code
		// straight through.
		statisticsHttp = new StatisticsHttp();
		if (statisticsHttp != null) {
			statisticsHttp.addStatisticsNumber(appName,
					motion);
		}
	}

}
