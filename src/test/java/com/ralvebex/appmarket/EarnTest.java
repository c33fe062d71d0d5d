/*
 * Drives the Earn tab of MainActivity under Robolectric and checks its trial-app list against the
 * server. Each test first registers fake packages with the shadow PackageManager, then opens the
 * tab. It checks that the tab lists trial apps with their gold and minutes, that installed apps
 * are left out, and that the server then marks those apps as fulfilled for this user. Starting
 * Main, switching tabs, reading texts, scrolling and polling all go through BrowseTest's static
 * helpers.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.BrowseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.ralvebex.appmarket.ui.activity.CractkGameActivity;
import com.ralvebex.appmarket.ui.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Earn tab's trial apps; installed ones are reported on the first visit and hidden. */
@RunWith(RobolectricTestRunner.class)
public class EarnTest {

	/**
	 * Each name becomes a PackageInfo that carries only a package name, so a lookup by name sees
	 * the package as installed.
	 */
	static void install(String... packages) {
		for (String p : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = p;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
	}

	/** The stand-in's trial-task state of this user for an app. */
	static boolean fulfilled(int appID) {
		try {
			// Matches a raw JSON fragment of the full type-7 app list, so the field order and the
			// price 3 and time 180 values must match the server's output exactly. If any of them
			// differ, the app reads as not fulfilled.
			return get("/web/appServlet/getAppListAll?packageKey=null&firstAppTypeID=7&userID=" + userId())
					.contains("\"appID\":" + appID + ",\"appTaskPrice\":3,\"taskTime\":180,\"taskFulfil\":1");
		} catch (Exception e) {
			// A failed request surfaces as an AssertionError, so the test fails at this point.
			throw new AssertionError(e);
		}
	}

	@Test
	public void earnTabListsTrialAppsWithGoldAndMinutesAndReportsInstalledOnes() {
		MainActivity main = startMain();
		// Installs before the tab opens, so the installed state is already there when the list
		// first loads.
		install("com.example.goldwar", "com.example.bubble"); // 金币大作战, app 121, on page 1; 泡泡龙, app 128, on page 2
		View earn = tab(main, "赚钱", CractkGameActivity.class);
		waitFor("the trial apps", () -> texts(earn).contains("答题王"));
		assertTrue(texts(earn).containsAll(List.of("试玩赚金币", "从这里启动试玩2分钟,就奖励2金币", "试玩")));
		assertFalse(texts(earn).contains("金币大作战"));
		waitFor("the report of the installed app", () -> fulfilled(121));
		// Page 2 is reached only by scrolling the list to its end, and the helper is expected to
		// return 4 here.
		assertEquals(4, scrollToBottom(earn, R.id.zzzzzzzzzpoint_lv_money_apps));
		assertTrue(texts(earn).containsAll(List.of("高额奖励", "贪吃蛇", "从这里启动试玩5分钟,就奖励5金币")));
		assertFalse(texts(earn).contains("泡泡龙"));
		waitFor("the report of the installed app on page 2", () -> fulfilled(128));

		// The details open in a PopupWindow, which is found through the shadow application's
		// latest popup and not through the activity.
		earn.findViewById(R.id.zzzzzzzzzpoint_rl_info).performClick();
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		waitFor("the trial app's details", () -> texts(detail.getContentView()).contains("答题闯关赢金币"));
		assertTrue(texts(detail.getContentView()).contains("试玩"));
		detail.getContentView().findViewById(R.id.zzzzzzzzzpoint_iv_close).performClick();
	}

	@Test
	public void earnTabShowsTheNoTaskPanelWhenNothingIsLeft() {
		MainActivity main = startMain();
		// With both apps of the first section installed, no task is left. The list must be GONE
		// and the no-task panel VISIBLE.
		install("com.example.goldwar", "com.example.dati"); // the first section's two apps
		View earn = tab(main, "赚钱", CractkGameActivity.class);
		waitFor("the no-task panel", () -> earn.findViewById(R.id.zzzzzzzzzpoint_rl_notice_notask).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, earn.findViewById(R.id.zzzzzzzzzpoint_lv_money_apps).getVisibility());
		waitFor("the report of the installed apps", () -> fulfilled(121));
	}
}
