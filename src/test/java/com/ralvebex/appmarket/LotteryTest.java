/*
 * Tests the lottery wheel under Robolectric. @Before registers a fresh user through Splash and
 * reads its id from SharedPreferences. Each test opens LotteryActivity from My info, spins by
 * pressing start and advancing the main looper clock until a new dialog appears, then compares the
 * shown balance with the server's. The server side is read and changed through the app's own
 * IncomeDetailHttp and LetteryHttp clients, so free draws are granted without any download.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvebex.appmarket.entity.bean.LotteryName;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.activity.LotteryActivity;
import com.ralvebex.appmarket.ui.activity.LotteryCenterActivity;
import com.ralvebex.appmarket.ui.activity.MyInfoActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.dialog.LotteryDialog;
import com.ralvebex.appmarket.ui.view.dialog.NoMoneyDialog;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.LetteryHttp;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	private String userID;

	/** A first run through Splash registers a fresh user (addUser, 2 gold) and stores its id. */
	@Before
	public void register() {
		AppTestSupport.newProcess();
		AppTestSupport.newDevice();
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppTestSupport.waitUntil("addUser", () -> "首次安装，恭喜您获得了2金币".equals(ShadowToast.getTextOfLatestToast()));
		// The preference file and the key share the same name. The id is null if Splash has not
		// stored it.
		userID = app.getSharedPreferences(Preference.User_Id, 0).getString(Preference.User_Id, null);
		// Clears Splash's queued starts, so the next follow sees the lottery screen's intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void paidSpinFromMyInfoShowsPrizeBalanceTickerAndHistory() {
		LotteryActivity lottery = openLottery();
		TextView balance = lottery.findViewById(R.id.zzzzzzzzzpoint_txt_balance_money);
		// The first-install reward is the whole starting balance.
		assertEquals("2.0", balance.getText().toString());

		// the winners ticker jumps to another row every 1.2 s
		ListView names = lottery.findViewById(R.id.zzzzzzzzzpoint_lottery_list);
		List<LotteryName> data = Constants.getLotterData();
		assertEquals(data.size(), names.getAdapter().getCount());
		Set<Integer> tops = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			// Each 1.2 s step should move the ticker by one row. The first visible row must then
			// show the data at that position.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
			int top = names.getFirstVisiblePosition();
			tops.add(top);
			View row = names.getChildAt(0);
			assertEquals(data.get(top).getLottery_Telephone(), text(row, R.id.zzzzzzzzzpoint_tv_lottery_telephone));
			assertEquals(data.get(top).getLottery_Name(), text(row, R.id.zzzzzzzzzpoint_tv_lottery_name));
		}
		// At least two different top positions prove the list actually moved.
		assertTrue("ticker scrolls " + tops, tops.size() > 1);

		// a paid spin: 2 gold less, the prize more, and the stand-in holds the same balance
		double prize = spin(lottery, LotteryDialog.class);
		assertEquals(String.valueOf(prize), balance.getText().toString());
		assertStandIn(balance);

		// the draw history lists that draw with its prize
		lottery.findViewById(R.id.zzzzzzzzzpoint_txt_lottery).performClick();
		LotteryCenterActivity center = AppTestSupport.follow(LotteryCenterActivity.class);
		ListView draws = center.findViewById(R.id.zzzzzzzzzpoint_lv_lottery_center);
		AppTestSupport.waitUntil("draw history", () -> draws.getAdapter() != null);
		// Gives the list a moment on the main looper to lay out its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, draws.getChildCount());
		assertEquals(String.valueOf(prize), text(draws.getChildAt(0), R.id.zzzzzzzzzpoint_txt_lottery_money));
		assertTrue(text(draws.getChildAt(0), R.id.zzzzzzzzzpoint_txt_lottery_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void freeDrawCostsNothingAndTooLittleGoldShowsNoMoneyDialog() {
		// Granted before opening, so the screen loads one free draw and announces it with a toast.
		grantFreeDraw(104);
		LotteryActivity lottery = openLottery();
		assertEquals("亲！您有 1次免费抽奖的机会哦！", ShadowToast.getTextOfLatestToast());
		TextView balance = lottery.findViewById(R.id.zzzzzzzzzpoint_txt_balance_money);
		double prize = spin(lottery, LotteryDialog.class);
		// A free spin costs nothing, so the new balance is 2 + prize rounded by get2Double. For
		// example, a prize of 0.5 gives "2.5".
		assertEquals(String.valueOf(UtilTool.get2Double(2 + prize)), balance.getText().toString());
		assertStandIn(balance);

		// paid spins until the balance is under 2 gold
		while (Double.parseDouble(balance.getText().toString()) >= 2) {
			double before = Double.parseDouble(balance.getText().toString());
			prize = spin(lottery, LotteryDialog.class);
			// Each paid spin subtracts 2 and adds the prize. For example, 3.0 with a prize of 0.5
			// becomes 1.5.
			assertEquals(String.valueOf(UtilTool.get2Double(before + prize - 2)), balance.getText().toString());
		}
		assertStandIn(balance);
		String left = balance.getText().toString();
		// Below 2 gold a spin ends in NoMoneyDialog, and the balance stays the same.
		spin(lottery, NoMoneyDialog.class);
		assertEquals(left, balance.getText().toString());
		assertStandIn(balance);

		// under 2 gold a free draw still spins
		grantFreeDraw(109);
		lottery = openLottery();
		balance = lottery.findViewById(R.id.zzzzzzzzzpoint_txt_balance_money);
		prize = spin(lottery, LotteryDialog.class);
		// A free draw spins even with less than 2 gold, giving left + prize.
		assertEquals(String.valueOf(UtilTool.get2Double(Double.parseDouble(left) + prize)), balance.getText().toString());
		assertStandIn(balance);
	}

	/** Presses start, advances the clock through the wheel's turn and returns the prize of the dialog it ends with. */
	private static double spin(LotteryActivity lottery, Class<? extends Dialog> expected) {
		// Remembers the current dialog, so the spin's result is recognised by identity even when
		// the earlier dialog is still the latest one.
		Dialog before = ShadowDialog.getLatestDialog();
		lottery.findViewById(R.id.zzzzzzzzzpoint_zheng_start).performClick();
		AppTestSupport.waitUntil("a dialog after the spin", () -> {
			// Each poll advances the clock 500 ms so the wheel's animation can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return ShadowDialog.getLatestDialog() != before;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(expected, dialog.getClass());
		// NoMoneyDialog carries no prize, so it is dismissed and counts as 0.
		if (!(dialog instanceof LotteryDialog)) {
			dialog.dismiss();
			return 0;
		}
		// The award text ends in "元", which is stripped before parsing. For example, "1.5元" gives
		// 1.5.
		double prize = Double.parseDouble(text(dialog.getWindow().getDecorView(), R.id.zzzzzzzzzpoint_tv_award).replace("元", ""));
		dialog.findViewById(R.id.zzzzzzzzzpoint_btn_once_more).performClick();
		return prize;
	}

	/** What a finished download of a draw=1 app does (DrawDownDetails). */
	private void grantFreeDraw(int appID) {
		// A one-element array carries the callback's result out of the anonymous listener.
		String[] got = new String[1];
		new LetteryHttp().addLetteryReward(appID, userID, new HttpListener<String>() {
			@Override
			public void onSuccess(String s) {
				got[0] = s;
			}
		});
		// The server answers "1" once the reward is recorded.
		AppTestSupport.waitUntil("DrawDownDetails", () -> "1".equals(got[0]));
	}

	/** Once the spin's DRAWAWARDS has reached it, the stand-in holds the balance shown and no free draw. */
	private void assertStandIn(TextView balance) {
		// The spin's balance update reaches the server asynchronously, so the test polls until the
		// total matches the shown text and no free draw is left.
		AppTestSupport.waitUntil("stand-in balance " + balance.getText(), () -> {
			UserMoney m = serverMoney();
			return String.valueOf(m.getTotalMoney()).equals(balance.getText().toString()) && m.getDrawNumber() == 0;
		});
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private LotteryActivity openLottery() {
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.zzzzzzzzzpoint_ll_lottery_center).performClick();
		LotteryActivity lottery = AppTestSupport.follow(LotteryActivity.class);
		TextView balance = lottery.findViewById(R.id.zzzzzzzzzpoint_txt_balance_money);
		// Treats "0" as not loaded yet and waits for the real balance.
		AppTestSupport.waitUntil("balance", () -> !"0".equals(balance.getText().toString()));
		return lottery;
	}

	private UserMoney serverMoney() {
		// Every call makes a new request, so each poll sees the server's current state.
		UserMoney[] got = new UserMoney[1];
		new IncomeDetailHttp().getIncodmeDetailSum(userID, new HttpListener<UserMoney>() {
			@Override
			public void onSuccess(UserMoney u) {
				got[0] = u;
			}
		});
		AppTestSupport.waitUntil("UserMoneySelect", () -> got[0] != null);
		return got[0];
	}
}
