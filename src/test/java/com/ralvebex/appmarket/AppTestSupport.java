/*
 * Shared Robolectric helpers for the app tests. One MarketServer starts lazily, and its base URL
 * is published in the appmarket.server system property. newProcess clears the app's singletons and
 * statics so each test starts like a fresh launch. newDevice supplies a new IMEI and the
 * install-time permissions. waitUntil and follow then step a test through the screens the app
 * starts, draining the main looper while background HTTP work finishes.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.ralvebex.appmarket.entity.AssetsLoader;
import com.ralvebex.appmarket.entity.Switcher;
import com.ralvebex.appmarket.service.ApplicationAdService;
import com.ralvebex.appmarket.service.CractkGameAdService;
import com.ralvebex.appmarket.service.GoldExchangeService;
import com.ralvebex.appmarket.service.MDisplayerHelper;
import com.ralvebex.appmarket.service.MyInfoService;
import com.ralvebex.appmarket.service.NewGameAdService;
import com.ralvebex.appmarket.service.RecommendAdService;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.SearchActivity;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.database.CommonDBHelper;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.downframework.facade.DownManager;

import standin.MarketServer;

/** Starts the backend stand-in once, points the app at it, and waits on the main looper. */
public final class AppTestSupport {

	/**
	 * newProcess never clears this, so every test in the run shares one server and whatever data
	 * earlier tests left on it.
	 */
	private static MarketServer server;

	private AppTestSupport() {
	}

	/**
	 * Synchronized so that only one server starts; port 0 lets the system pick a free port.
	 */
	public static synchronized MarketServer server() {
		if (server == null) {
			server = MarketServer.start(0);
			System.setProperty("appmarket.server", server.baseUrl());
		}
		return server;
	}

	/** The permissions a targetSdk 22 app gets at install time. */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** A device of its own (IMEI) with the install-time permissions: the user id the app derives is new. */
	public static void newDevice() {
		grantPermissions();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// nanoTime makes each call's device id differ from the ids of earlier calls.
		shadowOf(tm).setDeviceId(String.valueOf(System.nanoTime()));
	}

	/**
	 * Polls the condition, running due main-looper messages and sleeping 20 ms between checks so
	 * background threads can post their results. Fails after 15 s of wall time. The looper clock
	 * is not moved here, so delayed posts stay pending.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle, so work posted by whatever made the condition true has run before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app starts an activity, then starts it as the system would. */
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent[] started = new Intent[1];
		// The array lets the lambda hand back the intent. getNextStartedActivity removes the
		// intent, so each start is followed only once.
		waitUntil("a started activity", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Intent next = started[0];
		// Class names are compared, so a start of any other screen fails here instead of being
		// built.
		assertTrue("expected a start of " + expected.getSimpleName(),
				next != null && expected.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** A new start of the app's process (a fresh install is one too): forgets the singletons and static state that the reused sandbox kept. */
	public static MarketServer newProcess() {
		MarketServer server = server(); // first: the app's classes read the setting when they load
		// Nulls each listed class's static field whose type is the class itself (its cached
		// instance), so the app has to build a fresh one.
		for (Class<?> c : new Class<?>[] {Switcher.class, AssetsLoader.class, MyInfoService.class, GoldExchangeService.class, MDisplayerHelper.class,
				RecommendAdService.class, NewGameAdService.class, ApplicationAdService.class, CractkGameAdService.class,
				AppManager.class, DownManager.class, CommonDBHelper.class})
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c)
					ReflectionHelpers.setStaticField(f, null);
		ReflectionHelpers.setStaticField(AppCache.class, "appCache", null);
		ReflectionHelpers.setStaticField(AppCache.class, "context", null);
		// Reset by hand, because these are plain static values rather than instances of their own
		// classes.
		MainActivity.index1 = 1;
		SearchActivity.index = 1;
		Constants.user_Id = null;
		return server;
	}
}
