/*
 * Shows an app's detail page as a full-screen popup over the main or search screen, plus a compact
 * top bar popup that appears once the user scrolls past a marker view. Each constructor inflates
 * both popups and hands their download buttons and progress bars to the shared MDisplayerHelper.
 * It then requests the full App record over HTTP and fills the views when the record arrives.
 * Scroll, dismiss and click callbacks all return to this one object: scrolling toggles the top
 * bar, dismissing rebuilds the detail popup for reuse, and clicks start downloads, launch
 * installed apps or open other activities. Static index flags on MainActivity and SearchActivity
 * gate showDetailPopu, so a second show is blocked until a dismiss resets them.
 */
package com.ralvebex.appmarket.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.service.MDisplayerHelper;
import com.ralvebex.appmarket.ui.activity.AppDetailActivity;
import com.ralvebex.appmarket.ui.activity.CommentsActivity;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.SearchActivity;
import com.ralvebex.appmarket.ui.activity.ShowAppPicActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.ui.activity.VersionHistoryActivity;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.ui.view.MyScrollView;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.PopShowLocation;
import com.ralvebex.appmarket.utils.http.AppHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;

import java.util.Random;

/**
 * Registers itself as the scroll listener of the detail scroll view, the dismiss listener of the
 * detail popup and the click listener of the interactive views, so each callback branches on which
 * view or state triggered it.
 */
public class MDisplayer implements  MyScrollView.OnScrollChangedListener, PopupWindow.OnDismissListener, View.OnClickListener {
	
	/**
	 * Summary passed in by the caller; only its app ID is read here, to request the full record.
	 */
	private AppSimpleView appSimpleView;
	/**
	 * Full record from the server; stays null until an HTTP callback succeeds, which is why
	 * initViewStatus and showTopPopu check it first.
	 */
	private App app;
	private Context mContext;
	/**
	 * Compared with PopShowLocation.Constants.Main or Search to pick the anchor view and which
	 * activity's index flag to use; with any other value neither popup is shown.
	 */
	private int showLocation;
	private AppHttp appHttp;
	private MDisplayerHelper mDisplayerHelper;
	/**
	 * Download-framework record for this app; the click handlers look it up in AppCache to get the
	 * current download status and click counts.
	 */
	private AppInfo appInfo;
	/**
	 * Null for the untagged constructors; "recommend" and "money" switch which helper calls are
	 * used for drawing, download status and observer registration.
	 */
	private String tag;
	// preset backgrounds for the tags
	private int[] tagBgs = {R.drawable.zzzzzzzzzpoint_tagbg1,R.drawable.zzzzzzzzzpoint_tagbg2,
			R.drawable.zzzzzzzzzpoint_tagbg3,R.drawable.zzzzzzzzzpoint_tagbg4,R.drawable.zzzzzzzzzpoint_tagbg5,
			R.drawable.zzzzzzzzzpoint_tagbg6};
	
	// view of topPopu
	private View topView;
	private RelativeLayout rl_app_content;
	private TextView tv_appname1;
	private ImageView iv_back, iv_share1;
	private ImageView iv_appicon1;
	private ImageView iv_close;
	private ProgressBar progressBar1, pro_loading;
	// view of detailPopu
	private View detailView;
	private TextView tv_appdesc;
	private TextView btn_download1, btn_download;
	
	private LinearLayout ll_mark;
	private MyScrollView mScrollview;
	
	private ImageView iv_share, iv_deschideandshow;
	private ImageView iv_appicon;
	private TextView tv_appname;
	private TextView tv_appbrief;
	private TextView tv_appstatus1;
	private TextView tv_appstatus2;
	private TextView tv_appstatus3;
	private TextView tv_apptag1;
	private TextView tv_apptag2;
	private ImageView iv_apppic1;
	private ImageView iv_apppic2;
	private ImageView iv_apppic3;
	private ImageView iv_apppic4;
	private ImageView iv_apppic5;
	private TextView tv_appdescdetail;
	private TextView tv_appupdatetime;
	private TextView tv_applatestversion;
	private TextView tv_versionhistory;
	private TextView tv_appsource;
	private TextView tv_appdeveloper;
	private TextView tv_apppermission;
	private RelativeLayout rl_showallinfo; // shows the full app info
	private EditText edt_comments;            // comment box
	private MListView lv_comments;        // comment list
	private RelativeLayout rl_showallcomments;  // shows all comments
	private ProgressBar progressBar;
	
