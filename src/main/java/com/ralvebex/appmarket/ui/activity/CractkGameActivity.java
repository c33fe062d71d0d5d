/*
 * Shows a paged list of app groups under an advert image, loading the first page once and later
 * pages as the user scrolls. onCreateView builds the views and schedules lazyLoad after 500 ms. On
 * success lazyLoad stores the advert, groups and page count, then calls setLoader and initData.
 * Each bottom-of-scroll hit starts a LoadTask that appends page pageNum to the adapter. pageNum,
 * totalPage, isHasData and isHasFoot are shared by these steps and decide whether the footer shows
 * and whether more pages are requested.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AdvertAppView;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.FirstAppTypeView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.ui.adapter.MoneyAppSecondAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.BorderScrollView;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.ui.view.fragment.BaseFragment;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppHttp;
import com.ralvebex.appmarket.utils.http.AppTaskHttp;
import com.ralvebex.appmarket.utils.http.PageDataHttp;
import com.ralvebex.downframework.facade.AppManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * APP页面
 *
 */
public class CractkGameActivity extends BaseFragment {

	private AppHttp appHttp;
	private Context mContext;
	private View view;
	private View mListViewFooter;
	private MListView mListView;
	private MoneyAppSecondAdapter mAdapter;
	private BorderScrollView mScrollView;
	private ImageView iv_moneyAd;
	private LoadTask task;

	private TextView tv_loading;
	private ProgressBar load_pro;

	private AdvertAppView cractkGameAdvertApp;
	private int cractkGameTotalPage;
	private RelativeLayout rl_notice_notask;
	private int totalPage = 0;
	private SharedPreferences share, share0,share1, share2, share3;
	private ArrayList<SharedPreferences> shares = new ArrayList<SharedPreferences>();
	private LinearLayout ll_loading, fragment_content, tips_loading;

	private boolean isHasFoot = false;
	private boolean isHasData = true;

	/**
	 * Public and static, so it outlives this fragment; each successful lazyLoad replaces it with
	 * the task-app configs of the first returned group.
	 */
	public static List<TaskAppExperienceConfigView> allTaskApps = new ArrayList<TaskAppExperienceConfigView>();

	private List<SecondAppTypeView> cractkGameAppTypeViews = new ArrayList<SecondAppTypeView>();


	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	/**
	 * Posted from onCreateView and cancelled in setUserVisibleHint; it only calls lazyLoad, which
	 * does its own readiness checks.
	 */
	private Runnable LoadData = new Runnable() {

		@Override
		public void run() {
			lazyLoad();
		}
	};


