/*
 * Takes a first-time user from Splash through Guide to Main and into MyInfoActivity. It then
 * checks the balance, the round head image, the daily sign-in and its once-a-day rule, the links
 * to other screens, the profile screen and the task tabs. myInfoFromMain gives each test a user
 * registered for its own device id. shown waits until the balance and MyInfoService's award field
 * are both loaded, since they arrive separately. MyInfoService's private fields are read and
 * cleared by reflection, so renaming award or myInfoService breaks these tests only at run time.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.follow;
import static com.ralvebex.appmarket.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.service.MyInfoService;
import com.ralvebex.appmarket.ui.activity.GuideActivity;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.MyInfoActivity;
import com.ralvebex.appmarket.ui.activity.MyTaskActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.ui.activity.UserInfoSettingActivity;
import com.ralvebex.appmarket.utils.constants.HttpUrlTable;
import com.ralvebex.appmarket.utils.constants.Preference;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My info with the daily sign-in, the profile screen, and the task tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	/** MyInfoService is a process-wide singleton: forgotten as a restarted process would. */
	private static void freshProcess() throws Exception {
		// The field is static, so both the target and the new value are null. After this, the old
		// instance and the state it held, such as award, are no longer reachable through the
		// field.
		serviceField("myInfoService").set(null, null);
	}

	private static Field serviceField(String name) throws NoSuchFieldException {
		// getDeclaredField finds fields declared on MyInfoService itself, private ones included,
		// and setAccessible lets the test read and write them.
		Field f = MyInfoService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** First run through Splash (registers the user) and Guide to Main, then Main's head icon. */
	private MyInfoActivity myInfoFromMain(String imei) {
		AppTestSupport.newProcess();
		AppTestSupport.grantPermissions();
		// The device id is set before Splash is built, since Splash registers the user while it
		// sets up. Each test passes a different id.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Guide is started asynchronously, so the test waits for a started intent before calling
		// follow.
		waitUntil("Splash to open Guide", () -> shadowOf(app).peekNextStartedActivity() != null);
		GuideActivity guide = follow(GuideActivity.class);
		// The poll waits until go is visible, the point from which clicking it leads to Main.
		waitUntil("Guide's go", () -> {
			View go = guide.findViewById(R.id.zzzzzzzzzpoint_txt_go);
			return go != null && go.getVisibility() == View.VISIBLE;
		});
		guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).performClick();
		main = follow(MainActivity.class);
		main.findViewById(R.id.zzzzzzzzzpoint_iv_mine_info).performClick();
		return shown(follow(MyInfoActivity.class));
	}

	/** The balance arrives first, the sign-in award with today's tasks after it. */
	private static MyInfoActivity shown(MyInfoActivity my) {
		waitUntil("balance and award", () -> {
			try {
				// Both must hold: the balance text has moved off "0", and the shared MyInfoService
				// holds a positive award, read by reflection. Checked reflection exceptions cannot
				// leave the lambda, so they are rethrown as AssertionError and fail the test.
				return !"0".equals(text(my, R.id.zzzzzzzzzpoint_tv_money_amount))
						&& serviceField("award").getDouble(MyInfoService.getInstance(my)) > 0;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		return my;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean signGrey(MyInfoActivity my) {
		ImageView sign = (ImageView) my.findViewById(R.id.zzzzzzzzzpoint_tv_sign);
		// getColor returns the drawable's ColorStateList. Its default colour is compared with the
		// opaque grey 0xFF9E9E9E that the sign shows once the sign-in is done.
		return ((GradientDrawable) sign.getDrawable()).getColor().getDefaultColor() == 0xFF9E9E9E;
	}

	/** Picasso hands its results over in batches after 200 ms of the (paused) clock. */
	private static boolean picassoDone(ImageView view) {
		// Each poll advances the paused main clock by 250 ms, just past the 200 ms batch. The view
		// counts as loaded once its drawable is a BitmapDrawable, and waitUntil repeats the poll
		// until then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		return view.getDrawable() instanceof BitmapDrawable;
	}

	/** The award request runs beside the next reads; wait until the stand-in has booked it. */
	private void signBooked() {
		// The user id comes from the preferences written at registration. The server's income sum
		// for that id reaches 4.0 once the sign-in award is booked: 2.0 first-run gold plus 2.0
		// from signing.
		String url = HttpUrlTable.Income.IncomeDetailSumUrl + "?userID="
				+ app.getSharedPreferences(Preference.User_Id, 0).getString(Preference.User_Id, "");
		waitUntil("the sign-in booked", () -> {
			try (InputStream in = new URL(url).openStream()) {
				// The body is read with plain java.net. An IOException fails the test at once
				// instead of being retried.
				return new String(in.readAllBytes(), "UTF-8").contains("4.0");
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
	}

	private String startedClass() {
		// getNextStartedActivity removes the intent it returns, so each call reads the following
		// one. getShortClassName gives the class relative to the app package, such as
		// .ui.activity.LotteryActivity.
		return shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void myInfoShowsUserSignsOnceAndLinks() {
		MyInfoActivity my = myInfoFromMain("860000000000101");
		String name = app.getSharedPreferences(Preference.User_Name, 0).getString(Preference.User_Name, "");
		// Registration names the user with a leading U, and the same name must show on My info.
		assertTrue(name.startsWith("U"));
		assertEquals(name, text(my, R.id.zzzzzzzzzpoint_tv_user_name));
		assertEquals("2.0", text(my, R.id.zzzzzzzzzpoint_tv_money_amount)); // the first-run gold
		ImageView head = (ImageView) my.findViewById(R.id.zzzzzzzzzpoint_iv_userhead);
		waitUntil("Picasso's round head", () -> picassoDone(head));
		Bitmap round = ((BitmapDrawable) head.getDrawable()).getBitmap();
		// >>> 24 keeps the alpha byte unsigned: an opaque pixel gives 0xFF, that is 255, where >>
		// 24 would give -1.
		assertEquals(0, round.getPixel(0, 0) >>> 24); // the corner is cut away, the middle kept
		assertEquals(0xFF, round.getPixel(round.getWidth() / 2, round.getHeight() / 2) >>> 24);
		assertFalse(signGrey(my));

		// The first sign-in toasts "sign-in succeeded, gold +2.0", raises the balance from 2.0 to
		// 4.0 and turns the sign grey. The second click only toasts that the sign-in task is
		// already done and leaves 4.0.
		my.findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance).performClick();
		assertEquals("签到成功金币增加2.0", ShadowToast.getTextOfLatestToast());
		assertEquals("4.0", text(my, R.id.zzzzzzzzzpoint_tv_money_amount));
		assertTrue(signGrey(my));
		my.findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance).performClick();
		assertEquals("已完成签到任务", ShadowToast.getTextOfLatestToast());
		assertEquals("4.0", text(my, R.id.zzzzzzzzzpoint_tv_money_amount));

		// links and screens are paired by index, so they must keep the same order and length. Each
		// click must start the named activity.
		int[] links = { R.id.zzzzzzzzzpoint_ll_lottery_center, R.id.zzzzzzzzzpoint_ll_gold_exchange,
				R.id.zzzzzzzzzpoint_ll_task_money, R.id.zzzzzzzzzpoint_ll_my_feedbacks };
		String[] screens = { ".ui.activity.LotteryActivity", ".ui.activity.GoldExchangeActivity",
				".ui.activity.MyTaskActivity", ".ui.activity.MyfeedbackActivity" };
		for (int i = 0; i < links.length; i++) {
			my.findViewById(links[i]).performClick();
			assertEquals(screens[i], startedClass());
		}

		// The head image opens the profile screen, which must show the same name and load the head
		// through Picasso as well.
		head.performClick();
		UserInfoSettingActivity profile = follow(UserInfoSettingActivity.class);
		assertEquals(name, text(profile, R.id.zzzzzzzzzpoint_tv_user_name));
		ImageView profileHead = (ImageView) profile.findViewById(R.id.zzzzzzzzzpoint_iv_user_head);
		waitUntil("the profile head", () -> picassoDone(profileHead));
	}

	@Test
	public void signedAlreadyTodayCreditsNothing() throws Exception {
		MyInfoActivity my = myInfoFromMain("860000000000102");
		my.findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance).performClick();
		// The award request must be booked at the server before the service is cleared, so the
		// request cannot land after the new screen reads its state.
		signBooked();
		freshProcess();
		main.findViewById(R.id.zzzzzzzzzpoint_iv_mine_info).performClick();
		MyInfoActivity again = follow(MyInfoActivity.class);
		// With the cached service gone, the grey sign can only come from the server's record, so
		// the test waits for it. A further click then credits nothing.
		waitUntil("the sign state from the stand-in", () -> signGrey(again));
		assertEquals("4.0", text(again, R.id.zzzzzzzzzpoint_tv_money_amount));
		again.findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance).performClick();
		assertEquals("已完成签到任务", ShadowToast.getTextOfLatestToast());
		assertEquals("4.0", text(again, R.id.zzzzzzzzzpoint_tv_money_amount));
	}

	@Test
	public void tasksInTwoTabsAndADoneTaskMoves() {
		MyInfoActivity my = myInfoFromMain("860000000000103");
		my.findViewById(R.id.zzzzzzzzzpoint_ll_task_money).performClick();
		// The task screen is built by hand from the started intent, not with follow, so the test
		// keeps the ActivityController and can pause, stop and restart it.
		ActivityController<MyTaskActivity> tasks = Robolectric.buildActivity(MyTaskActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		ViewPager pager = (ViewPager) tasks.get().findViewById(R.id.zzzzzzzzzpoint_pager);
		// The tabs' adapter is set once the tasks load. The titles read "today's tasks (3)" and
		// "completed tasks", the second with no count while it is empty.
		waitUntil("the task tabs", () -> pager.getAdapter() != null);
		assertEquals("今日任务(3)", pager.getAdapter().getPageTitle(0));
		assertEquals("已完成任务", pager.getAdapter().getPageTitle(1));
		ListView today = (ListView) tasks.get().findViewById(R.id.zzzzzzzzzpoint_lv_task);
		assertEquals(3, today.getAdapter().getCount());
		tasks.pause().resume(); // a dialog over it: paused, never stopped
		assertEquals(3, today.getAdapter().getCount());

		// Positions 2, 1 and 0 are the three tasks of today's list. performItemClick needs no view
		// here, only a position and an id.
		today.performItemClick(null, 2, 2); // 寻找应用: Main's Apps tab
		MainActivity apps = follow(MainActivity.class);
		assertEquals(2, ((ViewPager) apps.findViewById(R.id.zzzzzzzzzpoint_pager)).getCurrentItem());
		today.performItemClick(null, 1, 1); // 下载: Main
		assertEquals(".ui.activity.MainActivity", startedClass());

		today.performItemClick(null, 0, 0); // 签到: my info, where it is done
		// The task screen is stopped while My info signs in. Restarting and resuming it must then
		// show the new split: two tasks today and one done, the done one named 签到.
		tasks.pause().stop();
		MyInfoActivity signHere = shown(follow(MyInfoActivity.class));
		signHere.findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance).performClick();
		signBooked();
		tasks.restart().resume();
		waitUntil("the tabs again", () -> "已完成任务(1)".equals(pager.getAdapter().getPageTitle(1)));
		assertEquals("今日任务(2)", pager.getAdapter().getPageTitle(0));
		ListView done = (ListView) tasks.get().findViewById(R.id.zzzzzzzzzpoint_lv_my_task);
		assertEquals("签到", ((TaskConfig) done.getAdapter().getItem(0)).getTaskName());
	}

	@Test
	public void settingsWithNoStoredHead() {
		// The screen is built directly, without Splash or registration, so no user name is stored.
		// It must still set up, with an empty name.
		UserInfoSettingActivity profile = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
		assertEquals("", ((TextView) profile.findViewById(R.id.zzzzzzzzzpoint_tv_user_name)).getText().toString());
	}
}
