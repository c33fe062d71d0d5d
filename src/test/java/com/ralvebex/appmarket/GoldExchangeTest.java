/*
 * Exercises gold exchange end to end under Robolectric. A fresh user is registered through Splash
 * and credited with gold by calling the reward endpoint directly. The UI is then driven from Main
 * through My info to the prize list, the prize details, the order page, the address manager and My
 * prizes. Each screen is reached by taking the next started intent with follow or controller, so
 * steps must run in the order the app starts activities. Server state is seeded and read over
 * plain HTTP by stand, and view helpers look views up from an activity's decor view.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.follow;
import static com.ralvebex.appmarket.AppTestSupport.server;
import static com.ralvebex.appmarket.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.ui.activity.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gold exchange, the order, my prizes, and the delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class GoldExchangeTest {

	/**
	 * Shared by the system-service shadows and the started-activity checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshInstall() throws Exception {
		// Each test registers its own user through Splash and waits for the first-install reward
		// toast, so it needs a fresh process and granted permissions first.
		AppTestSupport.newProcess();
		AppTestSupport.grantPermissions();
	}

	@Test
	public void exchangeOrdersWithTheDefaultAddressAndShowsMyPrizes() throws Exception {
		String user = register("860000000000141");
		// First install gives 2. Each spin wins 60 and costs 2, so each spin adds 58: 2 + 2 × 58 =
		// 118.
		win(user, 2); // 2 + 2 × 58 = 118 gold
		// Address parts are sent joined by "|" and come back on screen concatenated with no
		// separator, as checked on the order page.
		stand("/web/deliveryAddressServlet/addDeliveryAddress", "userID=" + user
				+ "&deliveryName=Zhang&deliveryphone=13800000001&address=GD|SZ|NS|Road 1&defaultAddress=0");
		// Only this second address is flagged default, so the order page must pick it over the
		// first one.
		stand("/web/deliveryAddressServlet/addDeliveryAddress", "userID=" + user
				+ "&deliveryName=Li&deliveryphone=13800000002&address=BJ|BJ|HD|Road 2&defaultAddress=1");
		GoldExchangeActivity exchange = openExchange();
		GoldDetailsActivity details = openPrize(exchange, "118.0");
		assertEquals("10元话费", text(details, R.id.zzzzzzzzzpoint_tv_gold_name));
		click(details, R.id.zzzzzzzzzpoint_tv_exchange);
		waitUntil("the order", () -> started(OrderDetailActivity.class));
		OrderDetailActivity order = follow(OrderDetailActivity.class);
		assertEquals("Li", text(order, R.id.zzzzzzzzzpoint_tv_username1));
		assertEquals("BJBJHDRoad 2", text(order, R.id.zzzzzzzzzpoint_tv_useraddress));
		Field money = OrderDetailActivity.class.getDeclaredField("userMoney");
		money.setAccessible(true);
		// The "+" button is refused while no balance is known, as offlineOrderRaisesNoQuantity
		// shows. So this step reads the private userMoney field by reflection until the balance
		// arrives.
		waitUntil("the balance", () -> field(money, order) != null); // a person taps "+" after it arrived
		// Quantity goes from 1 to 2: 2 × 50 = 100 gold.
		click(order, R.id.zzzzzzzzzpoint_iv_picker_add);
		assertEquals("100.0金币", text(order, R.id.zzzzzzzzzpoint_tv_totalGolds));
		// At quantity 3 the cost would be 150 > 118, so it is refused with a toast and the number
		// stays at 2.
		click(order, R.id.zzzzzzzzzpoint_iv_picker_add); // 3 × 50 > 118
		assertEquals("金币不足！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(order, R.id.zzzzzzzzzpoint_tv_picker_number));
		// While the server is down the commit must fail with a toast and leave the order page open
		// for a retry. The finally block brings the server back up even when an assertion fails,
		// so the retry and later tests can reach it.
		server().setDown(true); // the order does not reach the server
		try {
			click(order, R.id.zzzzzzzzzpoint_tv_commit);
			waitUntil("the refusal", () -> "兑换失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(order.isFinishing());
		} finally {
			server().setDown(false);
		}
		// The retry goes through, and the balance drops from 118 − 100 to the 18 checked below.
		click(order, R.id.zzzzzzzzzpoint_tv_commit);
		waitUntil("the order placed", () -> "兑换成功,消费金币100.0".equals(ShadowToast.getTextOfLatestToast()));
		// A successful order opens My prizes. Its first row shows the prize, the quantity 2 and
		// the review marker of an order not yet shipped.
		View row = firstRow(follow(MyGoldActivity.class), R.id.zzzzzzzzzpoint_lv_my_gold);
		assertEquals("10元话费", text(row, R.id.zzzzzzzzzpoint_tv_gold_name));
		assertEquals("2", text(row, R.id.zzzzzzzzzpoint_tv_conout));
		assertTrue(row.findViewById(R.id.zzzzzzzzzpoint_tv_review).isShown());
		assertTrue(stand("/web/userMoneyServlet/UserMoneySelect", "userID=" + user).contains("\"totalMoney\":18.0"));

		// After shipping, the reopened list drops the review marker, and the logistics dialog
		// shows the carrier and tracking number just set.
		server().ship(user, "SF Express", "SF1001"); // the back office ships it
		click(exchange, R.id.zzzzzzzzzpoint_ll_my_prize);
		row = firstRow(follow(MyGoldActivity.class), R.id.zzzzzzzzzpoint_lv_my_gold);
		assertFalse(row.findViewById(R.id.zzzzzzzzzpoint_tv_review).isShown());
		click(row, R.id.zzzzzzzzzpoint_tv_logistics_information);
		// The dialog's views are read from its window's decor view, because it is not part of any
		// activity layout.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // GoldLogisticsInfoDialog
		assertEquals("SF Express", text(dialog, R.id.zzzzzzzzzpoint_tv_expressName));
		assertEquals("SF1001", text(dialog, R.id.zzzzzzzzzpoint_tv_expressIdentifier));
	}

	@Test
	public void tooLittleGoldIsRefused() throws Exception {
		// A balance of 2 is below the 50-gold price, so the details screen shows a toast and
		// starts MyTaskActivity instead of the order.
		register("860000000000142"); // the 2 gold of the first install
		GoldDetailsActivity details = openPrize(openExchange(), "2.0");
		click(details, R.id.zzzzzzzzzpoint_tv_exchange);
		assertEquals("金币不足，请先做任务！", ShadowToast.getTextOfLatestToast());
		assertTrue(started(MyTaskActivity.class));
	}

	@Test
	public void offlineOrderRaisesNoQuantity() {
		// With no active network the balance is never fetched. The order page is then built
		// directly with an Award priced at 50, and "+" is refused, so the quantity stays at 1.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Award award = new Award();
		award.setAwardName("10元话费");
		award.setAwardPrice(50);
		OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class).putExtra("award", award)).setup().get();
		click(order, R.id.zzzzzzzzzpoint_iv_picker_add); // no balance known
		assertEquals("金币不足！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(order, R.id.zzzzzzzzzpoint_tv_picker_number));
	}

	@Test
	public void withoutAddressTheManagerAddsEditsAndDeletes() throws Exception {
		// One spin gives 2 + 58 = 60 gold, which is enough for the prize but leaves the user with
		// no address.
		win(register("860000000000151"), 1);
		GoldDetailsActivity details = openPrize(openExchange(), "60.0");
		// A user without addresses is sent to the address manager instead of the order page.
		click(details, R.id.zzzzzzzzzpoint_tv_exchange);
		waitUntil("the address manager", () -> started(AddressManagerActivity.class));
		AddressManagerActivity manager = follow(AddressManagerActivity.class);
		// The add button being shown marks the empty list.
		waitUntil("the empty list", () -> manager.findViewById(R.id.zzzzzzzzzpoint_tv_add_address).isShown());
		click(manager, R.id.zzzzzzzzzpoint_tv_add_address);

		AddAddressActivity add = follow(AddAddressActivity.class);
		fill(add, "Wang", "13900000003", "ZJ", "HZ", "XH", "Lake 3");
		((CheckBox) add.findViewById(R.id.zzzzzzzzzpoint_cb_default_address)).setChecked(true);
		click(add, R.id.zzzzzzzzzpoint_tv_save_address);
		// The manager is built from the next started intent and its controller is kept. The test
		// can then stop it while the editor is in front and restart it afterwards, as the real
		// lifecycle would, and the list is expected to reload on resume.
		ActivityController<AddressManagerActivity> list = controller(AddressManagerActivity.class);
		View row = firstRow(list.get(), R.id.zzzzzzzzzpoint_lv_address);
		assertEquals("Wang", text(row, R.id.zzzzzzzzzpoint_tv_username));
		assertEquals("ZJHZXHLake 3", text(row, R.id.zzzzzzzzzpoint_tv_detail_address));
		assertTrue(row.findViewById(R.id.zzzzzzzzzpoint_ll_isDefault).isShown());

		click(row, R.id.zzzzzzzzzpoint_tv_address_edit);
		list.pause().stop();
		AddAddressActivity edit = follow(AddAddressActivity.class);
		assertEquals("Lake 3", text(edit, R.id.zzzzzzzzzpoint_et_detail_address));
		fill(edit, "Wang Wu", "13900000003", "ZJ", "HZ", "XH", "Lake 4");
		((CheckBox) edit.findViewById(R.id.zzzzzzzzzpoint_cb_default_address)).setChecked(false);
		click(edit, R.id.zzzzzzzzzpoint_tv_save_address);
		// Saving finishes the editor, so control returns to the restarted list.
		assertTrue(edit.isFinishing());
		list.restart().resume();
		waitUntil("the edited address", () -> "Wang Wu".equals(text(firstRow(list.get(), R.id.zzzzzzzzzpoint_lv_address), R.id.zzzzzzzzzpoint_tv_username)));
		row = firstRow(list.get(), R.id.zzzzzzzzzpoint_lv_address);
		assertEquals("ZJHZXHLake 4", text(row, R.id.zzzzzzzzzpoint_tv_detail_address));
		// Unchecking default on save removes the default marker from the row.
		assertFalse(row.findViewById(R.id.zzzzzzzzzpoint_ll_isDefault).isShown());

		click(row, R.id.zzzzzzzzzpoint_tv_address_edit);
		list.pause().stop();
		AddAddressActivity delete = follow(AddAddressActivity.class);
		click(delete, R.id.zzzzzzzzzpoint_tv_delete_address);
		// Deleting also finishes the editor, and the restarted list must show the empty state
		// again.
		assertTrue(delete.isFinishing());
		list.restart().resume();
		waitUntil("the emptied list", () -> list.get().findViewById(R.id.zzzzzzzzzpoint_tv_add_address).isShown());
		// Drops any intents still queued, so the check below only sees what the back press starts.
		shadowOf(app).clearNextStartedActivities();
		// Back on an empty list shows a toast and must not go on to the order page.
		list.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back with no address left
		assertEquals("还未添加地址", ShadowToast.getTextOfLatestToast());
		assertFalse(started(OrderDetailActivity.class));
	}

	// ---- the way there: first install through Splash (addUser), then Main's head icon and My info ----

	private String register(String imei) {
		// The device id feeds the user id, which this test builds itself as "POINTUSER" plus the
		// IMEI and uses for every server call.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Launches through the manifest's launcher intent, so Splash runs as on a real first start
		// and triggers the first-install reward.
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		waitUntil("the first-install gold", () -> "首次安装，恭喜您获得了2金币".equals(ShadowToast.getTextOfLatestToast()));
		return "POINTUSER" + imei;
	}

	private GoldExchangeActivity openExchange() {
		// Guide shows its go button only after a while, so the test polls for it to be non-null
		// and VISIBLE before clicking.
		GuideActivity guide = follow(GuideActivity.class);
		waitUntil("the guide's go", () -> guide.findViewById(R.id.zzzzzzzzzpoint_txt_go) != null
				&& guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).getVisibility() == View.VISIBLE);
		click(guide, R.id.zzzzzzzzzpoint_txt_go);
		click(follow(MainActivity.class), R.id.zzzzzzzzzpoint_iv_mine_info);
		click(follow(MyInfoActivity.class), R.id.zzzzzzzzzpoint_ll_gold_exchange);
		return follow(GoldExchangeActivity.class);
	}

	private GoldDetailsActivity openPrize(GoldExchangeActivity exchange, String balance) {
		ListView prizes = exchange.findViewById(R.id.zzzzzzzzzpoint_lv_exchange);
		// Waits for all 5 prizes and for the balance text to equal the expected string exactly,
		// for example "118.0", before picking row 0.
		waitUntil("prizes and balance", () -> prizes.getCount() == 5 && balance.equals(text(exchange, R.id.zzzzzzzzzpoint_tv_userMoney)));
		shadowOf(prizes).performItemClick(0); // 10元话费, 50 gold
		GoldDetailsActivity details = follow(GoldDetailsActivity.class);
		// The details screen loads the balance again, so the test waits until it shows the same
		// value.
		waitUntil("the balance", () -> balance.equals(text(details, R.id.zzzzzzzzzpoint_tv_userMoney)));
		return details;
	}

	/** Lottery wins of 60 gold, 2 a spin, at the stand-in's reward endpoint. */
	private static void win(String user, int spins) throws IOException {
		// Each request is one DRAWAWARDS operation with a 60-gold win.
		for (int i = 0; i < spins; i++)
			stand("/web/awardsOperationServlet/AwardsOperation", "UserID=" + user + "&Operation=DRAWAWARDS&DrawMoney=60");
	}

	private static String stand(String path, String query) throws IOException {
		// Only spaces and "|" are percent-encoded, so query values must not contain other reserved
		// characters such as "&" or "=".
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path + "?" + query.replace(" ", "%20").replace("|", "%7C")).openConnection();
		// Any status other than 200 fails the test. The body is read in full as UTF-8 and
		// returned.
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private <T extends Activity> ActivityController<T> controller(Class<T> expected) {
		// Consumes the next started intent, checks it targets the expected class, and sets up a
		// real activity from it.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup();
	}

	private boolean started(Class<?> expected) {
		// Peeks without consuming, so a later follow or controller call can still take the same
		// intent.
		Intent next = shadowOf(app).peekNextStartedActivity();
		return next != null && expected.getName().equals(next.getComponent().getClassName());
	}

	/**
	 * The caller must already have made the field accessible. An IllegalAccessException is turned
	 * into a test failure.
	 */
	private static Object field(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static View firstRow(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		// Waits until the list is on screen with at least one child, because rows arrive
		// asynchronously. Child 0 is the first visible row.
		waitUntil("a row", () -> list.isShown() && list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static void fill(Activity a, String... values) {
		// Values map by position to name, phone, province, city, district and detail address.
		// Fewer than six values throw ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.zzzzzzzzzpoint_et_delivery_name, R.id.zzzzzzzzzpoint_et_delivery_phone, R.id.zzzzzzzzzpoint_et_province,
				R.id.zzzzzzzzzpoint_et_city, R.id.zzzzzzzzzpoint_et_district, R.id.zzzzzzzzzpoint_et_detail_address };
		for (int i = 0; i < ids.length; i++)
			((TextView) a.findViewById(ids[i])).setText(values[i]);
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static void click(View root, int id) {
		// performClick returns true only if a click listener ran, so a view without a handler
		// fails here.
		assertTrue(root.findViewById(id).performClick());
		waitUntil("the click", () -> true);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		// The id must name a TextView, or the cast fails.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
