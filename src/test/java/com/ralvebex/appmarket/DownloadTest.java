/*
 * Robolectric tests of downloading, installing and opening apps. launch prepares a fresh device
 * with mounted storage and plenty of space, then starts the app on a chosen tab; start alone makes
 * a new process on the same device. Rows are found by their visible app name, and the system's
 * install is faked through the package manager shadow. The server's statistics and credits show
 * what the app reported. Several tests lock the app's AppInfo so a download holds at its first
 * progress report while they tap or inspect.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.ralvebex.appmarket.service.*;
import com.ralvebex.appmarket.ui.activity.*;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.downframework.dao.DownloadInfoDao;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new process: no download cache, database or banner services yet; none is left to later tests. */
	@After
	public void tearDown() {
		newProcess();
	}

	/** A fresh device with room to spare; the app is started on it. */
	static MainActivity launch(int tab) {
		server();
		newDevice();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Large free and available block counts, so size checks pass for every test APK.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		return start(tab);
	}

	/** In a new process, from Splash (through Guide on a first run) to Main, showing tab 0..3. */
	static MainActivity start(int tab) {
		newProcess();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitUntil("next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		// Guide is followed only when Splash started it, as on a first run.
		if (GuideActivity.class.getName().equals(shadowOf(app()).peekNextStartedActivity().getComponent().getClassName())) {
			GuideActivity guide = follow(GuideActivity.class);
			waitUntil("go", () -> guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).getVisibility() == View.VISIBLE);
			guide.findViewById(R.id.zzzzzzzzzpoint_txt_go).performClick();
		}
		MainActivity main = follow(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tabs load a moment after they are built
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.zzzzzzzzzpoint_tabs)).getChildAt(0)).getChildAt(tab).performClick();
		return main;
	}

	static String user() {
		return app().getSharedPreferences(Preference.User_Id, 0).getString(Preference.User_Id, "");
	}

	static String url(int appID) {
		// APKs are served at /apk/<id>.apk, so 117 gives ".../apk/117.apk". AppCache and the
		// database are both looked up by this URL.
		return server().baseUrl() + "/apk/" + appID + ".apk";
	}

	/** The row (list, grid or search result) showing this app name, once it is there. */
	static View row(Activity a, String name) {
		waitUntil(name, () -> find(a.getWindow().getDecorView(), name) != null);
		// Climbs from the name to the nearest ancestor holding a download button. findViewById
		// also checks the view itself, so the climb stops at the first view that is, or contains,
		// the button.
		View t = find(a.getWindow().getDecorView(), name);
		while (t.findViewById(R.id.zzzzzzzzzpoint_btn_download) == null) t = (View) t.getParent();
		return t;
	}

	static View find(View v, String name) {
		// Depth-first search that returns the first shown name view with that text; hidden copies
		// are skipped.
		if (v.getId() == R.id.zzzzzzzzzpoint_tv_app_name && v.isShown() && name.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), name);
			if (f != null) return f;
		}
		return null;
	}

	static void waitText(TextView t, String text) {
		waitUntil(text, () -> text.contentEquals(t.getText()));
	}

	/** The system's part: the installer puts the package on the device, with a launcher activity. */
	static void systemInstalls(String pkg) {
		// Registers the package together with a launcher activity for it, so a launch intent for
		// the package resolves.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/** Download from the row's button, install when the installer is handed the APK. */
	static TextView downloadAndInstall(View row, String pkg) {
		TextView btn = row.findViewById(R.id.zzzzzzzzzpoint_btn_download);
		btn.performClick();
		// The button reads 安装 once the APK is complete.
		waitText(btn, "安装");
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.zzzzzzzzzpoint_progressBar)).getProgress());
		// The APK MIME type marks the next started activity as the installer hand-off; getting it
		// also removes it.
		Intent installer = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		systemInstalls(pkg);
		waitText(btn, "启动");
		return btn;
	}

	static long stat(int motion) {
		// The count the server recorded for this app and motion code.
		return server().statistics("五子棋大师", motion);
	}

	@Test
	public void downloadInstallOpen() {
		MainActivity main = launch(1);
		long[] before = {stat(2), stat(3), stat(6)}; // downloaded, installed, handed to the installer
		TextView btn = downloadAndInstall(row(main, "五子棋大师"), "com.example.wuziqi");
		// The database record for app 117 after install: its status codes, and a saved file of the
		// served APK's 530662 bytes.
		AppInfo saved = new DownloadInfoDao(main).queryByUrl(url(117));
		assertEquals(3, saved.getDownStatus());
		assertEquals(2, saved.getAppStatus());
		assertEquals(530662, new File(saved.getApkSavedPath()).length());
		// Rewards arrive asynchronously: the PREDOWN credit once, and the installed statistic one
		// higher.
		waitUntil("rewards", () -> server().credited(user(), "PREDOWN") == 1 && stat(3) == before[1] + 1);
		assertEquals(before[0] + 1, stat(2));
		assertEquals(before[2] + 1, stat(6));
		assertTrue(ShadowToast.showedToast("已完成下载APP任务金币增加1.0"));
		assertTrue(ShadowToast.showedToast("恭喜您获得一次免费抽奖的机会！"));
		// With the app installed, the button launches its package.
		btn.performClick();
		assertEquals("com.example.wuziqi", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void uninstalledAppIsFetchedAgainAndRewardedOnce() {
		MainActivity main = launch(1);
		TextView btn = downloadAndInstall(row(main, "五子棋大师"), "com.example.wuziqi");
		waitUntil("rewards", () -> ShadowToast.showedToast("恭喜您获得一次免费抽奖的机会！"));
		long downloads = stat(2);
		// The user uninstalls the app and the APK is deleted, so the next tap must fetch it again.
		shadowOf(app().getPackageManager()).removePackage("com.example.wuziqi");
		AppInfo info = AppCache.getAppInfo(url(117));
		assertTrue(new File(info.getApkSavedPath()).delete());
		DownloadInfoDao dao = new DownloadInfoDao(main);
		synchronized (info) { // holds the download at its first progress report
			btn.performClick();
			// A downloaded size below the full 530662 shows that a new fetch began.
			waitUntil("fetching again", () -> dao.queryByUrl(url(117)).getDownloadedsize() < 530662);
			assertEquals(0, dao.queryByUrl(url(117)).getAppStatus()); // a restart now would not offer 安装
		}
		assertTrue(ShadowToast.showedToast("发现您已经卸载该应用，请重新安装"));
		waitUntil("the re-download toast", () -> ShadowToast.showedToast("安装文件不存在，尝试重新下载安装"));
		waitText(btn, "安装");
		waitUntil("draw refused", () -> ShadowToast.showedToast("您已获得过该奖励！"));
		// One more download is counted, but PREDOWN stays at one credit.
		assertEquals(downloads + 1, stat(2));
		assertEquals(1, server().credited(user(), "PREDOWN"), 0);
		// Only the new installer hand-off is left among the started activities.
		assertNotNull(shadowOf(app()).getNextStartedActivity());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * Opens search from Main, searches for the name and returns its result row.
	 */
	static View search(MainActivity main, String name) {
		main.findViewById(R.id.zzzzzzzzzpoint_et_search).performClick();
		SearchActivity search = follow(SearchActivity.class);
		((TextView) search.findViewById(R.id.zzzzzzzzzpoint_edt_search_content)).setText(name);
		search.findViewById(R.id.zzzzzzzzzpoint_iv_search).performClick();
		return row(search, name);
	}

	@Test
	public void pausedInThePopupResumesFromItsSizeAfterARestart() throws Exception {
		MainActivity main = launch(0);
		View row = search(main, "微聊");
		TextView btn = row.findViewById(R.id.zzzzzzzzzpoint_btn_download);
		row.findViewById(R.id.zzzzzzzzzpoint_rl_info).performClick();
		View details = shadowOf(app()).getLatestPopupWindow().getContentView();
		waitText(details.findViewById(R.id.zzzzzzzzzpoint_tv_appname), "微聊");
		TextView popup = details.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		AppInfo info = AppCache.getAppInfo(url(101));
		synchronized (info) { // holds the download at its first progress report
			// The first tap starts the download; the second tap, once progress shows, pauses it.
			popup.performClick();
			waitUntil("progress", () -> info.getProgress() > 0);
			popup.performClick();
		}
		// The popup and the row both show 继续, since both watch the same AppInfo.
		waitText(popup, "继续");
		waitText(btn, "继续");
		DownloadInfoDao dao = new DownloadInfoDao(main);
		waitUntil("paused", () -> dao.queryByUrl(url(101)).getDownStatus() == 2);
		AppInfo saved = dao.queryByUrl(url(101));
		// Paused part-way: more than 0 and less than the full 2458113 bytes.
		assertTrue(saved.getDownloadedsize() > 0 && saved.getDownloadedsize() < 2458113);
		// The .tmp file holds exactly the stored downloaded size, so a resume can start from
		// there.
		assertEquals(saved.getDownloadedsize(), new File(saved.getApkSavedPath() + ".tmp").length());

		// A new process on the same device: the row restores 继续 and its progress from the
		// database.
		row = search(start(0), "微聊");
		btn = row.findViewById(R.id.zzzzzzzzzpoint_btn_download);
		assertEquals("继续", btn.getText().toString());
		assertEquals(saved.getProgress(), ((ProgressBar) row.findViewById(R.id.zzzzzzzzzpoint_progressBar)).getProgress());
		btn.performClick();
		waitText(btn, "安装");
		// The completed file matches the served APK byte for byte, so the resumed range was
		// appended correctly.
		try (InputStream whole = new URL(url(101)).openStream()) {
			assertArrayEquals(whole.readAllBytes(), Files.readAllBytes(new File(saved.getApkSavedPath()).toPath()));
		}
	}

	@Test
	public void pausedWithItsFolderRemovedStartsOverAndTapsAddNoObserver() throws Exception {
		View row = search(launch(0), "淘淘购");
		row.findViewById(R.id.zzzzzzzzzpoint_rl_info).performClick();
		View details = shadowOf(app()).getLatestPopupWindow().getContentView();
		waitText(details.findViewById(R.id.zzzzzzzzzpoint_tv_appname), "淘淘购");
		TextView popup = details.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		AppInfo info = AppCache.getAppInfo(url(102));
		synchronized (info) {
			popup.performClick();
			// The observer count is taken before the pausing tap.
			int observers = info.appObservers.size();
			waitUntil("progress", () -> info.getProgress() > 0);
			popup.performClick();
			assertEquals("one observer per button", observers, info.appObservers.size());
		}
		waitText(popup, "继续");
		DownloadInfoDao dao = new DownloadInfoDao(app());
		waitUntil("paused", () -> dao.queryByUrl(url(102)).getDownStatus() == 2);
		// Deleting the files and the folder while paused makes the next tap start over.
		File folder = new File(info.getApkSavedPath()).getParentFile();
		for (File f : folder.listFiles()) f.delete();
		assertTrue(folder.delete());
		popup.performClick();
		waitText(popup, "安装");
		// Starting over still produces the whole APK.
		try (InputStream whole = new URL(url(102)).openStream()) {
			assertArrayEquals(whole.readAllBytes(), Files.readAllBytes(new File(info.getApkSavedPath()).toPath()));
		}
	}

	@Test
	public void tooLittleSpaceRefusesTheBannerDownloadUntilSpaceIsFreed() {
		MainActivity main = launch(0);
		// 100 available blocks, 409600 bytes with Robolectric's 4096-byte blocks, is below the
		// 2458113-byte APK.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		// The first fragment's view holds the banner.
		View banner = main.getSupportFragmentManager().getFragments().get(0).getView();
		waitText(banner.findViewById(R.id.zzzzzzzzzpoint_tv_ad_app_name), "微聊");
		TextView btn = banner.findViewById(R.id.zzzzzzzzzpoint_tv_download);
		btn.performClick();
		// The tap is refused with a toast naming the formatted size, and no .tmp file is created.
		assertEquals("内存不足" + UtilTool.format(2458113) + "请先清理", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(AppCache.getAppInfo(url(101)).getApkSavedPath() + ".tmp").exists());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // space freed
		btn.performClick(); // one tap downloads
		waitText(btn, "安装");
	}
}
