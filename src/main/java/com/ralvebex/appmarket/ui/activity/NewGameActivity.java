/*
 * A fragment that lists games with a featured advert app at the top and a paged list of app types
 * below it. onCreateView builds the views and, after 500 ms, runs lazyLoad, which fetches the data
 * for parent type 6 once. The first result fills the banner, the download button and the list.
 * Scrolling to the bottom starts a LoadTask that appends the next page. pageNum, totalPage,
 * isHasData, isHasFoot and mScrollView.isLoading are shared between the first load, the bottom
 * listener and each page callback.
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
import com.ralvebex.appmarket.service.NewGameAdService;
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

import java.util.ArrayList;
import java.util.List;

public class NewGameActivity extends BaseFragment {
	private View view;//当前的布局（fragment全部加载）
	private LinearLayout fragment_content;//viewpager 的 所有布局
	private Context mContext;
	private AppHttp httpApp;
	private SharedPreferences share1;
	private BorderScrollView mScrollView;
	private MListView lv_app_type;
	private View mListViewFooter;
	private LinearLayout ll_loading;//加载View的父容器
	private TextView tv_loading;//滚动到底部时显示的提示语“正在加载更多”
	private ProgressBar load_pro;//加载进度条	
	private AppSecondAdapter mAdapter;
	private ImageView iv_ad_bg,zzzzzzzzzpoint_iv_ad_app_icon;
	private TextView zzzzzzzzzpoint_tv_ad_app_name,zzzzzzzzzpoint_tv_ad_app_type,
	zzzzzzzzzpoint_tv_ad_app_type_info,zzzzzzzzzpoint_tv_ad_app_size,zzzzzzzzzpoint_tv_ad_app_update_date;
	
	private ProgressBar progressBar;
	private TextView btn_download;
	private AppSimpleView app;
	private AdvertAppView newGameAdvertApp;
	private int totalPage = 0;//总页数
	/**
	 * Starts at 2 because the first batch comes from initAllData. It rises by one only after a
	 * non-empty page is added.
	 */
	private int pageNum=2;//下一次要加载的页数
	/**
	 * Checked before each addFooterView and removeFooterView call, so the footer is never added
	 * twice or removed when it is not there.
	 */
	private boolean isHasFoot = false;//底部是否有提示栏
	private boolean isHasData = true;//是否有数据，最后一页时false
	private LinearLayout tips_loading;
	private List<SecondAppTypeView> newGameAppTypeViews = new ArrayList<SecondAppTypeView>();
	
	/**
	 * 视图是否已初始化
	 */
	private boolean isPrepared;
    private boolean mHasLoadedOnce;
    
    //加载Task
    private LoadTask task;

    /**
     * Posted with a delay from onCreateView and removed in setUserVisibleHint, so a pending first
     * load can be cancelled before it runs.
     */
    private Runnable LoadData = new Runnable() {
		
		@Override
		public void run() {
			lazyLoad();
		}
	};
    
	private Handler mHandler = new Handler(){

	};
  /**
   * 	标签：服务类  NewGameAdService
   */
  private NewGameAdService newGameService;
  
	/**
	 * mContext and newGameService must be set before initView, because initView reads the shared
	 * preferences through mContext and passes the button and progress bar to the service.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_application_base, null, false);
		fragment_content = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_rl_fragment_content);
		tips_loading = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_tips_loading);
		mContext = getActivity();
		newGameService = NewGameAdService.getInstance(mContext);
		initView();
	    // A view built again is filled again.
	    mHasLoadedOnce = false;
	    isPrepared = true;
		// Starts the first load 500 ms after the view is built instead of at once; lazyLoad still
		// checks visibility when it runs.
		mHandler.postDelayed(LoadData, 500);
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisible) {
			mHandler.removeCallbacks(LoadData);//停止加载
		}
	}
	
	/**
	 * Inflates the list footer first. The footer is only attached later, in initData or onBottom,
	 * but ll_loading must exist before any of those calls.
	 */
	private void initView() {
		initLvFootView();
		httpApp = new AppHttp();
		share1 = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		mScrollView = (BorderScrollView) view.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView);
		mScrollView.setVerticalScrollBarEnabled(false);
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
		// The service keeps these two views so its download status code can update the same button
		// and bar shown in the banner.
		newGameService.setBtn_download(btn_download);
		newGameService.setProgressBar(progressBar);
	}
	
	private void initLvFootView(){
		mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_listview_footer, null, false);
		ll_loading = (LinearLayout) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_ll_loading);
		tv_loading = (TextView) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_tv_loading);
		load_pro = (ProgressBar) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_progress);
	}
	
	/**
	 * 初始化数据
	 */
	private ArrayList<SecondAppTypeView> mList = new ArrayList<SecondAppTypeView>();
	/**
	 * Runs only from initAllData's success handler, after newGameAdvertApp and newGameAppTypeViews
	 * are set. The footer is added before setAdapter, which older ListView versions require.
	 */
	private void initData(){
		initAdverData();
		mList = (ArrayList<SecondAppTypeView>) newGameAppTypeViews;
		mAdapter = new AppSecondAdapter(mContext);
		mAdapter.setAllAppTypes(mList);
		lv_app_type.setVerticalScrollBarEnabled(false);
		if(isHasData){
			lv_app_type.addFooterView(mListViewFooter);
			isHasFoot = true;
		}
		lv_app_type.setAdapter(mAdapter);
	}
	
	/**
	 * Reads newGameAdvertApp and its AppSimpleView, so it depends on initAllData having stored
	 * them. It fills the banner texts and loads both images through MainActivity's shared
	 * imageLoader.
	 */
	private void initAdverData() {
		app = newGameAdvertApp.getAppSimpleView();
		zzzzzzzzzpoint_tv_ad_app_type.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_type_info.setText(app.getAppBrief());
		MainActivity.imageLoader.displayImage(app.getIconUrl(), zzzzzzzzzpoint_iv_ad_app_icon, MainActivity.options);
		zzzzzzzzzpoint_tv_ad_app_size.setText(UtilTool.format(app.getAppSize()));
		zzzzzzzzzpoint_tv_ad_app_name.setText(app.getAppName());
		zzzzzzzzzpoint_tv_ad_app_update_date.setText(newGameAdvertApp.getAppUpdateTime());
		MainActivity.imageLoader.displayImage(newGameAdvertApp.getAppImgURL(), iv_ad_bg, MainActivity.options);
		// A banner tap refreshes appInfo from AppCache. It then adds an observer tied to the same
		// progress bar and button, opens the detail popup only if it is not already showing, and
		// records statistic type 1.
		iv_ad_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newGameService.appInfo = AppCache
						.updateAppInfo(newGameService.appInfo);
				AppObserver appObserver = new AppObserverImpl(
						progressBar, btn_download, mContext);
				newGameService.appInfo.addAppObserver(appObserver);
				MDisplayer mDisplayer = new MDisplayer(app, mContext,
						PopShowLocation.Constants.Main, newGameService.appInfo);
				if (mDisplayer.detailPopu != null) {
					if (!mDisplayer.detailPopu.isShowing()) {
						mDisplayer.showDetailPopu();
					}
				}
				addStatisticsNumber(app.getAppName(), 1);
			}
		});
		// These service calls run before either click listener can fire, and both listeners read
		// newGameService.appInfo.
		newGameService.initDraw(app);
		newGameService.initAppInfo(app);
		newGameService.initTvStatus(app);
		btn_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppInfo appInfoCache = AppCache
						.updateAppInfoDownStatus(newGameService.appInfo);
				// The count is raised before the check. Type 4 is recorded only for an app that is
				// not installed, on a click count of 1, with clickCount1 at 0. A second click sees
				// clickCount 2 and records nothing. updateClickCount then stores the raised count
				// back in the cache.
				appInfoCache.clickCount++;
				if (!AppManager.getInstance().isInstalled(appInfoCache,
						mContext) && appInfoCache.clickCount ==1 && appInfoCache.clickCount1 == 0) {
					addStatisticsNumber(app.getAppName(), 4);
					LogUtil.i("4———————首页点击下载.....");
				}
				newGameService.downLoad(appInfoCache);
				AppCache.updateClickCount(appInfoCache);
			}
		});
	}
	/**
	 * 添加统计
	 * @param appName
	 * @param requestType
	 */
	protected void addStatisticsNumber(String appName,int requestType) {
		StatisticsHttp statisticsHttp = new StatisticsHttp();
		statisticsHttp.addStatisticsNumber(appName, requestType);
	}
	
	/**
	 * 设置上拉加载更多
	 */
	private void setLoader(){
		mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener(){
			@Override
			public void onTop() {
				//顶部使用
			}
		@Override
		public void onBottom() {
			//底部使用
			if(isHasData){
				if(!isHasFoot){
					lv_app_type.addFooterView(mListViewFooter);
					isHasFoot = true;
				}
				ll_loading.setVisibility(View.VISIBLE);
				// Without a network the footer is removed and isLoading is cleared, so a later
				// scroll to the bottom can try again.
				if(NetworkUtil.isNetworkAvailable(mContext)){
						task = new LoadTask();
						task.execute("");
				}else{
					if(isHasFoot){
						lv_app_type.removeFooterView(mListViewFooter);
						isHasFoot = false;
					}
					mScrollView.isLoading=false;
					Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}
		    }
		}	
		});	
	}
	
	/**
	 * 懒加载
	 */
	@Override
    protected void lazyLoad() {
        // The load is skipped before the view exists, while the fragment is hidden, or after a
        // successful load. A view built again resets mHasLoadedOnce, so the load runs again.
        if (!isPrepared || !isVisible ||mHasLoadedOnce) {
            return;
        }
        initAllData(6);
    }
	
	/**
	 * 	标签：获取数据  initAllData
	 */
	private void initAllData(int parentAppTypeId){
		httpApp.getAllData(SplashActivity.assertsLoader.packageName, parentAppTypeId,
				share1.getString(Preference.User_Id, ""), new HttpListener<List<FirstAppTypeView>>() {
					@Override
					public void onSuccess(List<FirstAppTypeView> t) {
						if(!UtilTool.isExtNull(t)){
							mHasLoadedOnce = true;
							fragment_content.setVisibility(View.VISIBLE);
							tips_loading.setVisibility(View.GONE);
							// Only the first element of the list is used. It holds the advert, the
							// first app types and the total page count.
							FirstAppTypeView newGame = t.get(0);
							newGameAdvertApp = newGame.getAdvertAppView();
							newGameAppTypeViews = newGame.getSecondAppTypeViews();
							totalPage = newGame.getTotalPage();
							// With totalPage 3 and pageNum 2 there is more data and the footer is
							// shown. With totalPage 1 isHasData becomes false, so initData adds no
							// footer.
							if (pageNum <= totalPage) {
								isHasData = true;
							}else{
								isHasData = false;
							}
							setLoader();
							initData();
							
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
					
				});
	}
	
	/**
	 * The page request is made from onPreExecute on the main thread, and doInBackground returns
	 * null. The task serves only to start the request from onBottom.
	 */
	private class LoadTask extends AsyncTask<String, String, Void>{

		public LoadTask() {
		}
		
		@Override
		protected void onPreExecute() {
			//在doInBackground执行之前
			PageDataHttp.getPageData(mContext, 6, pageNum,2, new HttpListener<List<SecondAppTypeView>>(){
				@Override
				public void onSuccess(List<SecondAppTypeView> t) {
					if(!UtilTool.isExtNull(t)){
						ArrayList<SecondAppTypeView> addList = (ArrayList<SecondAppTypeView>) t;
						// pageNum only advances when the page has items. An empty page leaves it
						// unchanged, so the same page is asked for next time.
						if(addList.size()!=0){
							pageNum++;
							mAdapter.addList(addList);
						}
						// For example, with pageNum 3 and totalPage 3, adding the page makes
						// pageNum 4. Since 4 > 3, isHasData turns false and the footer is removed
						// at once.
						if (pageNum <= totalPage) {
							isHasData = true;
						}else{
							isHasData = false;
						}
						if(isHasData){
							// Both branches clear isLoading and hide the loading row after 200 ms.
							// Only the last-page branch also removes the footer.
							lv_app_type.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mScrollView.isLoading=false;
									ll_loading.setVisibility(View.GONE);
								}
							}, 200);
						}else{
							lv_app_type.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mScrollView.isLoading=false;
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
				// Removes the footer if it is present, clears isLoading and shows the network
				// toast.
				@Override
				public void onFinish() {	
					if (isHasFoot) {
						lv_app_type.removeFooterView(mListViewFooter);
						isHasFoot = false;
					}
					mScrollView.isLoading=false;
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
