/*
 * Robolectric tests of the browse screens against the local MarketServer. startMain runs a first
 * launch on a new device from Splash through Guide into Main. tab picks a page, and views/texts
 * flatten its visible tree so assertions can look for strings. scrollToBottom drives
 * BorderScrollView paging and counts sections. get reads the server's state directly, and waitFor
 * lets delayed posts run while waiting.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvebex.appmarket.ui.activity.*;
import com.ralvebex.appmarket.ui.view.BorderScrollView;
import com.ralvebex.appmarket.utils.constants.Preference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Recommend, Games and Apps tabs with paging, and the app detail popup. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/** Launcher, Splash, Guide, "go": a first run on a device of its own, so a user of its own. */
	static MainActivity startMain() {
		// A new process and a new device come first, so the launch below is a first run and Guide
		// appears.
		AppTestSupport.newProcess();
		AppTestSupport.newDevice();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent starts Splash the way tapping the app icon would.
		Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		// peek leaves the intent in place for follow to consume.
		waitFor("the guide", () -> shadowOf(app).peekNextStartedActivity() != null);
		GuideActivity guide = AppTestSupport.follow(GuideActivity.class);
		waitFor("the recommend data", () -> guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).getVisibility() == View.VISIBLE);
		guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).performClick();
		return AppTestSupport.follow(MainActivity.class);
	}

	/** waitUntil with the clock moving, so delayed posts run. */
	static void waitFor(String what, BooleanSupplier condition) {
		AppTestSupport.waitUntil(what, () -> {
			// Moves the looper clock 20 ms on every poll, so postDelayed work falls due as the
			// wait goes on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** Taps the tab titled so and returns its page. */
	static View tab(MainActivity main, String title, Class<? extends Fragment> page) {
		// Clicks every TextView in the tab strip whose text equals the title.
		for (View t : views(main.findViewById(R.id.zzzzzzzzzpoint_tabs)))
			if (t instanceof TextView && title.equals(((TextView) t).getText().toString())) t.performClick();
		// Returns the view of the first attached fragment of that class; when none is attached,
		// the AssertionError names the class.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (page.isInstance(f)) return f.getView();
		throw new AssertionError(page);
	}

	static List<View> views(View v) {
		List<View> all = new ArrayList<>();
		all.add(v);
		// The view itself is always listed, but children are visited only inside a visible
		// ViewGroup, so the contents of hidden containers are left out.
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	static List<String> texts(View v) {
		List<String> all = new ArrayList<>();
		for (View t : views(v))
			if (t instanceof TextView) all.add(((TextView) t).getText().toString());
		return all;
	}

	/** Sections in the tab's list, once a scroll to the bottom of its BorderScrollView is done with. */
	static int scrollToBottom(View page, int list) {
		BorderScrollView sv = page.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView);
		ListView lv = page.findViewById(list);
		// Scrolling by the child's full height reaches the bottom. A scrollTo to an unchanged
		// position does nothing, so a caller already at the bottom must scroll up first.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		// Done when the triggered load is over, or the footer is gone after the last page, and no
		// layout is pending, so newly added rows are laid out before counting.
		waitFor("the page", () -> (!sv.isLoading || lv.getFooterViewsCount() == 0) && !page.getRootView().isLayoutRequested());
		// A ListView with footers counts them in its adapter, so they are subtracted to count
		// sections only.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** The stand-in's answer, gunzipped (GBK) where it came so. */
	static String get(String path) throws Exception {
		try (InputStream in = new URL(AppTestSupport.server().baseUrl() + path).openStream()) {
			byte[] b = in.readAllBytes();
			// 0x1f 0x8b are the gzip magic bytes. Gzipped bodies are decoded as GBK and all others
			// as UTF-8.
			return b.length > 1 && b[0] == 0x1f && b[1] == (byte) 0x8b
					? new String(new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes(), Charset.forName("GBK")) : new String(b, "UTF-8");
		}
	}

	static String userId() {
		// The user id the app saved in its preferences, or empty when none is stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences(Preference.User_Id, 0).getString(Preference.User_Id, "");
	}

	@Test
	public void recommendTabShowsBannerAndGridOrListSectionsAndPagesToTheLast() {
		MainActivity main = startMain();
		View page = tab(main, "推荐", RecommendActivity.class);
		waitFor("the banner", () -> texts(page).contains("好友聊天，语音视频"));
		assertEquals("微聊", ((TextView) page.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_name)).getText());
		assertEquals("下载", ((TextView) page.findViewById(R.id.zzzzzzzzzpoint_tv_download)).getText());
		ListView lv = page.findViewById(R.id.zzzzzzzzzpoint_lv_app_type);
		// secondDisplay 0: grid; 1: list
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.zzzzzzzzzpoint_gv_apps).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.zzzzzzzzzpoint_gv_apps).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.zzzzzzzzzpoint_lv_apps).getVisibility());
		// The first scroll fetches page 2, bringing the section count to 4.
		assertEquals(4, scrollToBottom(page, R.id.zzzzzzzzzpoint_lv_app_type));
		assertTrue(texts(page).containsAll(List.of("热门应用", "人气游戏")));
		assertEquals(5, scrollToBottom(page, R.id.zzzzzzzzzpoint_lv_app_type)); // page 3 of 3: the footer goes
		assertEquals(0, lv.getFooterViewsCount());
		// The fifth section comes from the last page and shows the app with the reward button
		// text.
		View last = lv.getChildAt(4);
		assertTrue(texts(last).containsAll(List.of("有奖下载", "手机管家")));
		assertEquals("有奖下载", ((TextView) last.findViewById(R.id.zzzzzzzzzpoint_btn_download)).getText());
		// A scroll after the last page must add no sections and show no toast.
		int toasts = ShadowToast.shownToastCount();
		assertEquals(5, scrollToBottom(page, R.id.zzzzzzzzzpoint_lv_app_type));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/**
	 * Each tab loads its own data set. A page requested while the server is down shows a toast,
	 * and the same page is requested again on a later scroll.
	 */
	@Test
	public void gamesAndAppsTabsLoadTheirOwnTypeAndAFailedPageToasts() {
		MainActivity main = startMain();
		View games = tab(main, "分类", NewGameActivity.class);
		waitFor("the games tab", () -> texts(games).contains("热门游戏"));
		assertEquals("开心消消乐", ((TextView) games.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_name)).getText());
		assertEquals(4, scrollToBottom(games, R.id.zzzzzzzzzpoint_lv_app_type));
		assertTrue(texts(games).containsAll(List.of("动作冒险", "棋牌桌游")));
		View apps = tab(main, "应用", ApplicationActivity.class);
		waitFor("the apps tab", () -> texts(apps).contains("装机必备"));
		assertEquals("外卖到家", ((TextView) apps.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_name)).getText());
		// While the server is down the next page fails: the section count stays at 2 and the
		// network toast shows.
		AppTestSupport.server().setDown(true);
		try {
			assertEquals(2, scrollToBottom(apps, R.id.zzzzzzzzzpoint_lv_app_type));
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally, so a failed assertion can't leave the shared server down for
			// later tests.
			AppTestSupport.server().setDown(false);
		}
		// Back to the top first, so the next scroll to the bottom changes the position and
		// triggers a load.
		apps.findViewById(R.id.zzzzzzzzzpoint_main_mScrollView).scrollTo(0, 0);
		assertEquals(4, scrollToBottom(apps, R.id.zzzzzzzzzpoint_lv_app_type)); // the failed page is asked for again
		assertTrue(texts(apps).contains("实用工具"));
	}

	/**
	 * The details popup opened from the banner and from a row. Checks its tags, its links to
	 * versions, full info, comments and screenshots, and a browse reward that toasts only for the
	 * first browse of the day.
	 */
	@Test
	public void detailPopupFromBannerAndRowWithItsButtonsAndTheBrowseRewardOnceADay() throws Exception {
		MainActivity main = startMain();
		View page = tab(main, "推荐", RecommendActivity.class);
		waitFor("the banner", () -> texts(page).contains("好友聊天，语音视频"));
		Application app = RuntimeEnvironment.getApplication();
		page.findViewById(R.id.zzzzzzzzzpoint_iv_ad_bg).performClick();
		// The latest popup window is the one the click just showed.
		PopupWindow banner = shadowOf(app).getLatestPopupWindow();
		waitFor("the banner app's details", () -> texts(banner.getContentView()).contains("社交")); // its only tag
		assertEquals("下载", ((TextView) banner.getContentView().findViewById(R.id.zzzzzzzzzpoint_tv_download)).getText());
		banner.getContentView().findViewById(R.id.zzzzzzzzzpoint_iv_close).performClick();
		assertFalse(banner.isShowing());

		int toasts = ShadowToast.shownToastCount();
		// skip(1) taps the second view with the app icon id, in tree order.
		views(page).stream().filter(v -> v.getId() == R.id.zzzzzzzzzpoint_iv_app_icon).skip(1).findFirst().get().performClick();
		PopupWindow detail = shadowOf(app).getLatestPopupWindow();
		View v = detail.getContentView();
		waitFor("the details and comments", () -> texts(v).contains("五黑很爽") && texts(v).contains("王者对决"));
		assertTrue(texts(v).containsAll(List.of("竞技", "团战", "2.9M", "05月21日更新", "12万人安装", "下载")));
		waitFor("the browse reward", () -> ShadowToast.showedToast("已完成任意浏览页面任务金币增加1.0"));
		// The count taken before the tap grows by exactly one, the reward toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// Scrolling the details down shows a second popup, separate from the details popup,
		// carrying the app's name.
		v.findViewById(R.id.zzzzzzzzzpoint_scrollview).scrollTo(0, 400);
		PopupWindow top = shadowOf(app).getLatestPopupWindow();
		assertNotSame(detail, top);
		assertTrue(top.isShowing() && texts(top.getContentView()).contains("王者对决"));

		v.findViewById(R.id.zzzzzzzzzpoint_tv_versionhistory).performClick();
		// Each link starts its own activity; follow checks the class and builds the activity.
		View versions = AppTestSupport.follow(VersionHistoryActivity.class).getWindow().getDecorView();
		assertTrue(texts(versions).containsAll(List.of("王者对决", "1.12", "2016.05.21")));
		v.findViewById(R.id.zzzzzzzzzpoint_rl_showallinfo).performClick();
		assertTrue(texts(AppTestSupport.follow(AppDetailActivity.class).getWindow().getDecorView()).contains("王者对决"));
		v.findViewById(R.id.zzzzzzzzzpoint_edt_comments).performClick();
		AppTestSupport.follow(CommentsActivity.class);
		v.findViewById(R.id.zzzzzzzzzpoint_iv_apppic2).performClick();
		ShowAppPicActivity pics = AppTestSupport.follow(ShowAppPicActivity.class);
		// Tapping the second screenshot opens the viewer at that shot: 2 of 5.
		assertEquals("2/5", ((TextView) pics.findViewById(R.id.zzzzzzzzzpoint_tv_picindex)).getText());
		ViewPager pager = pics.findViewById(R.id.zzzzzzzzzpoint_vp_apppic);
		// Item index 2 is the third screenshot.
		pager.setCurrentItem(2);
		waitFor("the third screenshot", () -> "3/5".contentEquals(((TextView) pics.findViewById(R.id.zzzzzzzzzpoint_tv_picindex)).getText()));
		assertEquals(0.85f, pager.getChildAt(1).getScaleX(), 0.01f); // the page transformer on a neighbour

		v.findViewById(R.id.zzzzzzzzzpoint_iv_close).performClick();
		// Closing the details also dismisses the popup that the scroll showed.
		assertFalse(detail.isShowing() || top.isShowing());
		page.findViewById(R.id.zzzzzzzzzpoint_rl_info).performClick(); // a second browse the same day, from a list section
		PopupWindow again = shadowOf(app).getLatestPopupWindow();
		waitFor("the second details", () -> texts(again.getContentView()).contains("好歌听不停"));
		assertTrue(get("/web/awardsOperationServlet/CheckTodayTask?userID=" + userId()).endsWith("\"serialNum\":1}]")); // [2]: SEEKAPP
		// A second of wall time passes with the clock moving, so a late reward answer would
		// already have shown its toast.
		long settled = System.currentTimeMillis() + 1000;
		waitFor("the task list answer", () -> System.currentTimeMillis() > settled);
		// Still only one toast since the count was taken, so there is no second reward on the same
		// day.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// Reads this user's balance straight from the server.
		assertTrue(get("/web/userMoneyServlet/UserMoneySelect?userID=" + userId()).contains("\"totalMoney\":3.0"));
		again.getContentView().findViewById(R.id.zzzzzzzzzpoint_iv_close).performClick();
	}
}
