/*
 * A fragment for one tab of the market: a featured advert app at the top, then a list of
 * second-level app types that grows page by page as the user scrolls. onCreateView builds the
 * views, marks the fragment prepared, calls lazyLoad at once and again after 500 ms. Guard flags
 * make sure the first-screen request runs only once. When that request succeeds it stores the
 * advert and the first page, decides whether more pages remain, installs the bottom-of-scroll
 * listener and calls initData. LoadTask fetches later pages into the adapter and advances pageNum.
 * The ApplicationAdService singleton shares the header's progress bar and download button.
 */
package com.ralvebex.appmarket.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.ralvebex.appmarket.entity.bean.AdvertAppView;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.FirstAppTypeView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.service.ApplicationAdService;
import com.ralvebex.appmarket.ui.adapter.AppSecondAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.BorderScrollView;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.ui.view.fragment.BaseFragment;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppHttp;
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

/**
 * 应用页面应用fragment
 */
public class ApplicationActivity extends BaseFragment {
	private List<SecondAppTypeView> applicationAppTypeViews = new ArrayList<SecondAppTypeView>();
	private View view;
	private MListView lv_app_type;
	private AppSecondAdapter mAdapter;
	private ImageView iv_ad_bg;
	private BorderScrollView mScrollView;
	private SharedPreferences share1;
	private AdvertAppView applicationAdvertApp;
	private LinearLayout ll_loading;
	private TextView tv_loading;
	private ProgressBar load_pro;
	private View mListViewFooter;
	/**
	 * The next page to request. It starts at 2 because the first-screen response already holds
	 * page one; it is compared with totalPage from that response.
	 */
	private int pageNum=2;
	private int totalPage=0;
	private Context mContext;
	/**
	 * Whether mListViewFooter is attached to the list right now, so it is never added or removed
	 * twice.
	 */
	private boolean isHasFoot=false;
	/**
	 * True while pageNum <= totalPage, meaning reaching the bottom should load another page.
	 */
	private boolean isHasData=true;
	private LoadTask task;
	private LinearLayout fragment_content;
	private LinearLayout tips_loading;
	/**
	 * lazyLoad runs its request only when isPrepared is true, mHasLoadedOnce is false and no
	 * first-screen request is in flight.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	private boolean isRequesting;// 首屏数据请求中
	private ArrayList<SecondAppTypeView> mList = new ArrayList<SecondAppTypeView>();
	private AppHttp httpApp;
	private ImageView zzzzzzzzzpoint_iv_ad_app_icon;
	private TextView zzzzzzzzzpoint_tv_ad_app_name;
	private TextView zzzzzzzzzpoint_tv_ad_app_type;
	private TextView zzzzzzzzzpoint_tv_ad_app_type_info;
	private TextView zzzzzzzzzpoint_tv_ad_app_size;
	private TextView zzzzzzzzzpoint_tv_ad_app_update_date;
	private ProgressBar progressBar;//进度条
	private TextView btn_download;//下载
	private AppSimpleView app;
	private ApplicationAdService applicationService;//广告处理服务类
	private Handler mHandler=new Handler(){};
	private Runnable LoadData=new Runnable() {
		@Override
		public void run() {
			lazyLoad();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_application_base, null,false);
		fragment_content = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_rl_fragment_content);
		tips_loading = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_tips_loading);
		mContext = getActivity();
		applicationService = ApplicationAdService.getInstance(mContext);
		initView();
		// A view built again is filled again.
		mHasLoadedOnce = false;
		isPrepared = true;
		lazyLoad();
		// A second try 500 ms later for when the immediate call returned early on a guard. Once
		// the data has loaded or a request is running, this call does nothing.
		mHandler.postDelayed(LoadData, 500);
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// While isVisible is false, the pending delayed lazyLoad is cancelled.
		if(!isVisible){
			mHandler.removeCallbacks(LoadData);
		}
	}
	
	/**
	 * Must run before any data arrives: it creates httpApp and share1, which initAllData uses, and
	 * gives the header's progress bar and download button to the shared service.
	 */
	private void initView() {
		initLvFootView();
		httpApp = new AppHttp();
		share1 = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		mScrollView = (BorderScrollView) view.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView);
		// 设置滚动条不显示
		mScrollView.setVerticalScrollBarEnabled(false);
		// 加载内容
		View childView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_pull_refresh_scrollview_content, null);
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
		
		//render进度条和下载按钮
		applicationService.setBtn_download(btn_download);  
		applicationService.setProgressBar(progressBar);
		
	}

	/**
	 * The footer is inflated once here and reused; later code only attaches or detaches it through
	 * isHasFoot.
	 */
	private void initLvFootView() {
		mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_listview_footer, null,false);
		ll_loading = (LinearLayout) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_ll_loading);
		tv_loading = (TextView) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_tv_loading);
		load_pro = (ProgressBar) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_progress);
	}

	/**
	 * Runs from the first-screen success only, after applicationAdvertApp and
	 * applicationAppTypeViews are set. The footer is added before setAdapter, which older ListView
	 * versions require.
	 */
	private void initData() {
		initAdverData();
		mList = (ArrayList<SecondAppTypeView>) applicationAppTypeViews;
		mAdapter=new AppSecondAdapter(mContext);
		mAdapter.setAllAppTypes(mList);
		lv_app_type.setVerticalScrollBarEnabled(false);
		if (isHasData) {
			lv_app_type.addFooterView(mListViewFooter);
			isHasFoot=true;
		}
		lv_app_type.setAdapter(mAdapter);
	}
	// 初始化广告
	private void initAdverData() {
		// The header's name, icon, size and brief come from the advert's AppSimpleView; the update
		// date and background image come from the advert wrapper itself.
		app=applicationAdvertApp.getAppSimpleView();
		zzzzzzzzzpoint_tv_ad_app_type.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_type_info.setText(app.getAppBrief());
		Picasso.with(mContext).load(app.getIconUrl()).into(zzzzzzzzzpoint_iv_ad_app_icon);
		zzzzzzzzzpoint_tv_ad_app_size.setText(UtilTool.format(app.getAppSize()));
		zzzzzzzzzpoint_tv_ad_app_name.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_update_date.setText(applicationAdvertApp.getAppUpdateTime());
		MainActivity.imageLoader.displayImage(applicationAdvertApp.getAppImgURL(), iv_ad_bg, MainActivity.options);
		iv_ad_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps in the cached AppInfo, so the new observer attaches to the shared object
				// whose state changes the download framework reports.
				applicationService.appInfo = AppCache.updateAppInfo(applicationService.appInfo);//从缓存中找出对象
	            AppObserver appObserver=new AppObserverImpl(progressBar, btn_download, mContext);//绑定界面组件和缓存中找出的对象
				applicationService.appInfo.addAppObserver(appObserver);//登记观察者，这样缓存中找出的对象的状态发生变化时，界面上也能随之改变
				MDisplayer displayer = new MDisplayer(
						// AppSimpleView object
						app,
						// Context object
						mContext,
						// where the pop is shown
						PopShowLocation.Constants.Main,
						// AppInfo object
						applicationService.appInfo);
				
				// show the detail pop if it is not showing yet
				if (displayer.detailPopu != null && !displayer.detailPopu.isShowing()) {
					displayer.showDetailPopu();
				}
				
				// Every banner tap sends a type-1 statistic, whether or not the popup was already
				// showing.
				addStatisticsNumber(app.getAppName(),1);
			}
		});
		
		//render进度条和下载按钮
		applicationService.initDraw(app); 
		applicationService.initAppInfo(app);
		applicationService.initTvStatus(app); 
		
		//button点击下载监听
		btn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 //从缓存中找出该对象，解决数据共享问题
				AppInfo appInfoCache =AppCache.updateAppInfoDownStatus(applicationService.appInfo);  
				//点击计数加1
				++appInfoCache.clickCount; 
				// A type-4 statistic is sent only for the first tap on an uninstalled app, and
				// only while clickCount1 is 0. Example: a count of 0 becomes 1 and is reported;
				// the next tap makes it 2 and is not. Writing the count back to the cache after
				// the download call keeps it for later taps.
				if(!AppManager.getInstance().isInstalled(appInfoCache,mContext) && appInfoCache.clickCount==1 && appInfoCache.clickCount1==0){
					addStatisticsNumber(app.getAppName(),4);
					LogUtil.i("4——————首页点击下载.....");
				}
				applicationService.downLoad(appInfoCache);// 下载处理,会根据不同的状态进行处理
				AppCache.updateClickCount(appInfoCache);//从缓存中更新点击次数
			}
		});
	}
	
	protected void addStatisticsNumber( String appName, int type) {
		// A new StatisticsHttp is made for every report.
		StatisticsHttp statisticsHttp = new StatisticsHttp();
		statisticsHttp.addStatisticsNumber(appName,type);
	}

	/**
	 * Installed after each successful first load. Reaching the bottom with pages left reattaches
	 * the footer if needed and shows the loader. Online, it starts a new LoadTask; offline, it
	 * detaches the footer, clears the scroll view's loading flag and shows a toast.
	 */
	private void setLoader() {
		mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
			@Override
			public void onTop() {}
			@Override
			public void onBottom() {
				if (isHasData) {
					if (!isHasFoot) {
						lv_app_type.addFooterView(mListViewFooter);
						isHasFoot=true;
					}
					ll_loading.setVisibility(View.VISIBLE);
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						task = new LoadTask();
						task.execute("");
					}else {
						if (isHasFoot) {
							lv_app_type.removeFooterView(mListViewFooter);
							isHasFoot=false;
						}
						mScrollView.isLoading = false;
						Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	
	
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce || isRequesting) {
            return;
        }
		isRequesting = true;
		// Asks for first-level type 3, the same type id that LoadTask pages through.
		initAllData(3);
	}
	
	private void initAllData(int firstAppTypeID) {
		// The package name comes from SplashActivity's loader and the user id from preferences,
		// defaulting to an empty string.
		httpApp.getAllData(SplashActivity.assertsLoader.packageName  ,firstAppTypeID,share1.getString(Preference.User_Id, ""), new HttpListener<List<FirstAppTypeView>>() {
			@Override
			public void onSuccess(List<FirstAppTypeView> result) {
				isRequesting = false;
				// A null or empty result leaves mHasLoadedOnce false and the loading tips visible,
				// so a later lazyLoad can try again.
				if (!UtilTool.isExtNull(result)) {
					//设置已加载标志位
					mHasLoadedOnce = true;
					fragment_content.setVisibility(View.VISIBLE);
					tips_loading.setVisibility(View.GONE);
					// Only the first element of the result is used.
					FirstAppTypeView application = result.get(0);
					applicationAdvertApp = application.getAdvertAppView();
					applicationAppTypeViews = application.getSecondAppTypeViews();
					totalPage = application.getTotalPage();
					// Example: totalPage 1 makes 2 <= 1 false, so there is nothing more to load;
					// totalPage 3 leaves isHasData true.
					if (pageNum<=totalPage) {
						isHasData=true;
					}else {
						isHasData=false;
					}
					setLoader();
					initData();
				}
			};

			@Override
			public void onFinish() {
				super.onFinish();
				isRequesting = false;
			}
        });
	}
	
	/**
	 * The request runs in onPreExecute on the UI thread and reports back through its listener;
	 * doInBackground does nothing. Each bottom event makes a new task.
	 */
	private class LoadTask extends AsyncTask<String, String, Void> {
		public LoadTask(){
			
		}
		@Override
		protected void onPreExecute() {
			// Asks for type 3 at the current pageNum; pageNum changes only in this listener.
			PageDataHttp.getPageData(mContext, 3, pageNum, 2, new HttpListener<List<SecondAppTypeView>>() {
				@Override
				public void onSuccess(List<SecondAppTypeView> result) {
					if(!UtilTool.isExtNull(result)){
						ArrayList<SecondAppTypeView> addList = (ArrayList<SecondAppTypeView>) result;
						// pageNum advances only when the page has items. Example with totalPage 3:
						// a filled page 2 makes pageNum 3, so more remains; a filled page 3 makes
						// it 4, which is past the end and detaches the footer.
						if (addList.size() != 0) {
							pageNum++;
							mAdapter.addList(addList);
						}
					if (pageNum<=totalPage) {
						isHasData=true;
					}else {
						isHasData=false;
					}
					if (isHasData) {
						// Both branches hide the loader and clear isLoading after 200 ms; only the
						// no-more-data branch also detaches the footer at once.
						lv_app_type.postDelayed(new Runnable() {
							@Override
							public void run() {
								mScrollView.isLoading = false;
								ll_loading.setVisibility(View.GONE);
							}
						}, 200);
					} else {
						lv_app_type.postDelayed(new Runnable() {
							@Override
							public void run() {
								mScrollView.isLoading = false;
								ll_loading.setVisibility(View.GONE);
							}
						}, 200);
						lv_app_type.removeFooterView(mListViewFooter);
						isHasFoot=false;
					}
					} else {
						// An empty page ends this load like a short one.
						mScrollView.isLoading = false;
						ll_loading.setVisibility(View.GONE);
					}
				}
				@Override
				public void onFinish() {
					// Detaches the footer if it is attached, clears the scroll view's loading flag
					// and shows the network toast.
					if (isHasFoot) {
						lv_app_type.removeFooterView(mListViewFooter);
						isHasFoot=false;
					}
					mScrollView.isLoading = false;
					Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			});
		}
		@Override
		protected Void doInBackground(String... params) {
			return null;
		}
	}
	
	
}