	/**
	 * Measured height of the inflated top bar, used as the top popup's fixed height.
	 */
	private int topHeight;
	/**
	 * Top of the window's visible frame, used as the y offset so the top bar is placed below the
	 * status bar.
	 */
	private int statusBarHeight;
	/**
	 * Full-screen focusable popup; onDismiss replaces it with a fresh instance, so this field
	 * points to a new object after each dismiss.
	 */
	public PopupWindow detailPopu;    
	/**
	 * Non-focusable bar popup; set to null by closeTopPopu and rebuilt by initTopPopuWindow right
	 * after each close.
	 */
	public PopupWindow topPopu;
	
	/**
	 * True selects the search endpoint in initData; cleared once that request is sent.
	 */
	private boolean isSearch;
	
	/**
	 * Sets the helper's app and AppInfo, then builds both popups, which registers views and
	 * observers with the helper. It then has the helper draw the button and set its download state
	 * before requesting data.
	 */
	public MDisplayer(AppSimpleView app, Context mContext, int showLocation, AppInfo appInfo){
        appSimpleView = app;
		this.mContext = mContext;
		this.showLocation = showLocation;
		appHttp = new AppHttp();
		mDisplayerHelper = MDisplayerHelper.getInstance(mContext);
		mDisplayerHelper.setApp(app);
		this.appInfo = appInfo;
		mDisplayerHelper.setAppInfo(appInfo);
		initView();
		mDisplayerHelper.initDraw();
	    mDisplayerHelper.initDownStatus();
		initData();		
	}
	
	/**
	 * Tag constructor; tag must be non-null because equals is called on it. "recommend" goes
	 * through initRecommend, "money" uses the helper's money variants, and any other tag skips the
	 * helper's draw and status calls.
	 */
	public MDisplayer(AppSimpleView app, Context mContext, int showLocation, AppInfo appInfo, String tag){
        appSimpleView = app;
		this.mContext = mContext;
		this.showLocation = showLocation;
		appHttp = new AppHttp();
		mDisplayerHelper = MDisplayerHelper.getInstance(mContext);
		mDisplayerHelper.setApp(app);
		this.appInfo = appInfo;
		this.tag = tag;
		mDisplayerHelper.setAppInfo(appInfo);
		// Runs after tag is assigned because both popup builders read tag to decide which
		// observers to add.
		initView();
		if(tag.equals("recommend")){
			initRecommend();
		}
		if(tag.equals("money")){
			mDisplayerHelper.initDrawMoney();
			mDisplayerHelper.initDownStatusMoney();
		}
		initData();		
	}
	
	/**
	 * Same steps as the untagged constructor, but isSearch makes initData fetch through the search
	 * endpoint.
	 */
	public MDisplayer(AppSimpleView app, Context mContext, int showLocation, AppInfo appInfo, boolean isSearch){
        appSimpleView = app;
		this.mContext = mContext;
		this.showLocation = showLocation;
		this.isSearch = isSearch;
		appHttp = new AppHttp();
		mDisplayerHelper = MDisplayerHelper.getInstance(mContext);
		mDisplayerHelper.setApp(app);
		this.appInfo = appInfo;
		mDisplayerHelper.setAppInfo(appInfo);
		initView();
		mDisplayerHelper.initDraw();
	    mDisplayerHelper.initDownStatus();
		initData();
	}

	/**
	 * Draws the button first, then sets the download status only when
	 * SplashActivity.switcher.overFlag is true; otherwise both download buttons get a fixed label
	 * instead of a status.
	 */
	private void initRecommend() {
		mDisplayerHelper.initDraw();
		if(tag.equals("recommend")){
			if(SplashActivity.switcher.overFlag){
				mDisplayerHelper.initDownStatus();
			}else{
				btn_download.setText("\u542f\u52a8");
				btn_download1.setText("\u542f\u52a8");
			}
			
		}else{
			mDisplayerHelper.initDownStatus();
		}
		
	}
	
