/*
 * Runs the trial task. An app row is downloaded and installed through the DownloadTest helpers,
 * then its button opens the app, while running decides whether ActivityManager lists its process.
 * A 4-second run earns nothing, a run past 60 seconds earns 1 gold exactly once, and a later open
 * only says the reward is already taken.
 */
package com.ralvebex.appmarket;

import static com.ralvebex.appmarket.AppTestSupport.*;
import static com.ralvebex.appmarket.DownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvebex.appmarket.ui.activity.CractkGameActivity;
import com.ralvebex.appmarket.ui.activity.MainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrialTaskTest {

	@After
	public void tearDown() {
		newProcess();
	}

	/** The system's part: which app processes are running. */
	static void running(boolean sudoku) {
		// running(true) lists one process under the installed package's name; running(false) lists
		// none.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.sudoku", 4242, null);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(sudoku ? Collections.singletonList(process) : Collections.emptyList());
	}

	static void waitSeconds(int seconds, String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
		// seconds * 1000L is computed in long, so large counts cannot overflow int; 75 gives a
		// deadline 75000 ms ahead. Each round idles the main looper and sleeps 100 ms of real
		// time, and the final assert reports what if the condition never held.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void trialAppRunForItsTimeEarnsItsGoldOnce() throws Exception {
		MainActivity main = launch(3);
		TextView btn = downloadAndInstall(row(main, "数独挑战"), "com.example.sudoku");

		btn.performClick(); // opened, then closed after 4 of its 60 seconds
		assertEquals("com.example.sudoku", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
		running(true);
		Thread.sleep(4000);
		running(false);
		waitSeconds(5, "too short", () -> ShadowToast.showedToast("获取奖励失败，体验时间不够60秒！"));
		// The trailing 0 is JUnit's delta, so the credit must be exactly 0 after the short run.
		assertEquals(0, server().credited(user(), "APPTASK"), 0);

		btn.performClick(); // opened again and kept running
		running(true);
		waitSeconds(75, "reward", () -> ShadowToast.showedToast("恭喜您！获得了1个金币"));
		waitUntil("credited", () -> server().credited(user(), "APPTASK") == 1);

		btn.performClick();
		assertEquals("您已获得试玩奖励！", ShadowToast.getTextOfLatestToast());
		View earn = BrowseTest.tab(main, "赚钱", CractkGameActivity.class);
		BrowseTest.scrollToBottom(earn, R.id.zzzzzzzzzpoint_lv_money_apps); // the next page binds the list again
		assertTrue(BrowseTest.texts(earn).contains("从这里启动试玩1分钟,就奖励1金币"));
	}
}
