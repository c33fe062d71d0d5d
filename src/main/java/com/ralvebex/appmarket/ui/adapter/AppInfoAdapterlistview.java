/*
 * A two-level app catalogue: one adapter lists the categories, and each category row shows its
 * apps as either a grid or a list, drawn by this adapter in list mode. Every app row looks up its
 * download record, an AppInfo, in a map the category adapter shares with it. The key is the
 * category name followed by the row position. The row's button label and progress bar come from
 * that record's install and download status. Clicks open a detail popup or start a download
 * through DownManager. Both clicks also attach an AppObserverImpl so the row's button and bar
 * follow later changes. Clicks also send statistics and task-reward requests over HTTP.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class AppInfoAdapterlistview extends BaseAdapter {

	/**
	 * Apps shown in this list, one per row. A row's position is both its index here and the
	 * numeric suffix of its key in appInfoMap.
	 */
	private ArrayList<AppSimpleView> allApp = new ArrayList<AppSimpleView>();
	private Context mContext;
	/**
	 * Download records for this category, keyed by adapterName plus the row position. Each row
	 * read in getView must have an entry, because the status checks below call methods on the
	 * record.
	 */
	private Hashtable<String, AppInfo> appInfoMap;
	private SecondAppTypeView appType;
	public String adapterName;
	/**
	 * Preferences file opened under the name Preference.User_Id; the user id is read from it under
	 * the same key, with "" when absent, and sent with the task and income requests.
	 */
	private SharedPreferences share;

	public AppInfoAdapterlistview(Context context,
			ArrayList<AppSimpleView> allApp,
			Hashtable<String, AppInfo> appInfoMap, SecondAppTypeView appType) {
		mContext = context;
		this.allApp = allApp;
		this.appInfoMap = appInfoMap;
		this.appType = appType;
		http = new IncomeDetailHttp();
		taskHttp = new TaskHttp();
		share = context.getSharedPreferences(Preference.User_Id,
				Context.MODE_PRIVATE);		
	}
	/**
	 * Replaced with a new MDisplayer on every detail click, so it only holds the most recent
	 * popup.
	 */
	private MDisplayer displayer;
	
	private StatisticsHttp statisticsHttp;
	/**
	 * The setters only swap references and do not call notifyDataSetChanged. AppSecondAdapter
	 * calls them on a recycled row and then calls setAdapter again, which redraws the list.
	 */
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppSimpleView app = allApp.get(position);
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_appinfo_listview_item, null);
			holder = new ViewHodler();
			holder.iv_app_icon = (ImageView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_iv_app_icon);
			holder.tv_app_name = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_name);
			holder.tv_app_size = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_size);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.zzzzzzzzzpoint_progressBar);
			holder.downBtn = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_btn_download);
			holder.tv_appdescdetail = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_appdescdetail);
			holder.rl_info = (RelativeLayout) convertView
					.findViewById(R.id.zzzzzzzzzpoint_rl_info);
			convertView.setTag(holder);

		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// The default button and progress drawables are applied first on every bind. A recycled
		// row might have carried the reward drawables or a transparent background, and those would
		// otherwise stay.
		BackgroundUtil.setBackground(holder.downBtn, mContext.getResources()
				.getDrawable(R.drawable.zzzzzzzzzpoint_bg_button_selector));
		holder.progressBar
				.setProgressDrawable(mContext.getResources().getDrawable(
						R.drawable.zzzzzzzzzpoint_progress_selector));
		// 设置带有奖励下载的bar背景颜色
		if (app.getDraw() == 1) {
			BackgroundUtil.setBackground(holder.downBtn, mContext
					.getResources().getDrawable(
							R.drawable.zzzzzzzzzpoint_bg_button_selector1));
			holder.progressBar.setProgressDrawable(mContext.getResources()
					.getDrawable(
							R.drawable.zzzzzzzzzpoint_progress_selector1));
		}
		// Gives the same key AppSecondAdapter built: for example, adapterName "Games" and position
		// 3 give "Games3".
		String key = adapterName + position;
		AppInfo appInfo = appInfoMap.get(key);
		AppCache.init(mContext);
		AppCache.removeAppObserver(new AppObserverImpl(null, holder.downBtn, mContext), appInfo);
		// A package that is already installed overrides the stored status: it is forced to 2, so
		// the status-2 branch below labels the button 启动 even if the record said 0 or 1.
		if (AppManager.getInstance().isInstalled(appInfo,mContext)) {
			holder.downBtn.setText("启动");
			appInfo.setAppStatus(2);
		}
		// Status 0 labels the button by download state; status 1 offers 安装 and status 2 offers 启动.
		// A status-0 record in any download state other than INIT, RUNNING or PAUSE keeps the
		// button's previous label.
		if (appInfo.getAppStatus() == 0) {
			// 判断状体
			// 下载总控制---包含进度条与文字是显示
			if (appInfo.getDownStatus() == DownStatus.INIT) {// 初始状态
				if (app.getDraw() == 1) {
					holder.downBtn.setText("有奖下载");
					holder.progressBar.setProgress(appInfo.getProgress());
				} else {
					holder.downBtn.setText("下载");
					holder.progressBar.setProgress(appInfo.getProgress());
				}
			} else if (DownStatus.RUNNING == appInfo.getDownStatus()) {
				// A running or paused download clears the selector background that was set above.
				holder.downBtn.setBackgroundColor(Color.TRANSPARENT);
				holder.downBtn.setText("暂停");
				holder.progressBar.setProgress(appInfo.getProgress());

			} else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
				holder.downBtn.setBackgroundColor(Color.TRANSPARENT);
				holder.downBtn.setText("继续");
				holder.progressBar.setProgress(appInfo.getProgress());
			}
			// A new observer for this row is added only when the record already has observers. A
			// record with none stays unobserved until one of the clicks below attaches one.
			if (appInfo.appObservers != null && appInfo.appObservers.size() > 0) {
				AppObserver appObserver = new AppObserverImpl(
						holder.progressBar, holder.downBtn, mContext);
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
		holder.tv_app_size.setText(UtilTool.format(app
				.getAppSize()));
		Picasso.with(mContext).load(app.getIconUrl())
				.into(holder.iv_app_icon);
		holder.tv_appdescdetail.setText(app.getAppBrief());

		// Final copy of this row's holder, so both click listeners act on this row's views.
		final ViewHodler rowHolder = holder;
		holder.rl_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 展示详情
				AppInfo cachedAppInfo = AppCache.getAppInfo(app.getAppApkUrl());
				AppObserver appObserver = new AppObserverImpl(rowHolder.progressBar,
						rowHolder.downBtn, mContext);
				if (cachedAppInfo != null) {
					cachedAppInfo.addAppObserver(appObserver);
					showDisplayer(app, cachedAppInfo);
				} else {
					appInfo.addAppObserver(appObserver);
					showDisplayer(app, appInfo);
				}
				// Every detail click also runs the reward-task check and sends statistics action
				// 1.
				addIncodmeDetail();
				addStatisticsNumber(app.getAppName(), 1);
				LogUtil.i("1——————点击详情.....");
			}
		});
		holder.downBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 修改下载状态
				AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
				// The count is raised before it is tested. A fresh record goes from 0 to 1 on its
				// first click, which sends statistics action 4 when clickCount1 is 0 and the app
				// is not installed. A second click makes it 2 and sends nothing.
				appInfoCache.clickCount++;//首页下载
				if (NetworkUtil.isNetworkAvailable(mContext)) {
					if (!AppManager.getInstance().isInstalled(
							appInfoCache,mContext)
							&& appInfoCache.clickCount== 1 && appInfoCache.clickCount1==0) {
						addStatisticsNumber(app.getAppName(), 4);
						LogUtil.i("4——————首页点击下载.....");
					}
					Down(appInfoCache, rowHolder.downBtn, rowHolder.progressBar);
				} else {
					// With no network, only an installed app with status 2 can act: it is
					// launched. The return skips updateClickCount, so this click's increment is
					// not stored.
					if (appInfoCache.getAppStatus() == 2) {
						if (AppManager.getInstance().isInstalled(appInfo,
								mContext)) {
							AppManager.getInstance().launchApp(appInfo,
									mContext);
							return;
						} else {
							Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(mContext, "请先联网", Toast.LENGTH_SHORT).show();
					}
				}
				// Stores the raised click count on the cache, so the first-click test above is not
				// repeated for this record.
				AppCache.updateClickCount(appInfoCache);
			}
		});
		return convertView;
	}
	/**
	 * View references found once per inflated row and kept in the view's tag for reuse.
	 */
	class ViewHodler {
		ImageView iv_app_icon;// 应用图标
		TextView tv_app_name;// 应用名称
		TextView tv_app_size;// 应用大小
		ProgressBar progressBar;
		TextView downBtn;
		TextView tv_appdescdetail;
		RelativeLayout rl_info;
	}
	/**
	 * The observer is attached before the download starts, so progress reaches this row's bar and
	 * button from the start; "main" is passed to DownManager with the record.
	 */
	protected void Down(AppInfo appInfoCache, TextView downBtn,ProgressBar progressBar) {
		AppObserver appObserver = new AppObserverImpl(progressBar,
				downBtn, mContext);
		appInfoCache.addAppObserver(appObserver);
		DownManager.getInstance().down(mContext, appInfoCache, "main");
	}
	private IncomeDetailHttp http;
	private TaskHttp taskHttp;
		//公共方法增加收益明细
		protected void addIncodmeDetail() {
			// Fetches the task list for the stored user id, passing 0 as the second argument. It
			// then looks only at the third task in the result.
			taskHttp = new TaskHttp();
			if (taskHttp != null) {
				taskHttp.getAllTask(share.getString(Preference.User_Id, ""),0,
						new HttpListener<List<TaskConfig>>() {
							@Override
							public void onSuccess(List<TaskConfig> result) {
								// A result of two tasks or fewer does nothing, because index 2
								// would not exist. The http field is set in the constructor.
								if (http != null && result.size() > 2) {
									TaskConfig seekAPP = result.get(2);
									TaskConfig seekGame = null;
									// When that task's serial number is 0, its task money is added
									// as a "SEEKAPP" income detail and shown in a toast.
									if (seekAPP != null&& seekAPP.getSerialNum() == 0) {
										http.addIncodmeDetail(
												share.getString(
														Preference.User_Id, ""),"SEEKAPP",
										null, seekAPP.getTaskMoney());
									Toast.makeText(
											mContext,
											"已完成任意浏览页面任务金币增加"+ seekAPP.getTaskMoney(),
											Toast.LENGTH_SHORT).show();
									} else if (seekGame != null&& seekGame.getSerialNum() == 0) {
										if (appType.getFirstAppTypeID() == 2) {
											
										}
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
		 * Builds a new popup for the app and record. It is shown only if MDisplayer created
		 * detailPopu and that popup is not already showing.
		 */
		private void showDisplayer(AppSimpleView app, AppInfo appInfo) {
			displayer = new MDisplayer(app, mContext,
					PopShowLocation.Constants.Main, appInfo);
			if (displayer.detailPopu != null)
				if (!displayer.detailPopu.isShowing())
					displayer.showDetailPopu();
		}

		/**
		 * Sends the app name with an action code: 1 from a detail click and 4 from a first
		 * download click, using a new StatisticsHttp each time.
		 */
		public void addStatisticsNumber(String appName,int motion){
			statisticsHttp = new StatisticsHttp();
			if(statisticsHttp!=null){
				statisticsHttp.addStatisticsNumber(appName, motion);
			}
		}
}
