/*
 * Shows a full-screen splash screen, then decides which screen follows from the network state, the
 * shared Switcher and the First_Index preference. When the network is up, a background thread
 * loads the Switcher. If its flag is set, LoadThrad spins until onResume has run, pauses a second
 * for returning users, and posts to mHandler, which runs switcherActivity on the UI thread.
 * switcherActivity calls initView and then initData. A returning user gets recommend data stored
 * in static fields before MainActivity opens. A first launch registers a generated user and opens
 * GuideActivity. With no network the user sees a toast and goes to MainActivity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.AssetsLoader;
import com.ralvebex.appmarket.entity.Switcher;
import com.ralvebex.appmarket.entity.bean.AdvertAppView;
import com.ralvebex.appmarket.entity.bean.FirstAppTypeView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppHttp;
import com.ralvebex.appmarket.utils.http.MyUserHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends BaseActivity{

	/**
	 * Singleton read from the app's assets. Its url becomes Switcher.Url, and its packageName is
	 * sent with the recommend request.
	 */
	public static AssetsLoader assertsLoader;
	/**
	 * Static recommend results written by initAllData's onSuccess from the first returned type.
	 * They start as an empty advert and an empty list.
	 */
	public static int recommendTotalPage;
	public static AdvertAppView recommendAdvertApp = new AdvertAppView();
	public static List<SecondAppTypeView> recommendAppTypeViews = new ArrayList<SecondAppTypeView>();
	public static Switcher switcher;

	/**
	 * share starts on the Pref_First file, which holds First_Index, but initUser points it at
	 * other files. share1 is the User_Id file.
	 */
	private SharedPreferences share, share1;
	private MyUserHttp http;
	private AppHttp httpApp;

	/**
	 * Set only by LoadThrad from First_Index; while false, initData takes the first-launch path.
	 */
	private boolean isFirst;
	/**
	 * Written on the UI thread in onResume and read in LoadThrad's spin loop, so it must be
	 * volatile for the loop to see the change.
	 */
	private volatile boolean isPrepare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zzzzzzzzzpoint_activity_splash);

		// Must run before anything reads Switcher.Url or assertsLoader, including the background
		// thread started below.
		assertsLoader = AssetsLoader.getInstance(mContext);
		Switcher.Url = assertsLoader.url;
		
		// Called here as well so that share exists before LoadThrad reads First_Index, which can
		// happen before switcherActivity calls initView again.
		initView();

		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// The switch file is fetched off the UI thread; switcherActivity runs on it again
			// through mHandler.
			new Thread() {
				public void run() {
					// The cast needs mContext to be this activity.
					switcher = Switcher.getInstance((Activity) mContext);
					if (switcher.flag) {
						LoadThrad loadThrad = new LoadThrad();
						loadThrad.start();
					} else {
						// On this path isFirst keeps its default of false, so initData will
						// register a user and open GuideActivity.
						mHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		} else {
			// With no network, switcherActivity only shows a toast and opens MainActivity.
			switcherActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Releases LoadThrad, which spins until this flag turns true.
		isPrepare = true;
	}

	/**
	 * Runs after the Switcher check, so handleMessage is reached only once the activity has
	 * resumed. For example, a returning user waits 1000 ms and a first launch goes on at once.
	 */
	class LoadThrad extends Thread {
		@Override
		public void run() {
			// Wait until the activity has resumed
			while (true) {
				if (isPrepare) {
					break;
				}
			}
			// Relies on share having been set by initView in onCreate.
			isFirst = share.getBoolean(Preference.First_Index, false);
			if (isFirst) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs on the main looper. Any message,
	 * whatever its what value, triggers switcherActivity.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switcherActivity();
		};
	};

	/**
	 * Checks the network again, because it may run some time after onCreate. It then raises flag
	 * and overFlag on the shared Switcher, clears packageName and re-runs initView and initData.
	 */
	private void switcherActivity() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {

			switcher = Switcher.getInstance((Activity) mContext);
			switcher.flag = true;
			switcher.overFlag = true;
			assertsLoader.packageName = "";
			if (switcher.flag) {

				// Resets share to Pref_First and creates new http clients before initData and
				// initUser use them.
				initView();
				initData();
			} else {
				Intent intent = new Intent();
				try {
					intent.setClass(mContext,
							Class.forName(assertsLoader.mainClassName));
					startActivity(intent);
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
			toMainActivity();
		}

	}

	@Override
	protected void initView() {
		// Opens the Pref_First file for the First_Index flag, and the User_Id file whose stored id
		// is sent with data requests.
		share = getSharedPreferences(Preference.Pref_First, Activity.MODE_PRIVATE);
		share1 = getSharedPreferences(Preference.User_Id, Activity.MODE_PRIVATE);
		http = new MyUserHttp();
		httpApp = new AppHttp();
	}

	@Override
	protected void initData() {
		// When isFirst is true the user is a returning one, and the data for first type 5 is
		// loaded. Otherwise the user is registered and GuideActivity opens. Both branches fall
		// back to MainActivity when offline.
		if (isFirst) {
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				initAllData(5);
			} else {
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				toMainActivity();
			}
		} else {
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				initUser();
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				toMainActivity();
			}
		}

	}

	/**
	 * Sends the stored user id, or "" if none is stored, with the request. onSuccess reads only
	 * result.get(0), so the list must hold at least one entry. Its total page count, advert and
	 * second-level types go into the static fields before MainActivity starts. onFinish also opens
	 * MainActivity.
	 */
	private void initAllData(int firstAppTypeID) {
		httpApp.getAllData(assertsLoader.packageName, firstAppTypeID,
				share1.getString(Preference.User_Id, ""), new HttpListener<List<FirstAppTypeView>>() {

					@Override
					public void onSuccess(List<FirstAppTypeView> result) {
						FirstAppTypeView recommend = result.get(0);
						recommendTotalPage = recommend.getTotalPage();
						recommendAdvertApp = recommend.getAdvertAppView();
						recommendAppTypeViews = recommend.getSecondAppTypeViews();
						toMainActivity();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						toMainActivity();
					}
				});
	}

	/**
	 * Passes Tag "first" and finishes, so Back from MainActivity does not return to the splash
	 * screen.
	 */
	public void toMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("Tag", "first");
		startActivity(intent);
		finish();
	}

	/**
	 * Sets First_Index first, so the next launch takes the returning-user path. The unique id is
	 * "pointuser" plus the device id, in upper case. The name is "U" plus a number from 0 to
	 * 999999999. The icon is chosen from head1 to head5 in the assets; for example, nextInt(5)
	 * returning 3 gives head4.png. Each value is saved in a preference file named after its key,
	 * and then the user is sent to the server.
	 */
	private void initUser() {
		if (share != null) {
			share.edit().putBoolean(Preference.First_Index, true).commit();
		}
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String m_szImei = TelephonyMgr.getDeviceId();
		String m_szUniqueID = new String();
		String m_szLongID = "pointuser";
		m_szUniqueID = m_szLongID + m_szImei;
		m_szUniqueID = m_szUniqueID.toUpperCase();

		Random random = new Random();
		int result = random.nextInt(1000000000);
		String user_name = "U" + result;

		int index = random.nextInt(5);
		String userIconUrl = "file:///android_asset/image/head" + (index + 1) + ".png";
		// From here share no longer points at Pref_First; initView resets it.
		share = getSharedPreferences(Preference.User_Id, Activity.MODE_PRIVATE);
		share.edit().putString(Preference.User_Id, m_szUniqueID).commit();
		share = getSharedPreferences(Preference.User_Name, Activity.MODE_PRIVATE);
		share.edit().putString(Preference.User_Name, user_name).commit();
		share = getSharedPreferences(Preference.User_Icon, Activity.MODE_PRIVATE);
		share.edit().putString(Preference.User_Icon, userIconUrl).commit();
		http.addUser(m_szUniqueID, m_szImei, user_name, userIconUrl,
				new HttpListener<String>() {

					@Override
					public void onSuccess(String result) {
						// The reward toast appears only when the response is exactly "true".
						if (result != null) {
							String str = result;
							if (!str.equals("false")) {
								boolean flag = false;
								if (str.equals("true")) {
									flag = true;
								}
								if (flag) {
									Toast.makeText(mContext, "首次安装，恭喜您获得了2金币", Toast.LENGTH_LONG).show();
									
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
