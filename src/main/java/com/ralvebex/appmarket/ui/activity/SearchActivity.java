/*
 * Runs the search screen. On start it fetches the "应用风向标" app list into a grid, and a tap on a
 * grid item opens a detail popup. Each edit of the search box requests matching suggestions.
 * Picking a suggestion or pressing the search key hides the keyboard and requests a full result
 * list. Suggestions, results, the no-data panel and the other panel share one area, and the text
 * watcher, click handler and reply callbacks each toggle their visibility. Apps with download
 * state are paired with an AppInfo taken from AppCache or built fresh.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.MDisplayer;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.adapter.DrogueAdapter;
import com.ralvebex.appmarket.ui.adapter.SearchAdapter;
import com.ralvebex.appmarket.ui.adapter.SearchResultAdapterlistview;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.http.AppHttp;
import com.ralvebex.appmarket.utils.http.DrogueHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @DESC 搜索Activity页面
 */
@SuppressLint("ResourceAsColor")
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_app_drogue;// 应用风向标
	private ListView lv_game_drogue;// 游戏风向标
	private GridView gv_app_drogue;// 应用风向标

	private DrogueHttp http;// 应用风向标
	private StatisticsHttp statisticsHttp;// 统计数量
	private AppHttp appHttp;// App数据请求
	private LinearLayout version_true;// 风向标总体界面
	private LinearLayout version_false;// 风向标总体界面

	private DrogueAdapter proAdapter;// 应用风向标
	private DrogueAdapter gameAdapter;// 游戏风向标

	/**
	 * Public and static, so code outside this instance can reach it; onDestroy clears it only
	 * while it still holds this activity's view.
	 */
	public static RelativeLayout rl_search;// 搜索框
	private ImageView iv_search;// 搜索键
	private EditText edt_search_content;// 输入内容
	private ImageView search_iv_delete;// 删除键
	private ListView lv_allApp;// 所有应用
	private ListView lv_srearch_result;// 搜索结果
	private SearchAdapter searchAdapter;// 所有应用
	private TextView tv_feedback;// 搜索找不到应用反馈
	public static int index = 1;
	private RelativeLayout rl_other;// 其他
	private RelativeLayout rl_no_data;// 没有搜索到数据
	private TextView tv_gameDrogue;// 游戏风向标

	/**
	 * Replaced by a new MDisplayer on every showDisplayer call.
	 */
	private MDisplayer displayer;// 弹出详情界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_search);// 设置搜索页面顶部布局
		setContentView(R.layout.zzzzzzzzzpoint_activity_search);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		http = new DrogueHttp();
		statisticsHttp = new StatisticsHttp();
		appHttp = new AppHttp();
		// Runs before any list is filled, so every later AppCache lookup in initAppInfo and
		// showDisplayer comes after it.
		AppCache.init(mContext);// 下载缓存在首页推荐加载之前也可用
		lv_app_drogue = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_app_drogue);
		lv_game_drogue = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_game_drogue);
		gv_app_drogue = (GridView) findViewById(R.id.zzzzzzzzzpoint_gv_app_drogue);
		rl_search = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_search);
		iv_search = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_search);
		edt_search_content = (EditText) findViewById(R.id.zzzzzzzzzpoint_edt_search_content);
		search_iv_delete = (ImageView) findViewById(R.id.zzzzzzzzzpoint_search_iv_delete);
		lv_allApp = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_allApp);
		lv_srearch_result = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_srearch_result);
		rl_other = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_other);
		tv_feedback = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_feedback);
		rl_no_data = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_no_data);
		tv_gameDrogue = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_gameDrogue);
		version_true = (LinearLayout) findViewById(R.id.zzzzzzzzzpoint_version_true);
		version_false = (LinearLayout) findViewById(R.id.zzzzzzzzzpoint_version_false);
		// 输入框监听
		edt_search_content.addTextChangedListener(new EditChangedListener());
		search_iv_delete.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		searchAdapter = new SearchAdapter(mContext);
		// Fixed starting state: nothing else in this class changes version_true, version_false or
		// tv_gameDrogue.
		version_true.setVisibility(View.GONE);
		version_false.setVisibility(View.VISIBLE);
		tv_gameDrogue.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Without a network only the toast appears, the grid stays empty, and no retry happens
		// here.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			initHttpData("应用风向标");
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void getSearchApp(String appName) {
		if (appHttp != null) {
			appHttp.getSerachApp(appName, 1,
					new HttpListener<List<AppSimpleView>>() {
						@Override
						public void onSuccess(final List<AppSimpleView> result) {
							// A reply for other text than the box holds, or one that comes after a
							// search has shown its result, is dropped.
							if (!appName.equals(edt_search_content.getText().toString())
									|| lv_srearch_result.getVisibility() == View.VISIBLE
									|| rl_no_data.getVisibility() == View.VISIBLE) {
								// Example: typing "we" then "wec" sends two requests; if the "we"
								// reply lands last, the box holds "wec" and the reply stops here,
								// so stale suggestions never replace newer ones.
								return;
							}
							// An empty result hides the suggestions of earlier text.
							if (UtilTool.isExtNull(result)) {
								lv_allApp.setVisibility(View.GONE);
							} else {
								lv_allApp.setVisibility(View.VISIBLE);
								searchAdapter.setData(result);
								lv_allApp.setAdapter(searchAdapter);
								// The listener is set again on each non-empty reply and reads
								// searchAdapter at tap time, so it always matches the list on
								// screen.
								lv_allApp
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												AppSimpleView app = (AppSimpleView) searchAdapter
														.getItem(position);
												// setText fires the text watcher, which shows
												// lv_allApp and sends another suggestion request.
												// searchResult then runs, and once its reply shows
												// lv_srearch_result, that late suggestion reply is
												// dropped by the check above.
												edt_search_content.setText(app
														.getAppName());
												// Puts the cursor after the last character of the
												// filled-in name.
												edt_search_content
														.setSelection(app
																.getAppName()
																.length());
												searchResult(app.getAppName());
											}
										});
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
	 * Sends the app name and Motion code to the statistics service; grid taps pass 1.
	 */
	public void addStatisticsNumber(String appName, int Motion) {
		statisticsHttp = new StatisticsHttp();
		if (statisticsHttp != null) {
			statisticsHttp.addStatisticsNumber(appName, Motion);
		}
	}

	// 获取风向标数据
	private void initHttpData(final String searchVaneType) {
		// Only a reply for the "应用风向标" type fills the grid; a reply for any other type is ignored.
		http.getDrogueApp(searchVaneType, new HttpListener<List<AppSimpleView>>() {
			@Override
			public void onSuccess(List<AppSimpleView> result) {
				if (searchVaneType.equals("应用风向标")) {
					proAdapter = new DrogueAdapter(mContext, result);
					gv_app_drogue.setAdapter(proAdapter);
					gv_app_drogue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Reads proAdapter at tap time, so a newer reply's adapter is the one
							// used.
							final AppSimpleView app = (AppSimpleView) proAdapter.getItem(position);
							initAppInfo(app);
							showDisplayer(app);
							addStatisticsNumber(app.getAppName(), 1);
						}
					});
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Builds the AppInfo for the app and refreshes it through AppCache.updateAppInfo. It then
	 * opens the popup only when one was created and is not already showing, so a repeated tap does
	 * not show it twice.
	 */
	private void showDisplayer(AppSimpleView app) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 防止自动弹出软键盘
		AppInfo appInfo = initAppInfo(app);
		appInfo = AppCache.updateAppInfo(appInfo);
		displayer = new MDisplayer(app, mContext,
				PopShowLocation.Constants.Search, appInfo);
		if (displayer.detailPopu != null
				&& !displayer.detailPopu.isShowing()) {
			displayer.showDetailPopu();
		}
	}

	// 搜索选中之后隐藏键盘
	private void hideKey() {
		// Uses the search box's window token, which is the window the keyboard was opened for.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_search_content.getWindowToken(), 0);
	}

	private void searchResult(String appName) {
		hideKey();
		// Once this reply is shown, late suggestion replies are dropped because they find
		// lv_srearch_result or rl_no_data visible.
		appHttp.getSerachAppResult(appName, new HttpListener<List<AppSimpleView>>() {
			@Override
			public void onSuccess(List<AppSimpleView> result) {
				// An empty result leaves only the no-data panel visible; rl_other is hidden too.
				if (UtilTool.isExtNull(result)) {
					rl_no_data.setVisibility(View.VISIBLE);
					lv_srearch_result.setVisibility(View.GONE);
					lv_allApp.setVisibility(View.GONE);
					rl_other.setVisibility(View.GONE);
				} else {
					lv_allApp.setVisibility(View.GONE);
					lv_srearch_result.setVisibility(View.VISIBLE);
					// The cast requires the reply list to be an ArrayList; any other List type
					// would throw ClassCastException here.
					List<AppInfo> appInfos = getInitAppInfos((ArrayList<AppSimpleView>) result);
					SearchResultAdapterlistview resultAdapter = new SearchResultAdapterlistview(
							mContext, result, appInfos);
					lv_srearch_result.setAdapter(resultAdapter);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Both onTextChanged and afterTextChanged run on every edit. For empty text both clear the
	 * lists, but only afterTextChanged shows rl_other again.
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() == 0) {
				lv_srearch_result.setVisibility(View.GONE);
				lv_allApp.setVisibility(View.GONE);
				search_iv_delete.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				// Emptying the adapter keeps old suggestions from showing when lv_allApp turns
				// visible before the next reply arrives.
				searchAdapter.setData(new ArrayList<AppSimpleView>());
			} else {
				// The suggestion list is shown before the reply arrives, so the previous text's
				// suggestions stay on screen until getSearchApp replaces or hides them.
				lv_allApp.setVisibility(View.VISIBLE);
				getSearchApp(s.toString());
				search_iv_delete.setVisibility(View.VISIBLE);
				rl_other.setVisibility(View.GONE);
				lv_srearch_result.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() == 0) {
				rl_other.setVisibility(View.VISIBLE);
				lv_srearch_result.setVisibility(View.GONE);
				lv_allApp.setVisibility(View.GONE);
				search_iv_delete.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				searchAdapter.setData(new ArrayList<AppSimpleView>());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zzzzzzzzzpoint_search_iv_delete:// 删除按钮
			// Clearing the text runs the watcher's empty-text branch, which resets the lists and
			// panels.
			edt_search_content.setText("");
			search_iv_delete.setVisibility(View.GONE);
			break;
		case R.id.zzzzzzzzzpoint_iv_search:// 搜索按钮
			// An empty box gets a toast instead of a search, so searchResult is never called with
			// an empty name from here.
			if (edt_search_content.getText().toString().length() == 0) {
				Toast.makeText(mContext, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				searchResult(edt_search_content.getText().toString());
			}
			break;
		case R.id.zzzzzzzzzpoint_tv_feedback:// 搜索找不到应用反馈
			Intent intent = new Intent();
			intent.setClass(mContext, MyfeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the same order as apps, so index i in both lists refers to the same app for the result
	 * adapter.
	 */
	private List<AppInfo> getInitAppInfos(ArrayList<AppSimpleView> apps) {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo appInfo = initAppInfo(apps.get(i));
			appInfos.add(appInfo);
		}
		return appInfos;
	}

	/**
	 * A cached entry keyed by the apk URL is returned as-is, keeping its progress and status.
	 * Otherwise a fresh entry starts at INIT with progress 0 and a byte range from 0 to the app
	 * size.
	 */
	private AppInfo initAppInfo(AppSimpleView app) {
		AppInfo appInfo = new AppInfo();
		AppInfo info = AppCache.getAppInfo(app.getAppApkUrl());
		if (info != null) {
			appInfo = info;
		} else {
			appInfo.setAppid(app.getAppID());// appid
			appInfo.setUrl(app.getAppApkUrl());// 下载地址
			appInfo.setAppName(app.getAppName());// App名字
			appInfo.setAppPackageName(app.getAppPackage());// App包名;
			appInfo.setProgress(0);// 下载进度
			appInfo.setDownStatus(DownStatus.INIT);// App下载状态
			appInfo.setAppStatus(0);// App状态
			appInfo.setTotalsize(app.getAppSize());// app的总大小
			appInfo.setStart(0L);// 开始下载位置
			appInfo.setEnd(app.getAppSize());// 下载多少
			// Name and version are joined with no separator; for example name "Foo" and version
			// "1.2" give DOWN_SAVE_PATH + "Foo1.2.apk".
			appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH
					+ app.getAppName() + app.getVersion()
					+ ".apk");// apk保存路径
			appInfo.setClickCount(0);
			appInfo.setClickCount1(0);
			appInfo.setDraw(app.getDraw());
		}
		return appInfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps an older instance's destroy from clearing the view stored by a newer
		// SearchActivity.
		if (rl_search != null && rl_search.getContext() == this) {
			rl_search = null;
		}
	}
}