	/**
	 * Requests the full App once. The request is asynchronous, so the content stays hidden behind
	 * pro_loading until onSuccess runs, and a null result leaves the loading state in place.
	 * Without a network no request is made: a toast is shown and the all-comments row is hidden.
	 */
	private void initData(){
		if(NetworkUtil.isNetworkAvailable(mContext)){
			if(isSearch){
				appHttp.getSearchAppInfo(appSimpleView.getAppID(), new HttpListener<App>(){
					
					@Override
					public void onSuccess(App result) {
						if(result != null){
							rl_app_content.setVisibility(View.VISIBLE);
							pro_loading.setVisibility(View.GONE);
							app = result;
							initViewStatus();
						}
					}   	
	    	   });
				// Reset right after the request is issued, so the flag covers only that first
				// load.
				isSearch = false;
			} else{
				appHttp.getApp(appSimpleView.getAppID(), new HttpListener<App>(){
					
					@Override
					public void onSuccess(App result) {
						if(result != null) {
							rl_app_content.setVisibility(View.VISIBLE);
							pro_loading.setVisibility(View.GONE);
							app = result;
							initViewStatus();
						}
					}
		    	   
		       });
			}
			// Comment loading is started alongside the app request and does not wait for its
			// callback.
			mDisplayerHelper.getCommentsData();
		}else{
			Toast.makeText(mContext, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
			rl_showallcomments.setVisibility(View.GONE);
		}
	}

	private void initView() {
		initDetailPopuWindow();
		initTopPopuWindow();	
	}
	
	/**
	 * Copies the loaded App into the detail views; it is called from the HTTP callbacks right
	 * after app is set.
	 */
	private void initViewStatus() {
		if(app != null){
			MainActivity.imageLoader.displayImage(app.getIconUrl(), iv_appicon, MainActivity.options);
			tv_appname.setText(app.getAppName());
			tv_appbrief.setText(app.getAppBrief());
			int num = app.getAppInstallCount();
			// Counts below 10000 are shown as they are, followed by a fixed suffix. Larger counts
			// are divided by 10000 with integer division, so 25000 shows as 2 and 19999 as 1,
			// followed by a different suffix.
			if(num < 10000){
				String str = num + "\u4eba\u5b89\u88c5";
				tv_appstatus1.setText(str);	
			}else{
				int i = num / 10000;
				String str = i + "\u4e07\u4eba\u5b89\u88c5";
				tv_appstatus1.setText(str);	
			}
			
			tv_appstatus2.setText(UtilTool.format(app.getAppSize()));
			// The update time is split on dots and needs at least three parts; for parts A.B.C the
			// label is B and C, each followed by fixed text.
			String updateTime = app.getAppUpdateTime();
			String str = "";
			String[] strs = updateTime.split("\\.");
			for(int i=0;i<strs.length;i++){
				str = strs[1] + "\u6708" + strs[2] + "\u65e5\u66f4\u65b0";
			}
			tv_appstatus3.setText(str);		
			// give each tag a random background
			String[] tags = app.getAppTag().split("\\|");
			Random random = new Random();
			// nextInt(6) gives 0 to 5, matching the six entries of tagBgs; each tag draws its own
			// index, so both may get the same background.
			int index = random.nextInt(6);
			tv_apptag1.setText(tags[0]);
			tv_apptag1.setBackgroundResource(tagBgs[index]);
			tv_apptag2.setText(tags.length > 1 ? tags[1] : "");
			index = random.nextInt(6);
			tv_apptag2.setBackgroundResource(tagBgs[index]);
			
			// Only non-null image URLs are loaded; the click listeners below are set on all five
			// slots regardless.
			if(app.getAppImgOne() != null){
				MainActivity.imageLoader.displayImage(app.getAppImgOne(), iv_apppic1, MainActivity.options);
			}
			if(app.getAppImgTwo() != null){
				MainActivity.imageLoader.displayImage(app.getAppImgTwo(), iv_apppic2, MainActivity.options);
			}
			if(app.getAppImgThree() != null){
				MainActivity.imageLoader.displayImage(app.getAppImgThree(), iv_apppic3, MainActivity.options);
			}
			if(app.getAppImgFour() != null){
				MainActivity.imageLoader.displayImage(app.getAppImgFour(), iv_apppic4, MainActivity.options);
			}
			if(app.getAppImgFive() != null){
				MainActivity.imageLoader.displayImage(app.getAppImgFive(), iv_apppic5, MainActivity.options);
			}
			iv_apppic1.setOnClickListener(this);
			iv_apppic2.setOnClickListener(this);
			iv_apppic3.setOnClickListener(this);
			iv_apppic4.setOnClickListener(this);
			iv_apppic5.setOnClickListener(this);
			
			tv_appdescdetail.setText(app.getAppDescribe());
			// Starts unselected, which the toggle in onClick treats as the collapsed state.
			iv_deschideandshow.setVisibility(View.VISIBLE);
			iv_deschideandshow.setSelected(false);
			iv_deschideandshow.setOnClickListener(this);
			tv_appupdatetime.setText(app.getAppUpdateTime());
			
			tv_applatestversion.setText(app.getVersion());
			tv_appsource.setText(app.getAppSource());
			tv_appdeveloper.setText(app.getAppDeveloper());
			tv_apppermission.setText(app.getAppPermission());
			// Not focusable but clickable, so a tap reaches onClick and opens the comments screen
			// instead of bringing up the keyboard.
			edt_comments.setFocusable(false);
			edt_comments.setClickable(true);
	}
	}
	
	/**
	 * Inflates the detail popup, binds its views and wires their listeners to this object. It
	 * gives the helper the comment list, all-comments row, download button and progress bar.
	 * onDismiss calls it again, so each call replaces every detail view field and registers
	 * observers anew.
	 */
	private void initDetailPopuWindow() {
		detailView =  ((Activity)mContext).getLayoutInflater().inflate(R.layout.zzzzzzzzzpoint_appdetail_popu, null);
		// MATCH_PARENT in both directions and focusable, so it covers the window and takes key
		// input.
		detailPopu = new PopupWindow(detailView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		detailPopu.setFocusable(true);
		detailPopu.setBackgroundDrawable(new BitmapDrawable());
		detailPopu.setAnimationStyle(R.style.zzzzzzzzzpoint_PopupAnimation_detail);
		detailPopu.setOutsideTouchable(false);
		detailPopu.update();
		rl_app_content = (RelativeLayout) detailView.findViewById(R.id.zzzzzzzzzpoint_rl_app_content);
		ll_mark = (LinearLayout) detailView.findViewById(R.id.zzzzzzzzzpoint_ll_mark);
		mScrollview = (MyScrollView) detailView.findViewById(R.id.zzzzzzzzzpoint_scrollview);
		iv_close = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_close);
		iv_share = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_share);
		
		iv_appicon = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_appicon);
		tv_appname = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appname);
		tv_appbrief = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appbrief);
		tv_appstatus1 = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appstatus1);
		tv_appstatus2 = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appstatus2);
		tv_appstatus3 = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appstatus3);
		btn_download = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		progressBar = (ProgressBar) detailView.findViewById(R.id.zzzzzzzzzpoint_progressBar);
		
		tv_apptag1 = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_apptag1);
		tv_apptag2 = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_apptag2);
		
		iv_apppic1 = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_apppic1);
		iv_apppic2 = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_apppic2);
		iv_apppic3 = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_apppic3);
		iv_apppic4 = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_apppic4);
		iv_apppic5 = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_apppic5);
		
		tv_appdescdetail = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appdescdetail);
		iv_deschideandshow = (ImageView) detailView.findViewById(R.id.zzzzzzzzzpoint_iv_deschideandshow);
		
		tv_appupdatetime = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appupdatetime);
		tv_applatestversion = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_applatestversion);
		tv_versionhistory = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_versionhistory);
		tv_appsource = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appsource);
		tv_appdeveloper = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_appdeveloper);
		tv_apppermission = (TextView) detailView.findViewById(R.id.zzzzzzzzzpoint_tv_apppermission);
		rl_showallinfo = (RelativeLayout) detailView.findViewById(R.id.zzzzzzzzzpoint_rl_showallinfo);
		
		edt_comments = (EditText) detailView.findViewById(R.id.zzzzzzzzzpoint_edt_comments);
		lv_comments = (MListView) detailView.findViewById(R.id.zzzzzzzzzpoint_lv_comments);
		rl_showallcomments = (RelativeLayout) detailView.findViewById(R.id.zzzzzzzzzpoint_rl_showallcomments);
		
		pro_loading = (ProgressBar) detailView.findViewById(R.id.zzzzzzzzzpoint_progress1);
		
		mScrollview.setOnScrollChangedListener(this);
		detailPopu.setOnDismissListener(this);
		iv_close.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		tv_versionhistory.setOnClickListener(this);
		rl_showallinfo.setOnClickListener(this);
		rl_showallcomments.setOnClickListener(this);
		edt_comments.setOnClickListener(this);
		
		mDisplayerHelper.setRl_showallcomments(rl_showallcomments);
		mDisplayerHelper.setLv_comments(lv_comments);
		mDisplayerHelper.setBtn_download(btn_download);
		mDisplayerHelper.setProgressBar(progressBar);
		// Observer rule: with no tag an observer is always added; with "recommend" only when
		// switcher.overFlag is set; with "money" always; any other tag adds none.
		// initTopPopuWindow repeats the same rule for the top bar.
		if(tag != null){
			if((tag.equals("recommend") && SplashActivity.switcher.overFlag)){
				mDisplayerHelper.addAppObserver();
			}
			if(tag.equals("money")){
				mDisplayerHelper.addAppObserver();
			}
		}else{
			mDisplayerHelper.addAppObserver();
		}
	}
	
	/**
	 * Builds the top bar popup and reads the status bar height. It runs at construction and again
	 * after each close of the top bar, because closeTopPopu nulls the field.
	 */
	private void initTopPopuWindow(){
		topView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.zzzzzzzzzpoint_appdetailtop_popu, null);
		// The bar is measured before it is shown so its height can size the popup.
		topView.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topHeight = topView.getMeasuredHeight();
        // Not focusable, so the detail popup underneath keeps input focus.
        topPopu = new PopupWindow(topView, LayoutParams.MATCH_PARENT, topHeight, false);
		topPopu.setBackgroundDrawable(new BitmapDrawable());
		topPopu.setAnimationStyle(R.style.zzzzzzzzzpoint_PopupAnimation_top);
		topPopu.setOutsideTouchable(false);
		topPopu.update();
		
		// The top edge of the window's visible display frame is taken as the status bar height.
		Rect frame = new Rect(); 
		((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		statusBarHeight = frame.top; 
		
		tv_appname1 = (TextView) topView.findViewById(R.id.zzzzzzzzzpoint_tv_appname1);
		iv_back = (ImageView) topView.findViewById(R.id.zzzzzzzzzpoint_iv_back);
		iv_share1 = (ImageView) topView.findViewById(R.id.zzzzzzzzzpoint_iv_share1);
		btn_download1 = (TextView) topView.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		progressBar1 = (ProgressBar) topView.findViewById(R.id.zzzzzzzzzpoint_progressBar);
		iv_appicon1 = (ImageView) topView.findViewById(R.id.zzzzzzzzzpoint_iv_appicon);
		tv_appdesc = (TextView) topView.findViewById(R.id.zzzzzzzzzpoint_tv_appdesc);
		
		mDisplayerHelper.setBtn_download1(btn_download1);
		mDisplayerHelper.setProgressBar1(progressBar1);
		if(tag != null){
			if(tag.equals("recommend") && SplashActivity.switcher.overFlag){
				mDisplayerHelper.addAppObserver1();
			}
			if(tag.equals("money")){
				mDisplayerHelper.addAppObserver1();
			}
		}else{
			mDisplayerHelper.addAppObserver1();
		}
	}

	/**
	 * The scroll offset t drives both popups: below -100 the detail popup closes, and above 0 the
	 * top bar follows whether ll_mark can still be seen.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (t < -100) {	
			closeDetailPopu();
		}
		if(t > 0){
			Rect scrollBounds = new Rect();
			mScrollview.getHitRect(scrollBounds);
			// getLocalVisibleRect is true while any part of ll_mark is visible in the scroll view,
			// so the bar is hidden then and shown once the marker scrolls out. The null and
			// isShowing checks stop each change from repeating on every scroll event.
			if (ll_mark.getLocalVisibleRect(scrollBounds)) { 
				if(topPopu != null && topPopu.isShowing()){
					closeTopPopu();
					// recreate the popup so it can be shown again
					initTopPopuWindow();
				}
			}else{
				if(topPopu != null && !topPopu.isShowing()){
					// Listeners are attached before each show because a rebuilt top bar has fresh
					// views with no listeners set.
					iv_back.setOnClickListener(this);
					iv_share1.setOnClickListener(this);
					btn_download1.setOnClickListener(this);
					showTopPopu(); 
				}					
			} 			
		}	
	}

	/**
	 * Sets the activity's index flag back to 1 so showDetailPopu can show again. It builds a new
	 * detail popup in place of the dismissed one, restores full window alpha and closes any
	 * visible top bar.
	 */
	@Override
	public void onDismiss() {
		if(showLocation == PopShowLocation.Constants.Main){
			MainActivity.index1 = 1;
		}else if(showLocation == PopShowLocation.Constants.Search){
			SearchActivity.index = 1;
		}
		detailPopu = null;
		// The fresh build registers the new detail views with the helper and, by the same tag
		// rule, adds observers again.
		initDetailPopuWindow();
		changAlpha(1.0f);
		if(topPopu != null && topPopu.isShowing()){
			closeTopPopu();
			// recreate the popup so it can be shown again
			initTopPopuWindow();
		}
	}

	/**
	 * Leaves the field null, so callers that need the bar again must call initTopPopuWindow
	 * afterwards.
	 */
	private void closeTopPopu() {
		topPopu.dismiss();
		topPopu = null;
	}

	/**
	 * Dismissing fires onDismiss, which restores alpha and rebuilds the popup.
	 */
	private void closeDetailPopu() {
		detailPopu.dismiss();
		
	}

	/**
	 * Once app is loaded, fills the bar with its name, icon, and install count (same 10000 rule as
	 * initViewStatus) plus the formatted size. The bar is anchored at the top of the activity's
	 * root view at y = statusBarHeight. The download state is then redrawn with the same tag rules
	 * as the constructors.
	 */
	public void showTopPopu() {
		if(app != null){
			tv_appname1.setText(app.getAppName());
			MainActivity.imageLoader.displayImage(app.getIconUrl(), iv_appicon1, MainActivity.options);
			int num = app.getAppInstallCount();
			if(num < 10000){
				String installText = num + "\u4eba\u5b89\u88c5";
				tv_appdesc.setText(installText +" " + UtilTool.format(app.getAppSize()));
			}else{
				int i = num / 10000;
				String installText = i + "\u4e07\u4eba\u5b89\u88c5";
				tv_appdesc.setText(installText +" " + UtilTool.format(app.getAppSize()));
			}
			
		}
		if(showLocation == PopShowLocation.Constants.Main){
			topPopu.showAtLocation(MainActivity.rl_main, Gravity.TOP, 0, statusBarHeight);
		}else if(showLocation == PopShowLocation.Constants.Search){
			topPopu.showAtLocation(SearchActivity.rl_search, Gravity.TOP, 0, statusBarHeight);
		}
		
		if(tag != null){
			if(tag.equals("recommend")){
				if(SplashActivity.switcher.overFlag){
					mDisplayerHelper.initDraw();
					mDisplayerHelper.initDownStatus();
				}else{
					mDisplayerHelper.initDraw();
					btn_download.setText("\u542f\u52a8");
					btn_download1.setText("\u542f\u52a8");
				}				
			}
			if(tag.equals("money")){
				mDisplayerHelper.initDrawMoney();
				mDisplayerHelper.initDownStatusMoney();
			}
		}else{
			mDisplayerHelper.initDraw();
			mDisplayerHelper.initDownStatus();
		}
	}

	/**
	 * Shows the detail popup only when the activity's index flag is 1 and the popup exists and is
	 * hidden. It dims the window to half alpha and sets the flag to 2, which blocks further shows
	 * until onDismiss resets it.
	 */
	public void showDetailPopu() {
		if(showLocation == PopShowLocation.Constants.Main){
			if(MainActivity.index1 == 1 && detailPopu != null && !detailPopu.isShowing()){
				changAlpha(0.5f);
				detailPopu.showAtLocation(MainActivity.rl_search, Gravity.CENTER, 0, 0);
				MainActivity.index1 = 2;
			}
		}else if(showLocation == PopShowLocation.Constants.Search){
			if(SearchActivity.index == 1){
				if(detailPopu != null && !detailPopu.isShowing()){
					changAlpha(0.5f);
					if(SearchActivity.rl_search != null){
						detailPopu.showAtLocation(SearchActivity.rl_search, Gravity.CENTER, 0, 0);
						SearchActivity.index = 2;
					}
				}
			}
		}
	}

	/**
	 * Sets the host activity window's alpha; 0.5 dims it behind the detail popup and 1.0 restores
	 * it.
	 */
	private void changAlpha(float alpha) {
		WindowManager.LayoutParams params = ((Activity)mContext).getWindow().getAttributes();
		params.alpha = alpha;
		((Activity)mContext).getWindow().setAttributes(params);
	}

	/**
	 * Dispatches on the identity of the clicked view.
	 */
	@Override
	public void onClick(View v) {
		// Back on the top bar closes both popups and rebuilds the bar; closing the detail popup
		// also triggers onDismiss.
		if(v == iv_back){
			if(topPopu != null && topPopu.isShowing()){
				closeTopPopu();
				initTopPopuWindow();
			}
			if(detailPopu != null && detailPopu.isShowing()){
				closeDetailPopu();
			}
			changAlpha(1.0f);
		}else if(v == iv_close){
			closeDetailPopu();
		}else if(v == iv_share){
			Toast.makeText(mContext, "\u656c\u8bf7\u671f\u5f85", Toast.LENGTH_SHORT).show();
		}else if(v == btn_download){
			if(tag != null && tag.equals("recommend")){
				if(SplashActivity.switcher.overFlag){
					AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
					appInfoCache.clickCount1 = appInfoCache.clickCount1 + 1;
					// The statistics event with motion 5 is sent only on the first click, when
					// clickCount1 is 1 and clickCount is 0, and only if the app is not installed.
					// A second click finds clickCount1 at 2 and skips it, and the helper starts
					// the download either way.
					if(NetworkUtil.isNetworkAvailable(mContext)){
						if(!AppManager.getInstance().isInstalled(appInfoCache, mContext)){// not installed yet
							if(appInfoCache.clickCount1 == 1 && appInfoCache.clickCount == 0){
								LogUtil.i("5\u2014\u2014\u2014\u2014\u2014\u2014\u8be6\u60c5\u9875\u70b9\u51fb\u4e0b\u8f7d.....");
								addStatisticsNumber(app.getAppName(), 5);
							}							
						}
						mDisplayerHelper.downLoad(appInfoCache);
					}else{
						// offline: an installed app can still be launched
						if(appInfoCache.getAppStatus() == 2){
							if(AppManager.getInstance().isInstalled(appInfo, mContext)){
								AppManager.getInstance().launchApp(appInfo, mContext);
								return;
							}else{
								Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
						}
					}
					// Writes the incremented click count back to AppCache.
					AppCache.updateClickCount1(appInfoCache);
					}else{
						// open the configured main activity instead
						Intent intent = new Intent();
						try {
							intent.setClass(mContext, Class.forName(SplashActivity.assertsLoader.mainClassName));
							mContext.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
			}else{
				// Same flow as the recommend branch above, except the first-click statistics event
				// is sent without checking whether the app is installed.
				AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
				appInfoCache.clickCount1 = appInfoCache.clickCount1 + 1;
				if(NetworkUtil.isNetworkAvailable(mContext)){
					if(appInfoCache.clickCount1 == 1 && appInfoCache.clickCount == 0){
						LogUtil.i("5\u2014\u2014\u2014\u2014\u2014\u2014\u8be6\u60c5\u9875\u70b9\u51fb\u4e0b\u8f7d.....");
						addStatisticsNumber(app.getAppName(), 5);
					}
					mDisplayerHelper.downLoad(appInfoCache);
				}else{
					// offline: an installed app can still be launched
					if(appInfoCache.getAppStatus() == 2){
						if(AppManager.getInstance().isInstalled(appInfo, mContext)){
							AppManager.getInstance().launchApp(appInfo, mContext);
							return;
						}else{
							Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
					}
				}
				AppCache.updateClickCount1(appInfoCache);
			}
			
		}else if(v == iv_share1){
			Toast.makeText(mContext, "\u656c\u8bf7\u671f\u5f85", Toast.LENGTH_SHORT).show();
		}else if(v == btn_download1){
			if(tag != null && tag.equals("recommend")){
				if(SplashActivity.switcher.overFlag){
					AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
					appInfoCache.clickCount1 = appInfoCache.clickCount1 + 1;
					if(NetworkUtil.isNetworkAvailable(mContext)){
						if(!AppManager.getInstance().isInstalled(appInfoCache, mContext)){// not installed yet
							if(appInfoCache.clickCount1 == 1 && appInfoCache.clickCount == 0){
								LogUtil.i("5\u2014\u2014\u2014\u2014\u2014\u2014\u8be6\u60c5\u9875\u70b9\u51fb\u4e0b\u8f7d.....");
								addStatisticsNumber(app.getAppName(), 5);
							}							
						}
						mDisplayerHelper.downLoad(appInfoCache);
					}else{
						// offline: an installed app can still be launched
						if(appInfoCache.getAppStatus() == 2){
							if(AppManager.getInstance().isInstalled(appInfo, mContext)){
								AppManager.getInstance().launchApp(appInfo, mContext);
								return;
							}else{
								Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
						}
					}
					AppCache.updateClickCount1(appInfoCache);
					}else{
						// open the configured main activity instead
						Intent intent = new Intent();
						try {
							intent.setClass(mContext, Class.forName(SplashActivity.assertsLoader.mainClassName));
							mContext.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
			}else{
				AppInfo appInfoCache = AppCache.updateAppInfoDownStatus(appInfo);
				appInfoCache.clickCount1 = appInfoCache.clickCount1 + 1;
				if(NetworkUtil.isNetworkAvailable(mContext)){
					if(appInfoCache.clickCount1 == 1 && appInfoCache.clickCount == 0){
						LogUtil.i("5\u2014\u2014\u2014\u2014\u2014\u2014\u8be6\u60c5\u9875\u70b9\u51fb\u4e0b\u8f7d.....");
						addStatisticsNumber(app.getAppName(), 5);
					}
					mDisplayerHelper.downLoad(appInfoCache);
				}else{
					// offline: an installed app can still be launched
					if(appInfoCache.getAppStatus() == 2){
						if(AppManager.getInstance().isInstalled(appInfo, mContext)){
							AppManager.getInstance().launchApp(appInfo, mContext);
							return;
						}else{
							Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "\u8bf7\u5148\u8054\u7f51", Toast.LENGTH_SHORT).show();
					}
				}
				AppCache.updateClickCount1(appInfoCache);
			}
		}else if(v == iv_deschideandshow){
			// Selected means expanded: 10000 lines lifts the limit for practical purposes, and 5
			// collapses it again.
			if(!iv_deschideandshow.isSelected()){
				// expand the description
        		tv_appdescdetail.setMaxLines(10000);
        		iv_deschideandshow.setSelected(true);
        	}else{
        		tv_appdescdetail.setMaxLines(5);
        		iv_deschideandshow.setSelected(false);
        	}
		}else if(v == tv_versionhistory){
			// Passes app as an extra; it is the loaded record, or null if the load has not
			// finished.
			Intent intent = new Intent();
			intent.putExtra("app",app);
			intent.setClass(mContext, VersionHistoryActivity.class);
			mContext.startActivity(intent);
		}else if(v == rl_showallinfo){
			Intent intent = new Intent();
			intent.putExtra("app",app);
			intent.setClass(mContext, AppDetailActivity.class);
			mContext.startActivity(intent);
		}else if(v == rl_showallcomments){
			Intent intent = new Intent();
			intent.putExtra("app",app);
			intent.setClass(mContext, CommentsActivity.class);
			mContext.startActivity(intent);
		}else if(v == edt_comments){
			Intent intent = new Intent();
			intent.putExtra("app",app);
			intent.setClass(mContext, CommentsActivity.class);
			mContext.startActivity(intent);
		}else if(v == iv_apppic1){
			// The index extra is the zero-based picture position, 0 to 4 for iv_apppic1 to
			// iv_apppic5.
			int index = 0;
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("app", app);
			intent.setClass(mContext, ShowAppPicActivity.class);
			mContext.startActivity(intent);
		}else if(v == iv_apppic2){
			int index = 1;
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("app", app);
			intent.setClass(mContext, ShowAppPicActivity.class);
			mContext.startActivity(intent);
		}else if(v == iv_apppic3){
			int index = 2;
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("app", app);
			intent.setClass(mContext, ShowAppPicActivity.class);
			mContext.startActivity(intent);
		}else if(v == iv_apppic4){
			int index = 3;
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("app", app);
			intent.setClass(mContext, ShowAppPicActivity.class);
			mContext.startActivity(intent);
		}else if(v == iv_apppic5){
			int index = 4;
			Intent intent = new Intent();
			intent.putExtra("index",index);
			intent.putExtra("app", app);
			intent.setClass(mContext, ShowAppPicActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Sends one statistics event for the app name with the given motion code, using a new
	 * StatisticsHttp on each call.
	 */
	public void addStatisticsNumber(String appName, int motion){
		StatisticsHttp statisticsHttp = new StatisticsHttp();
		statisticsHttp.addStatisticsNumber(appName,motion);
	}
}
