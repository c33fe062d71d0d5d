/*
 * Starts a returning user's Main through Splash and follows the search box and the feedback links
 * from there. The tests check the trend grid, the suggestions that follow typing, and the result
 * list with its download buttons and detail popup. They also check a download that ends on the
 * install label, and feedback reaching the server with the stored user id. The static helpers
 * main, search, texts, popupShowing and submitFeedback are package-visible.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.activity.MyInfoActivity;
import com.ralvebex.appmarket.ui.activity.MyfeedbackActivity;
import com.ralvebex.appmarket.ui.activity.SearchActivity;
import com.ralvebex.appmarket.ui.activity.SplashActivity;
import com.ralvebex.appmarket.utils.constants.Preference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.MarketServer;

/** Search and feedback, started from Main as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** A returning user: Splash preloads the Recommend data and opens Main. */
	static MainActivity main(String userID) throws IllegalAccessException {
		AppTestSupport.newProcess();
		AppTestSupport.grantPermissions();
		Application a = RuntimeEnvironment.getApplication();
		// First_Index true makes Splash treat the user as returning. The given User_Id is what
		// later requests send, so a test can find its own records on the server by it.
		a.getSharedPreferences(Preference.Pref_First, 0).edit().putBoolean(Preference.First_Index, true).commit();
		a.getSharedPreferences(Preference.User_Id, 0).edit().putString(Preference.User_Id, userID).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		return AppTestSupport.follow(MainActivity.class);
	}

	static SearchActivity search() throws IllegalAccessException {
		// search always uses the user POINTUSERSEARCH, which noResultLeadsToFeedback expects to
		// find on its feedback.
		main("POINTUSERSEARCH").findViewById(R.id.zzzzzzzzzpoint_et_search).performClick();
		return AppTestSupport.follow(SearchActivity.class);
	}

	static List<String> texts(ListView list, int id) {
		// Reads each laid-out child row, not every adapter item, so the list it returns can be
		// shorter than getAdapter().getCount(). A row without the given view makes it throw a
		// NullPointerException.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return out;
	}

	static PopupWindow popupShowing(String appName) {
		// Holds until the newest popup is showing and names appName, then fetches that popup
		// again. A popup for another app, or one already dismissed, keeps the wait going.
		AppTestSupport.waitUntil("the detail popup of " + appName, () -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && appName.equals(((TextView) p.getContentView()
					.findViewById(R.id.zzzzzzzzzpoint_tv_appname)).getText().toString());
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void trendSuggestionsResultsAndDetail() throws Exception {
		SearchActivity s = search();
		AdapterView<?> grid = s.findViewById(R.id.zzzzzzzzzpoint_gv_app_drogue);
		// The grid fills asynchronously with eight trend apps. Tapping the fourth, 天天酷跑, must open
		// its detail popup, which is dismissed before typing starts.
		AppTestSupport.waitUntil("the trend grid", () -> grid.getChildCount() == 8);
		assertEquals("天天酷跑", ((TextView) grid.getChildAt(3).findViewById(R.id.zzzzzzzzzpoint_tv_drogue_name)).getText().toString());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		popupShowing("天天酷跑").dismiss();

		EditText box = s.findViewById(R.id.zzzzzzzzzpoint_edt_search_content);
		ListView suggestions = s.findViewById(R.id.zzzzzzzzzpoint_lv_allApp);
		// Each change of the box text refreshes the suggestions: 跑 matches two names and 大 four,
		// in the order the list shows them. While suggestions show, the rl_other panel is hidden.
		box.setText("跑");
		AppTestSupport.waitUntil("suggestions for 跑", () -> suggestions.getChildCount() == 2);
		assertEquals(List.of("天天酷跑", "忍者跑酷"), texts(suggestions, R.id.zzzzzzzzzpoint_app_name));
		box.setText("大");
		AppTestSupport.waitUntil("suggestions for 大", () -> suggestions.getChildCount() == 4);
		assertEquals(List.of("影视大全", "五子棋大师", "金币大作战", "飞机大战"), texts(suggestions, R.id.zzzzzzzzzpoint_app_name));
		assertEquals(View.GONE, s.findViewById(R.id.zzzzzzzzzpoint_rl_other).getVisibility());

		// a picked suggestion runs the search with its name
		suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
		// Picking the second suggestion, 五子棋大师, gives exactly one row, whose button reads 有奖下载
		// (download with reward).
		ListView results = s.findViewById(R.id.zzzzzzzzzpoint_lv_srearch_result);
		AppTestSupport.waitUntil("one result", () -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 1);
		assertEquals(List.of("有奖下载"), texts(results, R.id.zzzzzzzzzpoint_btn_download)); // draw=1
		// the search button with the typed term: a list with a download button a row
		box.setText("大");
		s.findViewById(R.id.zzzzzzzzzpoint_iv_search).performClick();
		// Here the adapter count is checked, while only the first three rows are compared, since
		// texts reads laid-out rows only. 五子棋大师 keeps its reward label; the others read 下载.
		AppTestSupport.waitUntil("four results", () -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 4);
		assertEquals("[影视大全, 五子棋大师, 金币大作战][下载, 有奖下载, 下载]", texts(results, R.id.zzzzzzzzzpoint_tv_app_name).subList(0, 3)
				+ "" + texts(results, R.id.zzzzzzzzzpoint_btn_download).subList(0, 3));
		results.getChildAt(2).findViewById(R.id.zzzzzzzzzpoint_rl_info).performClick();
		popupShowing("金币大作战").dismiss();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a card with free space: the system's part
		// The storage directory gets 100000 blocks, with 50000 free and 50000 available. The row's
		// button then changing to 安装 (install) marks the finished download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		TextView download = results.getChildAt(0).findViewById(R.id.zzzzzzzzzpoint_btn_download);
		download.performClick();
		AppTestSupport.waitUntil("the row's download to finish", () -> "安装".equals(download.getText().toString()));
	}

	@Test
	public void noResultLeadsToFeedback() throws Exception {
		SearchActivity s = search();
		((EditText) s.findViewById(R.id.zzzzzzzzzpoint_edt_search_content)).setText("记账");
		// 记账 matches no app, so the no-data panel must show and the result list be gone. Its
		// feedback link opens MyfeedbackActivity, which toasts success and finishes after a
		// submit.
		s.findViewById(R.id.zzzzzzzzzpoint_iv_search).performClick();
		AppTestSupport.waitUntil("the no-result panel", () -> s.findViewById(R.id.zzzzzzzzzpoint_rl_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, s.findViewById(R.id.zzzzzzzzzpoint_lv_srearch_result).getVisibility());
		s.findViewById(R.id.zzzzzzzzzpoint_tv_feedback).performClick();
		MyfeedbackActivity f = AppTestSupport.follow(MyfeedbackActivity.class);
		assertEquals("提交反馈成功，我们会马上处理的", submitFeedback(f, "想要一个记账应用"));
		assertTrue(f.isFinishing());
		// The server must record the text with POINTUSERSEARCH, the id main wrote to the
		// preferences, even though My info was never opened.
		AppTestSupport.waitUntil("the feedback at the stand-in, with the user's id though My info was never opened", () -> AppTestSupport.server()
				.feedback().stream().anyMatch(x -> x.responseContent().equals("想要一个记账应用") && "POINTUSERSEARCH".equals(x.userID())));
	}

	@Test
	public void feedbackFromMyInfoAndEmptyRefused() throws Exception {
		main("POINTUSERFEEDBACK").findViewById(R.id.zzzzzzzzzpoint_iv_mine_info).performClick();
		AppTestSupport.follow(MyInfoActivity.class).findViewById(R.id.zzzzzzzzzpoint_ll_my_feedbacks).performClick();
		MyfeedbackActivity f = AppTestSupport.follow(MyfeedbackActivity.class);
		// before counts the server's feedback so far, so the new entry sits at index before once
		// the count grows by one. The blank text is refused with "please enter your opinion and
		// suggestions!", and the padded text arrives trimmed.
		int before = AppTestSupport.server().feedback().size();
		assertEquals("请输入您的意见和建议!", submitFeedback(f, "   "));
		assertEquals("提交反馈成功，我们会马上处理的", submitFeedback(f, " 希望多一些单机游戏 "));
		AppTestSupport.waitUntil("the feedback at the stand-in", () -> AppTestSupport.server().feedback().size() == before + 1);
		MarketServer.Feedback last = AppTestSupport.server().feedback().get(before);
		assertEquals("POINTUSERFEEDBACK 希望多一些单机游戏", last.userID() + " " + last.responseContent());
	}

	/**
	 * Returns the newest toast's text, so if the click shows no toast, the caller gets whatever
	 * toast came before.
	 */
	static String submitFeedback(MyfeedbackActivity f, String text) {
		((EditText) f.findViewById(R.id.zzzzzzzzzpoint_et_content)).setText(text);
		f.findViewById(R.id.zzzzzzzzzpoint_tv_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
