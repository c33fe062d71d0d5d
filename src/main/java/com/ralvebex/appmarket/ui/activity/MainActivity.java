/*
 * Builds the app's home screen: on KitKat and later it tints a translucent status bar, then it
 * configures the shared image loader and finds the search box, profile icon, tab strip and pager.
 * The pager is filled with four fragments only when the network is up at startup. When offline, a
 * bottom popup is shown once the window gains focus, and its refresh button goes through the
 * splash screen once the network has returned. The static isFromTask and isFromTaskShowIndex pick
 * the tab shown on the next resume, and two back presses within two seconds finish the activity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.service.UpdateManager;
import com.ralvebex.appmarket.ui.adapter.MainAdapter;
import com.ralvebex.appmarket.ui.view.PagerSlidingTabStrip;
import com.ralvebex.appmarket.ui.view.SystemBarTintManager;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Static and assigned in initImageLoader, so they stay null until a MainActivity has been
	 * created, and each creation reassigns them.
	 */
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	public static File cacheDir;
	
	/**
	 * Static references to views of the latest layout; every onCreate overwrites them through
	 * initView.
	 */
	public static RelativeLayout rl_main;
	public static RelativeLayout rl_search;
	private EditText et_search ;
	private ImageView iv_mine_info;
	private PopupWindow window;
	private ImageView iv_refresh;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	 
	private List<Fragment> viewList;
	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; being static, one value is
	 * shared by every instance.
	 */
	private static boolean isExit = false;
	/** 当前索引*/
	private int index;
	/** 当前索引*/
	public static int index1 = 1;
	/**标志判断 是否从首页跳转任务界面*/
	protected static boolean isFromTask = false;
	/**从任务界面跳转到首页对应的界面*/
	protected static int isFromTaskShowIndex = 0;
	/**
	 * Set by initGuide when offline and consumed once in onWindowFocusChanged, because a
	 * PopupWindow can only be shown once the activity window is attached.
	 */
	private boolean isShowPopu=false;//是否显示弹出对话框
	private Context mContext;
	@SuppressLint({ "NewApi", "ResourceAsColor" }) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            // 透明状态栏  
            setTranslucentStatus(true);  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            // 激活状态栏  
            tintManager.setStatusBarTintEnabled(true);  
            // 设置一个颜色给系统栏  
            tintManager.setStatusBarTintResource(R.color.zzzzzzzzzpoint_app_bg_share);  
            
        }
		
		setContentView(R.layout.zzzzzzzzzpoint_activity_main);
		mContext = this;
		// Order matters: initView must run before initGuide, because initData uses pager and tabs.
		initImageLoader();
		initView();
		initGuide();
		LogUtil.i("onCreate..........");
	}
	 
	/**设置透明状态栏  
     * @param on  
         */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {  
        Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        // OR-ing the bit turns translucency on; AND-ing with its complement clears only that bit,
        // leaving the other window flags unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }  
        win.setAttributes(winParams);  
    }  

	private void initPopu() {
		View v=getLayoutInflater().inflate(R.layout.zzzzzzzzzpoint_guide_popu, null);
			// The measured height becomes the popup height, while its width fills the parent.
			v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
	        int height=v.getMeasuredHeight(); 
		// The last argument makes the popup non-focusable, so key presses such as back keep
		// reaching the activity.
		window = new PopupWindow(v, LayoutParams.MATCH_PARENT,height,false);
		window.setBackgroundDrawable(new BitmapDrawable()); // 设置背景 根据自己的所需
		window.setOutsideTouchable(false); // 设置没点击外面
		// 界面消失
		window.update();
		iv_refresh=(ImageView) v.findViewById(R.id.zzzzzzzzzpoint_refresh);
		iv_refresh.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only while the flag is set, and the flag is cleared right after showing, so later
		// focus changes do not open the popup again.
		if(hasFocus && isShowPopu){
			initPopu();
			window.showAtLocation(rl_search, Gravity.BOTTOM, 0, 0);
			isShowPopu=false;
		}
		
	}

	private void initGuide() {
		// Fragments are created only when connected at startup; offline, the pager keeps no
		// adapter until a restart through the splash screen.
		if (NetworkUtil.isNetworkAvailable(this)) {
			initData();
		}else{
			isShowPopu=true;
			
		}
	}
	private void initData() {
		viewList = new ArrayList<Fragment>();

		RecommendActivity recommendActivity=new RecommendActivity();
		viewList.add(recommendActivity);

		NewGameActivity newGameActivity=new NewGameActivity();
		viewList.add(newGameActivity);

		ApplicationActivity applicationActivity=new ApplicationActivity();  
		viewList.add(applicationActivity);

		CractkGameActivity cractkGameActivity=new CractkGameActivity();  
		viewList.add(cractkGameActivity);
		//先设置缓存列数
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(new MainAdapter(getSupportFragmentManager(),Constants.Module.titles,viewList));
		tabs.setViewPager(pager);
		Log.d("zh",index+"");
		// index is 0 unless onResume changed it, so a fresh start opens the first tab.
		pager.setCurrentItem(index);
		UpdateManager manager = new UpdateManager(mContext);
		String tag = getIntent().getStringExtra("Tag");
		// The update check runs only when the launching intent carries Tag "first"; the null check
		// covers intents without that extra.
		if (tag != null && tag.equals("first")) {
			manager.isUpdate();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Copies the requested tab into index and resets the flag, so later resumes keep whatever
		// tab the user is on.
		if(isFromTask){
			index=isFromTaskShowIndex;
			pager.setCurrentItem(index);
			isFromTask=false;
		}
		// Paired with the call in onPause, so the statistics service sees each span in which this
		// screen is visible.
		StatService.onResume(mContext);
		LogUtil.i("onResume..........");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(mContext);
		LogUtil.i("onPause..........");
	}

	private void initView() {

		rl_main = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_main);
		rl_search = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_search);
		et_search = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_search);
		iv_mine_info = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_mine_info);
		et_search.setOnClickListener(this);
		iv_mine_info.setOnClickListener(this);

		pager = (ViewPager)findViewById(R.id.zzzzzzzzzpoint_pager);
		tabs = (PagerSlidingTabStrip)findViewById(R.id.zzzzzzzzzpoint_tabs);
	}

	private void initImageLoader() {
		// The directory is "imageloader/Cache", resolved by StorageUtils for this app; it backs
		// the disk cache below.
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");

		// Three loader threads run below normal priority; the memory cache is an LRU of
		// 2*1024*1024 = 2,097,152 bytes, and decoded images are capped at 480 by 800 in memory.
		ImageLoaderConfiguration condfig = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(480, 800)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY-2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(2*1024*1024))
		.memoryCacheSize(2*1024*1024)
		.memoryCacheSizePercentage(13)
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.diskCacheSize(50*1024*1024)
		.diskCacheFileCount(200)
		.writeDebugLogs()
		.build();

		// The loader is a process-wide singleton, so the configuration applies to every screen
		// that uses imageLoader.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(condfig);

		// RGB_565 stores 2 bytes per pixel instead of 4, so a 480 by 800 bitmap takes 768,000
		// bytes rather than 1,536,000.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
		.displayer(new SimpleBitmapDisplayer())
		.cacheInMemory(true)//设置图片像在内存缓存
		.cacheOnDisk(true)//设置图片在sd卡缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back presses go to exit instead of closing the screen directly.
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			exit();

			return false;
		}

		return false;
	}

	private void exit() {
		// The first press arms isExit and shows a toast, and a Timer thread clears it after 2000
		// ms and then cancels itself. Presses at 0 ms and 1500 ms therefore finish the activity,
		// while presses at 0 ms and 2500 ms only show the toast again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					timer.cancel();
				}
			},2000);

		} else {
			finish();
		}
	}
	

	@Override
	public void onClick(View v) {
		// One Intent serves all branches, and it is started only for a view that matched.
		Intent intent = new Intent();
		if (v == et_search) {
			intent.setClass(mContext, SearchActivity.class);
			startActivity(intent);
		}else if (v == iv_mine_info) {
			intent.setClass(mContext, MyInfoActivity.class);
			startActivity(intent);
		}else if(v==iv_refresh){
			// Refresh first hides the popup. With a network it restarts through the splash screen;
			// without one it shows the popup again at the bottom of rl_main.
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
			if (NetworkUtil.isNetworkAvailable(this)) {
				toSplash();
			}else{
				if(window!=null){
					window.showAtLocation(rl_main, Gravity.BOTTOM, 0, 0);
				}
			}
		}
	}
	/**
	 * Finishing here means back from the splash screen does not land on this empty home instance.
	 */
	private void toSplash(){
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}
}
