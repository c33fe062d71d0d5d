/*
 * Binds AppSimpleView rows to list items showing the icon, name and size, plus a button and
 * progress bar whose state comes from the download framework's AppInfo for that row. Tapping the
 * icon opens a detail popup, reports statistic 1 and checks the browse task. Tapping the button
 * launches the app when offline and installed; otherwise it downloads through DownManager. The
 * download paths attach an AppObserverImpl so that progress updates reach this row's views.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.MDisplayer;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.BackgroundUtil;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.appmarket.utils.http.TaskHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;
import com.ralvebex.appmarket.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppInfoAdapter extends BaseAdapter {

	/**
	 * Replaced by setAllApp without a refresh, so the caller must call notifyDataSetChanged.
	 */
	private ArrayList<AppSimpleView> allApp = new ArrayList<AppSimpleView>();
	private Context mContext;
	/**
	 * Keyed by adapterName plus position. For example, adapterName "A" at position 3 gives "A3".
	 * If adapterName is null the key becomes "null3".
	 */
	private Hashtable<String, AppInfo> appInfoMap;
	private SecondAppTypeView appType;
	private MDisplayer displayer;
	public String adapterName;
	
	/**
	 * The User_Id preference file, whose id is sent with task and income requests.
	 */
	private SharedPreferences share;
	private IncomeDetailHttp http;
	private TaskHttp taskHttp;
	private StatisticsHttp statisticsHttp;

	public AppInfoAdapter(Context mContext, ArrayList<AppSimpleView> allApp,
			Hashtable<String, AppInfo> appInfoMap, SecondAppTypeView appType) {
		this.mContext = mContext;
		this.allApp = allApp;
		this.appInfoMap = appInfoMap;
		this.appType = appType;
		http = new IncomeDetailHttp();
		taskHttp = new TaskHttp();
		share = this.mContext.getSharedPreferences(Preference.User_Id, Activity.MODE_PRIVATE);
	}

	public void setAllApp(ArrayList<AppSimpleView> allApp) {
		this.allApp = allApp;
	}

	public void setAppType(SecondAppTypeView appType) {
		this.appType = appType;
	}

	public void setAppInfoMap(Hashtable<String, AppInfo> appInfoMap) {
		this.appInfoMap = appInfoMap;
	}
	
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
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

		final AppSimpleView app = allApp.get(position);
		ViewHodler holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_app_info_item, null);
			holder = new ViewHodler();
			holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.zzzzzzzzzpoint_iv_app_icon);
			holder.tv_app_name = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_name);
			holder.tv_app_size = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_size);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.zzzzzzzzzpoint_progressBar);
			holder.downBtn = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_btn_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// A recycled row first gets the default drawables back.
		BackgroundUtil.setBackground(holder.downBtn, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector));
		holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector));
		// Rows with draw == 1 use the alternate drawables and the "有奖下载" (rewarded download)
		// label.
		if(app.getDraw() == 1) {
			BackgroundUtil.setBackground(holder.downBtn, mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector1));
			holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.zzzzzzzzzpoint_progress_selector1));
		}

		String key = adapterName + position;
		// Every position needs an entry, because appInfo is dereferenced below.
		final AppInfo appInfo = appInfoMap.get(key);
		// AppCache is set up with the context before its observer and lookup calls here and in the
		// click handlers.
		AppCache.init(mContext);
		AppCache.removeAppObserver(new AppObserverImpl(null, holder.downBtn, mContext), appInfo);
		// An installed app always shows "启动" (launch), and its status is forced to 2 before the
		// branches below.
		if (AppManager.getInstance().isInstalled(appInfo, mContext)) {
			holder.downBtn.setText("启动");
			appInfo.setAppStatus(2);
		}
		
		// Status 0 picks a label from DownStatus: download, pause (running) or continue (paused).
		// Status 1 shows install and status 2 shows launch.
		if (appInfo.getAppStatus() == 0) {
			if (appInfo.getDownStatus() == DownStatus.INIT) {
				if (app.getDraw() == 1) {
					holder.downBtn.setText("有奖下载");
					holder.progressBar.setProgress(appInfo.getProgress());
				} else {
					holder.downBtn.setText("下载");
					holder.progressBar.setProgress(appInfo.getProgress());
				}
			} else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
				holder.downBtn.setBackgroundColor(Color.TRANSPARENT);
				holder.downBtn.setText("暂停");
				holder.progressBar.setProgress(appInfo.getProgress());
			} else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
				holder.downBtn.setBackgroundColor(Color.TRANSPARENT);
				holder.downBtn.setText("继续");
				holder.progressBar.setProgress(appInfo.getProgress());
			}
			// A new observer for this row is added only when appInfo already has at least one
			// observer.
			if (appInfo.appObservers != null && appInfo.appObservers.size() > 0) {
				AppObserver appObserver = new AppObserverImpl(holder.progressBar,
						holder.downBtn, mContext);
				appInfo.addAppObserver(appObserver);
			}
		} else if (1 == appInfo.getAppStatus()) {
			holder.downBtn.setText("安装");
			holder.progressBar.setProgress(appInfo.getProgress());
		} else if (2 == appInfo.getAppStatus()) {
			holder.downBtn.setText("启动");
			holder.progressBar.setProgress(appInfo.getProgress());
		}
		holder.tv_app_name.setText(app.getAppName());
		holder.tv_app_size.setText(UtilTool.format(app.getAppSize()));
		Picasso.with(mContext).load(app.getIconUrl()).into(holder.iv_app_icon);

		// Holds a final copy of the holder for use in the click listeners.
		final ViewHodler rowHolder = holder;
		holder.iv_app_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The cached AppInfo for the APK URL gets the observer when one exists. The popup
				// always receives the row's appInfo.
				AppInfo cachedAppInfo = AppCache.getAppInfo(app.getAppApkUrl());
				AppObserver appObserver = new AppObserverImpl(rowHolder.progressBar,
						rowHolder.downBtn, mContext);
				if (cachedAppInfo != null) {
					cachedAppInfo.addAppObserver(appObserver);
					showDisplayer(app, appInfo);
				} else {
					appInfo.addAppObserver(appObserver);
					showDisplayer(app, appInfo);
				}
				
				addIncodmeDetail();
				addStatisticsNumber(app.getAppName(), 1);
				LogUtil.i("1——————点击详情.....");
			}
		});

		holder.downBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Works on the cache's AppInfo. clickCount goes up on each tap and is saved
				// through updateClickCount at the end.
				AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
				appInfoCache.clickCount ++;
				// When offline, only an installed app with status 2 is launched, and that path
				// returns before the click count is saved. Any other case shows a toast, which
				// needs mContext to be an Activity.
				if (!NetworkUtil.isNetworkAvailable(mContext)) {
					if (appInfoCache.getAppStatus() == 2) {// 启动
						if (AppManager.getInstance().isInstalled(appInfo, mContext)) {
							AppManager.getInstance()
							.launchApp(appInfo,mContext);
							return;
						}else {
							((Activity) mContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
								}
							});
							
						}
						
					} else {
						((Activity) mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
							}
						});

					}
					
				} else {
					// Statistic 4 is sent only for the first tap on an app that is not installed,
					// and only while clickCount1 is 0.
					if (!AppManager.getInstance().isInstalled(appInfoCache, mContext) && appInfoCache.clickCount == 1 && appInfoCache.clickCount1 == 0) {
						addStatisticsNumber(app.getAppName(), 4);
						LogUtil.i("4——————首页点击下载.....");
					}
					Down(appInfoCache, rowHolder.downBtn, rowHolder.progressBar);
				}
				AppCache.updateClickCount(appInfoCache);
			}
		});
		return convertView;

	}
	class ViewHodler {
		ImageView iv_app_icon;
		TextView tv_app_name, downBtn,tv_app_size;
		ProgressBar progressBar;
	}

	/**
	 * Attaches an observer for this row before handing the AppInfo to DownManager under the tag
	 * "main".
	 */
	protected void Down(final AppInfo appInfoCache, TextView downBtn, ProgressBar progressBar) {
		AppObserver appObserver = new AppObserverImpl(progressBar,
				downBtn, mContext);
		appInfoCache.addAppObserver(appObserver);
		DownManager.getInstance().down(mContext, appInfoCache, "main");
	}

	/**
	 * Fetches the task list for the stored user id with argument 0. When at least three tasks come
	 * back and the third has serialNum 0, a "SEEKAPP" income record for its money is posted and a
	 * toast shows the amount.
	 */
	protected void addIncodmeDetail() {
		taskHttp = new TaskHttp();
		if (taskHttp != null) {
			taskHttp.getAllTask(share.getString(Preference.User_Id, ""), 0,
					new HttpListener<List<TaskConfig>>() {

						@Override
						public void onSuccess(List<TaskConfig> result) {
							TaskConfig seekGame = null;
							boolean flag = false;
							if (http != null && result.size() > 2) {
								TaskConfig seekAPP = null;
								seekAPP = result.get(2);
								if (seekAPP != null
										&& seekAPP.getSerialNum() == 0) {
									http.addIncodmeDetail(
											share.getString(
													Preference.User_Id, ""),
											"SEEKAPP", null, seekAPP.getTaskMoney());
									Toast.makeText(
											mContext,
											"已完成任意浏览页面任务金币增加"+seekAPP.getTaskMoney(),
											Toast.LENGTH_SHORT).show();
								} else if (flag && seekGame.getSerialNum() == 0
										&& appType.getFirstAppTypeID() == 2) {
								}
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}
	
	/**
	 * 显示页面
	 * 
	 * @param appSimpleView
	 * @param appInfo
	 */
	private void showDisplayer(AppSimpleView appSimpleView, AppInfo appInfo) {
		// Builds a new MDisplayer on each call and shows its popup only when it exists and is not
		// already showing.
		displayer = new MDisplayer(appSimpleView, mContext, PopShowLocation.Constants.Main ,appInfo);
		if (displayer.detailPopu != null && !displayer.detailPopu.isShowing()) {
			displayer.showDetailPopu();
		}
	}
	/**
	 * Creates a new client for each report. Motion 1 is sent for a tap on the icon and motion 4
	 * for a first download tap.
	 */
	public void addStatisticsNumber(String appName, int motion) {
		statisticsHttp= new StatisticsHttp();
		if (statisticsHttp != null) {
			statisticsHttp.addStatisticsNumber(appName, motion);
		}
	}
}
