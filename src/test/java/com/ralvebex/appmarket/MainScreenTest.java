/*
 * Drives a returning user's main screen through Robolectric. setUp marks the first-run preference
 * as done, runs SplashActivity, and keeps the MainActivity it starts for every test. The tests
 * check three things: the four pager tabs and their links to search and my info, the update dialog
 * shown on first entry and the download it opens, and the two-press back exit. newProcess and
 * newDevice run before the preference is written and before Splash is built, because Splash reads
 * that preference while it sets up.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.follow;
import static com.ralvebex.appmarket.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.MyInfoActivity;
import com.ralvebex.appmarket.ui.activity.SearchActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen as Splash and the Guide open it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
		AppTestSupport.newDevice();
		// a returning user: Splash opens Main
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.Pref_First, 0).edit().putBoolean(Preference.First_Index, true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		main = follow(MainActivity.class);
	}

	@Test
	public void fourTabsSearchAndMyInfo() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.zzzzzzzzzpoint_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// The tabs view keeps its labels inside one inner group, so the labels are the children of
		// getChildAt(0), in the order of Constants.Module.titles.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.zzzzzzzzzpoint_tabs)).getChildAt(0);
		for (int i = 0; i < 4; i++) {
			assertEquals(Constants.Module.titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// Clicking the third label (index 2) must move the pager to page 2. The search box and the
		// head icon then each start their own activity, which follow takes up.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.zzzzzzzzzpoint_et_search).performClick();
		follow(SearchActivity.class);
		main.findViewById(R.id.zzzzzzzzzpoint_iv_mine_info).performClick();
		follow(MyInfoActivity.class);
	}

	@Test
	public void firstEntryOffersTheNewerVersion() {
		// The dialog arrives after Main is up, so the test waits for it instead of reading it at
		// once. Its title reads "new version found 1.1".
		waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so the view intent has been
		// started before it is read. Its data must be the server's base URL plus /apk/100.apk.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fetch.getAction());
		assertEquals(AppTestSupport.server().baseUrl() + "/apk/100.apk", fetch.getDataString());
	}

	@Test
	public void backTwiceExits() {
		// onKeyDown is called directly, not dispatched. The first back press only toasts "press
		// again to exit" and leaves Main open; the second, right after, finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
