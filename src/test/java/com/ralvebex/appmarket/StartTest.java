/*
 * Checks where the launch leads. A first run through SplashActivity registers the user, grants 2
 * gold and goes through GuideActivity to Main. A returning user goes straight to Main, even when
 * the server stops answering after the switch is read, but a closed switch sends them through the
 * Guide again. With no network, Main shows a refresh popup that restarts Splash once the network
 * is back. Each test starts with the server's switch open, and tearDown opens it again after the
 * test that closes it.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.follow;
import static com.ralvebex.appmarket.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;

import com.ralvebex.appmarket.entity.Switcher;
import com.ralvebex.appmarket.ui.activity.GuideActivity;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.utils.constants.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Launch, first run, guide, returning user, switch and offline. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppTestSupport.newProcess().setSwitch(true);
		AppTestSupport.newDevice();
	}

	@After
	public void tearDown() {
		AppTestSupport.server().setSwitch(true);
	}

	/**
	 * First_Index true plus a stored User_Id make a returning user here. The first-run test writes
	 * neither, so it must register its own POINTUSER id.
	 */
	private void returningUser() {
		context.getSharedPreferences(Preference.Pref_First, 0).edit().putBoolean(Preference.First_Index, true).commit();
		context.getSharedPreferences(Preference.User_Id, 0).edit().putString(Preference.User_Id, "POINTUSERRETURNING").commit();
	}

	@Test
	public void firstRunRegistersAndGuidesToMain() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		GuideActivity guide = follow(GuideActivity.class);
		// The toast "first install, you got 2 gold" comes after an asynchronous registration. Once
		// go is visible, the Recommend data must already be in
		// SplashActivity.recommendAppTypeViews.
		waitUntil("the +2 gold toast", () -> "首次安装，恭喜您获得了2金币".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(context.getSharedPreferences(Preference.User_Id, 0).getString(Preference.User_Id, "").startsWith("POINTUSER"));
		waitUntil("the Recommend data", () -> guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).getVisibility() == View.VISIBLE);
		assertTrue(SplashActivity.recommendAppTypeViews.size() > 0);
		guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).performClick();
		// Main is started with the extra Tag set to first, and Guide finishes behind it.
		assertEquals("first", follow(MainActivity.class).getIntent().getStringExtra("Tag"));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void returningUserGoesStraightToMain() {
		returningUser();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("first", follow(MainActivity.class).getIntent().getStringExtra("Tag"));
	}

	@Test
	public void returningUserGoesToMainWhenItsDataFails() {
		returningUser();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waiting until Switcher's static switcher is set means the switch has been read, so
		// taking the server down now fails only the later data requests. The finally brings the
		// server back even if follow fails, since tearDown restores only the switch.
		waitUntil("the switch file", () -> ReflectionHelpers.getStaticField(Switcher.class, "switcher") != null);
		AppTestSupport.server().setDown(true);
		try {
			follow(MainActivity.class);
		} finally {
			AppTestSupport.server().setDown(false);
		}
	}

	@Test
	public void closedSwitchRunsTheGuideAgain() {
		AppTestSupport.server().setSwitch(false);
		returningUser();
		Robolectric.buildActivity(SplashActivity.class).setup();
		follow(GuideActivity.class);
	}

	@Test
	public void offlineShowsToastThenMainWithRefresh() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back later, and null makes the app see
		// no connection.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		MainActivity main = follow(MainActivity.class);
		// Main shows its refresh popup from onWindowFocusChanged, so the test calls it by hand.
		main.onWindowFocusChanged(true);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View refresh = popup.getContentView().findViewById(R.id.zzzzzzzzzpoint_refresh);
		// A refresh while offline leaves the popup up. Once the network is back, refresh starts
		// Splash again and finishes Main.
		refresh.performClick();
		assertTrue("still offline: the popup again", popup.isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);
		refresh.performClick();
		follow(SplashActivity.class);
		assertTrue(main.isFinishing());
	}
}