	/**
	 * Has no message handling; here it is used only to post and cancel LoadData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {


	};

	private ArrayList<SecondAppTypeView> mList = new ArrayList<SecondAppTypeView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_application_base, null, false);
		appHttp = new  AppHttp();
		fragment_content = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_rl_fragment_content);
		tips_loading = (LinearLayout) view.findViewById(R.id.zzzzzzzzzpoint_tips_loading);

		mContext = getActivity();
		share0 = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		share = mContext.getSharedPreferences(Preference.Money_First, Context.MODE_PRIVATE);
		share1 = mContext.getSharedPreferences(Preference.Money_IsFirstLoadDataPage1, Context.MODE_PRIVATE);
		share2 = mContext.getSharedPreferences(Preference.Money_IsFirstLoadDataPage2, Context.MODE_PRIVATE);
		share3 = mContext.getSharedPreferences(Preference.Money_IsFirstLoadDataPage3, Context.MODE_PRIVATE);
		shares.add(share1);
		shares.add(share2);
		shares.add(share3);
		initView();
		// A view built again is filled again.
		mHasLoadedOnce = false;
		isPrepared = true;
		// If the inherited isVisible flag is false when the 500 ms delay ends, lazyLoad returns
		// without making a request.
		mHandler.postDelayed(LoadData, 500);
		return view;

	}

	/**
	 * Drops a still-pending delayed load when the inherited isVisible flag is false, so only a
	 * later lazyLoad call can fill the view.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisible) {
			mHandler.removeCallbacks(LoadData);
		}
	}

	/**
	 * The list, advert image and empty notice belong to a separate content layout added to the
	 * BorderScrollView, so they are looked up in that child rather than in the root view.
	 */
	private void initView() {

		// 加载列表底部view
		initLvFootView();

		this.mScrollView = (BorderScrollView) view.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView);
		mScrollView.setVerticalScrollBarEnabled(false);
		View childView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_pull_refresh_scrollview_content1, null);
		mScrollView.addView(childView);
		iv_moneyAd = (ImageView) childView.findViewById(R.id.zzzzzzzzzpoint_iv_moneyAd);
		mListView = (MListView) childView.findViewById(R.id.zzzzzzzzzpoint_lv_money_apps);
		rl_notice_notask = (RelativeLayout) childView.findViewById(R.id.zzzzzzzzzpoint_rl_notice_notask);

	}

	/**
	 * The footer is inflated once and then attached and detached many times; isHasFoot tracks
	 * whether it is currently on the list.
	 */
	private void initLvFootView() {

		mListViewFooter = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_listview_footer, null, false);
		ll_loading = (LinearLayout) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_ll_loading);
		tv_loading = (TextView) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_tv_loading);
		load_pro = (ProgressBar) mListViewFooter.findViewById(R.id.zzzzzzzzzpoint_progress);

	}

	/**
	 * Called from lazyLoad's success path after isHasData is set. A bottom hit does nothing once
	 * isHasData is false. Otherwise it attaches the footer if needed, shows the spinner and starts
	 * a new LoadTask, because an AsyncTask instance runs only once. Without a network it detaches
	 * the footer, clears the scroll view's isLoading flag and shows a toast.
	 */
	private void setLoader() {

		mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {

			@Override
			public void onTop() {
			}

			@Override
			public void onBottom() {
				if (isHasData == true) {

					if (isHasFoot != true) {
						mListView.addFooterView(mListViewFooter);
						isHasFoot = true;
					}
					ll_loading.setVisibility(View.VISIBLE);
					if (NetworkUtil.isNetworkAvailable(mContext)) {
						task = new LoadTask();
						task.execute("");
					} else {
						if (isHasFoot == true) {
							mListView.removeFooterView(mListViewFooter);
							isHasFoot = false;
						}
						mScrollView.isLoading = false;
						Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	/**
	 * 下一页要加载的页码，从第2页开始
	 */
	private int pageNum = 2;

	/**
	 * Depends on lazyLoad having stored cractkGameAdvertApp and cractkGameAppTypeViews. Only the
	 * first group picks list or empty notice, so an empty first group shows the notice even if
	 * later groups have apps.
	 */
	private void initData() {
		Picasso.with(mContext).load(cractkGameAdvertApp.getAppImgURL()).into(iv_moneyAd);
		// mList refers to the same list as cractkGameAppTypeViews, and filterList rewrites its
		// argument in place, so filtering changes that field's list too.
		mList = (ArrayList<SecondAppTypeView>) cractkGameAppTypeViews;
		mAdapter = new MoneyAppSecondAdapter(mContext);
		// 首次进入时过滤已安装的app
		isFirst = share.getBoolean(Preference.First_Index2, false);
		// filterList commits the preference but leaves this field false, so pages loaded later in
		// the same session are filtered as well.
		if (!isFirst) {
			mList = filterList(mList);
		}

		ArrayList<AppSimpleView> apps = null;
		if (mList != null && mList.size() > 0) {
			apps = (ArrayList<AppSimpleView>) mList.get(0).getAppSimpleViews();
		}
		if (apps != null && apps.size() > 0) {
			rl_notice_notask.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			iv_moneyAd.setVisibility(View.VISIBLE);
			mAdapter.setAllAppTypes(mList);
			mListView.setVerticalScrollBarEnabled(false);

				// 还有下一页时添加底部布局
			if (isHasData == true) {
				// Example: with totalPage 3 and pageNum 2, isHasData is true and the footer is
				// attached; with totalPage 1 it is false and no footer is added.
				mListView.addFooterView(mListViewFooter);
				isHasFoot = true;
			}

			mListView.setAdapter(mAdapter);
		} else {
			rl_notice_notask.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			iv_moneyAd.setVisibility(View.GONE);
		}
	}

	private boolean isFirst;

	/**
	 * 过滤已经安装的app，如果已安装则手动上传服务器该app已完成首次任务，并过滤掉该app
	 * 
	 * @param oldList
	 * @return
	 */
	private ArrayList<SecondAppTypeView> filterList(ArrayList<SecondAppTypeView> oldList) {
		// Each group is rebuilt with its first-type ID, name, display value and description,
		// keeping only the apps AppManager reports as not installed. Every installed app is sent
		// to the server, with 0 as the last argument. A group whose apps are all installed stays,
		// with an empty app list.
		ArrayList<SecondAppTypeView> newSecondList = new ArrayList<SecondAppTypeView>();
		if (oldList != null && oldList.size() > 0) {
			for (int i = 0; i < oldList.size(); i++) {
				ArrayList<AppSimpleView> tempList = new ArrayList<AppSimpleView>();
				SecondAppTypeView temp = new SecondAppTypeView();
				SecondAppTypeView secondAppTypeView = oldList.get(i);
				temp.setFirstAppTypeID(secondAppTypeView.getFirstAppTypeID());
				temp.setSecondAppTypeName(secondAppTypeView.getSecondAppTypeName());
				temp.setSecondDisplay(secondAppTypeView.getSecondDisplay());
				temp.setSecondTypeDescribe(secondAppTypeView.getSecondTypeDescribe());
				ArrayList<AppSimpleView> apps = (ArrayList<AppSimpleView>) secondAppTypeView.getAppSimpleViews();
				for (AppSimpleView app : apps) {
					if (!AppManager.getInstance().isInstalled(app, mContext)) {
						tempList.add(app);
					} else {
						// 已经安装（首次完成任务）
						// 将已经安装上传服务器
						AppTaskHttp appTaskHttp = new AppTaskHttp();
						appTaskHttp.addUserAppTask(share0.getString(Preference.User_Id, ""), app.getAppID(), 0);
					}
				}
				temp.setAppSimpleViews(tempList);
				newSecondList.add(temp);
			}

			// Refilling oldList rather than returning the new list also updates any other
			// reference to the same list object.
			oldList.clear();
			oldList.addAll(newSecondList);

		}
		// Committed even for a null or empty list, so every later initData reads true; a null
		// argument comes back as null.
		share.edit().putBoolean(Preference.First_Index2, true).commit();
		return oldList;

	}

	@Override
	protected void lazyLoad() {
		// Needs onCreateView to have run, the inherited isVisible flag to be true, and no
		// successful load since the view was built.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		// If UtilTool.isExtNull rejects the response, mHasLoadedOnce stays false and the loading
		// tips stay visible, so a later lazyLoad call tries again.
		appHttp.getAllData(null,7, share0.getString(Preference.User_Id, ""),
				new HttpListener<List<FirstAppTypeView>>() {

					@Override
					public void onSuccess(List<FirstAppTypeView> result) {
						if (!UtilTool.isExtNull(result)) {
							fragment_content.setVisibility(View.VISIBLE);
							tips_loading.setVisibility(View.GONE);
							mHasLoadedOnce = true;
							FirstAppTypeView cractkGame = result.get(0);
							cractkGameTotalPage = cractkGame.getTotalPage();
							cractkGameAdvertApp = cractkGame.getAdvertAppView();
							cractkGameAppTypeViews = cractkGame.getSecondAppTypeViews();
							allTaskApps = cractkGame.getTaskAppExperienceConfig();
							totalPage = cractkGameTotalPage;
							// pageNum is still 2 here, so isHasData is true only when the server
							// reports at least two pages.
							if (pageNum <= totalPage) {
								isHasData = true;
							} else {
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
	 * The request starts in onPreExecute on the main thread and its result arrives through the
	 * listener; doInBackground does nothing.
	 */
	private class LoadTask extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {

			// pageNum advances only after a non-empty page arrives, so a failed request asks for
			// the same page on the next bottom hit.
			PageDataHttp.getPageData(mContext,7, pageNum, 2,
					new HttpListener<List<SecondAppTypeView>>() {

						@Override
						public void onSuccess(List<SecondAppTypeView> result) {
							if (!UtilTool.isExtNull(result)) {
								ArrayList<SecondAppTypeView> addList = (ArrayList<SecondAppTypeView>) result;
								if (addList.size() != 0) {
									// Example: with totalPage 3, loading page 2 moves pageNum to 3
									// and keeps isHasData true; page 3 moves it to 4, which sets
									// isHasData false and removes the footer.
									pageNum++;
									// 首次进入时过滤已安装的app
									if (!isFirst) {
										addList = filterList(addList);
									}
									// 数据集不为空的时候，才把数据添加到原始数据集合
									mAdapter.addList(addList);}
									// This check is outside the size test, so a non-null but empty
									// page keeps pageNum and isHasData unchanged.
									if (pageNum <= totalPage) {
										isHasData = true;
									} else {
										isHasData = false;
									}
									// 如果已经没有下一页了，就移除底部布局。
									if (isHasData == true) {
										// Both branches reset isLoading and hide the spinner 200
										// ms later; only the no-more-data branch also detaches the
										// footer, at once.
										mListView.postDelayed(new Runnable() {

											@Override
											public void run() {
												mScrollView.isLoading = false;
												ll_loading.setVisibility(View.GONE);
											}
										}, 200);
									} else {
										mListView.postDelayed(new Runnable() {

											@Override
											public void run() {
												mScrollView.isLoading = false;
												ll_loading.setVisibility(View.GONE);
											}
										}, 200);
										mListView.removeFooterView(mListViewFooter);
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

							// Detaches the footer if it is attached, clears isLoading and shows
							// the network toast.
							if (isHasFoot == true) {
								mListView.removeFooterView(mListViewFooter);
								isHasFoot = false;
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
