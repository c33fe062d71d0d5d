/*
 * A fragment that shows one recommended app as a banner above a paged list of app groups. The
 * banner app, the first list page and the page count are read from static fields on
 * SplashActivity, and later pages are fetched when the scroll view reports its bottom. Loading is
 * lazy: onCreateView posts lazyLoad 200 ms later, and lazyLoad runs once per created view, only
 * while the fragment is visible. isHasData and isHasFoot track whether more pages remain and
 * whether the list footer is attached. SplashActivity.switcher.overFlag decides whether the banner
 * button downloads the app or starts a class named by SplashActivity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.MDisplayer;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.service.RecommendAdService;
import com.ralvebex.appmarket.ui.adapter.AppSecondAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.BorderScrollView;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.ui.view.fragment.BaseFragment;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.http.PageDataHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.service.AppObserver;
import com.ralvebex.downframework.service.AppObserverImpl;
import com.ralvebex.appmarket.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseFragment {
	private BorderScrollView mScrollView;// 滚动视图
	private View view;
	private ImageView iv_ad_bg;

	/**
	 * 广告应用的信息视图
	 */
	private ImageView zzzzzzzzzpoint_iv_ad_app_icon;
	private TextView zzzzzzzzzpoint_tv_ad_app_name;
	private TextView zzzzzzzzzpoint_tv_ad_app_type;
	private TextView zzzzzzzzzpoint_tv_ad_app_type_info;
	private TextView zzzzzzzzzpoint_tv_ad_app_size;
	private TextView zzzzzzzzzpoint_tv_ad_app_update_date;
	private TextView btn_download;
	private ProgressBar progressBar;
	private RecommendAdService recommendAdService;

	/**
	 * 单应用分组列表
	 */
	private MListView lv_app_type;
	/**
	 * 第一栏列表数据
	 */
	private ArrayList<SecondAppTypeView> mList = new ArrayList<SecondAppTypeView>();
	/**
	 * 总页数
	 */
	private int totalPage = 0;
	/**
	 * 上下文
	 */
	private Context mContext;
	private AppSimpleView app;
	/**
	 * Tracks whether mListViewFooter is attached, so it is never added or removed twice.
	 */
	private boolean isHasFoot = false;
	/**
	 * True while the next page number is within totalPage.
	 */
	private boolean isHasData = true;
	/*
	 * 懒加载需要的变量
	 */
	private LinearLayout fragment_content;
	/**
	 * Set once the view exists, so lazyLoad does nothing before onCreateView.
	 */
	private boolean isPrepared;
	/**
	 * Keeps lazyLoad to one run per created view.
	 */
	private boolean mHasLoadedOnce;
	private LinearLayout tips_loading;// 提示加载

	/**
	 * Posted from onCreateView and removed from setUserVisibleHint when the fragment is hidden.
	 */
	private Runnable LoadData = new Runnable() {
		@Override
		public void run() {
			lazyLoad();
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the fragment.
	 */
	private Handler mHandler = new Handler();
	// footer
	private LoadTask task;
	private View mListViewFooter;

	private LinearLayout ll_loading;
	private TextView tv_loading;
	private ProgressBar load_pro;
	/**
	 * The next page to request. It starts at 2 because page 1 comes from SplashActivity.
	 */
	private int pageNum = 2;
	private AppSecondAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_application_base,
				null, false);
		fragment_content = (LinearLayout) view
				.findViewById(R.id.zzzzzzzzzpoint_rl_fragment_content);
		tips_loading = (LinearLayout) view
				.findViewById(R.id.zzzzzzzzzpoint_tips_loading);
		// The host activity is the context for inflating, Picasso and the service. It is set
		// before initView uses it.
		mContext = getActivity();
		recommendAdService = RecommendAdService.getInstance(mContext);
		// Re-read on each view creation from the count SplashActivity holds.
		totalPage = SplashActivity.recommendTotalPage;
		initView();
		// A view built again is filled again.
		mHasLoadedOnce = false;
		isPrepared = true;
		// The 200 ms delay lets setUserVisibleHint cancel the load if the fragment is hidden
		// first.
		mHandler.postDelayed(LoadData,200);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is a BaseFragment field checked after super runs, so a hidden fragment drops
		// its pending load.
		if (!isVisible) {
			mHandler.removeCallbacks(LoadData);
		}
	}

	private void initView() {
		// The footer is inflated first so it exists before initData or onBottom attaches it.
		initLvFootView();
		mScrollView = (BorderScrollView) view.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView);

		mScrollView.setVerticalScrollBarEnabled(false);
		// header
		View childView = LayoutInflater.from(mContext).inflate(
				R.layout.zzzzzzzzzpoint_pull_refresh_scrollview_content, null);
		// The scroll view holds a separately inflated content layout, and all banner and list
		// views are looked up inside it.
		mScrollView.addView(childView);
		lv_app_type = (MListView) childView.findViewById(R.id.zzzzzzzzzpoint_lv_app_type);
		iv_ad_bg = (ImageView) childView.findViewById(R.id.zzzzzzzzzpoint_iv_ad_bg);
		zzzzzzzzzpoint_iv_ad_app_icon = (ImageView) childView.findViewById(R.id.zzzzzzzzzpoint_iv_ad_app_icon);
		zzzzzzzzzpoint_tv_ad_app_name = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_name);
		zzzzzzzzzpoint_tv_ad_app_type = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_type);
		zzzzzzzzzpoint_tv_ad_app_type_info = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_type_info);
		zzzzzzzzzpoint_tv_ad_app_size = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_size);
		zzzzzzzzzpoint_tv_ad_app_update_date = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_update_date);
		progressBar = (ProgressBar) childView.findViewById(R.id.zzzzzzzzzpoint_progressBar);
		btn_download = (TextView) childView.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		// The service gets the banner button and progress bar so it can update them with download
		// state.
		recommendAdService.setBtn_download(btn_download);
		recommendAdService.setProgressBar(progressBar);
	}

	private void initLvFootView() {
		mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_listview_footer,
				null, false);
		ll_loading = (LinearLayout) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_ll_loading);
		tv_loading = (TextView) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_tv_loading);
		load_pro = (ProgressBar) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_progress);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 顶部广告图
		initAdverData();
		// 第一栏列表
		mList = (ArrayList<SecondAppTypeView>) SplashActivity.recommendAppTypeViews;
		mAdapter = new AppSecondAdapter(mContext);
		mAdapter.setAllAppTypes(mList);
		lv_app_type.setVerticalScrollBarEnabled(false);
		// 数据不足一页跳过此处
		if (isHasData) {
			// Added before setAdapter, because on older Android versions ListView only accepts
			// footers before an adapter is set.
			lv_app_type.addFooterView(mListViewFooter);
			isHasFoot = true;
		}
		lv_app_type.setAdapter(mAdapter);

	}

	/**
	 * 初始化广告 数据
	 */
	private void initAdverData() {
		// The banner data comes entirely from SplashActivity.recommendAdvertApp, which must be
		// loaded before this runs.
		app = SplashActivity.recommendAdvertApp.getAppSimpleView();
		recommendAdService.initAppInfo(app);
		zzzzzzzzzpoint_tv_ad_app_type.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_type_info.setText(app.getAppBrief());
		Picasso.with(mContext).load(app.getIconUrl()).into(zzzzzzzzzpoint_iv_ad_app_icon);
		zzzzzzzzzpoint_tv_ad_app_size.setText(UtilTool.format(app.getAppSize()));
		zzzzzzzzzpoint_tv_ad_app_name.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_update_date.setText(SplashActivity.recommendAdvertApp.getAppUpdateTime());
		Picasso.with(mContext).load(SplashActivity.recommendAdvertApp.getAppImgURL()).into(iv_ad_bg);
		// A tap refreshes the app's cached AppInfo, attaches an observer tied to the banner button
		// when overFlag is set, shows the detail popup if it is not already showing, and records
		// statistic 1.
		iv_ad_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppInfo appInfo = AppCache
						.updateAppInfo(recommendAdService.appInfo);
				if (SplashActivity.switcher.overFlag) {
					AppObserver appObserver = new AppObserverImpl(progressBar,
							btn_download, mContext);
					appInfo.addAppObserver(appObserver);
				}
				String tag = "recommend";
				MDisplayer displayer = new MDisplayer(app,
						mContext, PopShowLocation.Constants.Main, appInfo, tag);

				if (displayer.detailPopu != null) {
					if (displayer.detailPopu.isShowing() == false) {
						displayer.showDetailPopu();
					}
				}
				addStatisticsNumber(app.getAppName(), 1);

			}

		});
		// Both branches draw the banner. Only the overFlag branch also loads the download state
		// into the button, and the other branch sets the button text to launch.
		if (SplashActivity.switcher.overFlag) {
			recommendAdService.initDraw(app);
			// 初始化下载状态
			recommendAdService.initAppInfo(app);
			recommendAdService.initTvStatus(app);
		} else {
			recommendAdService.initDraw(app);
			btn_download.setText("启动");
		}
		// With overFlag set, each click raises clickCount. Statistic 4 is sent only on the first
		// click for an app that is not installed and whose clickCount1 is 0. The download then
		// starts and the count is saved back to AppCache. Without overFlag, the class named by
		// SplashActivity.assertsLoader is started, and a missing class is only printed.
		btn_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (SplashActivity.switcher.overFlag) {
							AppInfo appInfoCache = AppCache
									.updateAppInfoDownStatus(recommendAdService.appInfo);
							appInfoCache.clickCount++;
							if (!AppManager.getInstance().isInstalled(
									appInfoCache, mContext)) {
								if(appInfoCache.clickCount==1&&appInfoCache.clickCount1==0){
									addStatisticsNumber(app.getAppName(),4);
								   LogUtil.i("4————————首页点击下载.....");
								}
							}
							recommendAdService.downLoad(appInfoCache);
							AppCache.updateClickCount(appInfoCache);
						} else {
							Intent intent = new Intent();
							try {
								intent.setClass(mContext, Class
										.forName(SplashActivity.assertsLoader.mainClassName));
								startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}

				});

	}
	/**
	 * 添加应用的统计数字
	 * @param appName 应用名称
	 * @param motion 统计的动作类型
	 */
	public void addStatisticsNumber(String appName,int motion) {
		// A new StatisticsHttp is made for each call. Codes 1 and 4 are the only motions this
		// class sends.
		StatisticsHttp statisticsHttp = new StatisticsHttp();
		statisticsHttp.addStatisticsNumber(appName,motion);
	}

	/**
	 * 自动加载
	 */
	private void setLoader() {
		// onTop does nothing. onBottom loads only while isHasData holds, reattaching the footer if
		// a failure removed it.
		mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				if (isHasData) {
					if (isHasFoot == false) {
						lv_app_type.addFooterView(mListViewFooter);
						isHasFoot = true;
					}

					ll_loading.setVisibility(View.VISIBLE);
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						task = new LoadTask();
						// The string argument is unused, since doInBackground ignores it.
						task.execute("");
					} else {
						if (isHasFoot == true) {
							lv_app_type.removeFooterView(mListViewFooter);
							isHasFoot = false;
						}
						mScrollView.isLoading = false;
						Toast.makeText(mContext, "请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}

	/**
	 * 页面数据
	 * 
	 */
	private class LoadTask extends AsyncTask<String, String, Void> {

		public LoadTask() {
		}

		@Override
		protected void onPreExecute() {

			// The request is issued from onPreExecute on the main thread, so its listener touches
			// the views directly. Only pageNum varies between calls.
			PageDataHttp.getPageData(mContext, 5, pageNum, 2,
					new HttpListener<List<SecondAppTypeView>>() {
						@Override
						public void onSuccess(
								List<SecondAppTypeView> secondAppTypeViews) {
							if (!UtilTool.isExtNull(secondAppTypeViews)) {
								ArrayList<SecondAppTypeView> addList = (ArrayList<SecondAppTypeView>) secondAppTypeViews;
								// pageNum only advances when the page has items, so an empty reply
								// leaves the same page to be asked for again.
								if (addList.size() != 0) {
									pageNum++;
									mAdapter.addList(addList);
								}

								// 数据不足一页跳过此处
								if (pageNum <= totalPage) {
									isHasData = true;
								} else {
									isHasData = false;
								}
								// 当前页面有数据
								if (isHasData) {
									// 延迟关闭加载提示
									lv_app_type.postDelayed(new Runnable() {
										@Override
										public void run() {
											mScrollView.isLoading = false;
											ll_loading
													.setVisibility(View.GONE);
										}
									}, 200);
									// 没有更多数据,移除底部加载栏
								} else {
									lv_app_type.postDelayed(new Runnable() {
										@Override
										public void run() {
											mScrollView.isLoading = false;
											ll_loading.setVisibility(View.GONE);
										}
									}, 200);
									lv_app_type.removeFooterView(mListViewFooter);
									isHasFoot = false;
								}
							} else {
								// An empty page ends this load like a short one.
								mScrollView.isLoading = false;
								ll_loading.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFinish() {
							// Removes the footer, clears isLoading and shows the network toast.
							if (isHasFoot == true) {
								lv_app_type.removeFooterView(mListViewFooter);
								isHasFoot = false;
							}
							mScrollView.isLoading = false;
							Toast.makeText(mContext, "请检查网络连接",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// Does nothing, since all work happens in onPreExecute's asynchronous request.
			return null;
		}
	}

	@Override
	protected void lazyLoad() {
		// All three flags must agree, so neither the delayed post nor a later call loads twice for
		// the same view.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			
			fragment_content.setVisibility(View.VISIBLE);
			tips_loading.setVisibility(View.GONE);
			// 数据不足一页跳过此处
			if (pageNum <= totalPage) {
				isHasData = true;
			} else {
				isHasData = false;
			}
			// The scroll listener is set before initData fills the list.
			setLoader();
			initData();
		}
		
	}
}
