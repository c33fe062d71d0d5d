/*
 * Robolectric tests of CommentsActivity with the local MarketServer. open resets the process,
 * stores the user preferences a first run would have saved, fetches the App over HTTP and starts
 * the screen with it. Comments from other users are posted straight through CommentsHttp. The
 * tests read the header (praise rate, good and bad counts) and the list rows to check paging by
 * twenties, posting and refusals.
 */
package com.ralvebex.appmarket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvebex.appmarket.entity.bean.App;
import com.ralvebex.appmarket.entity.bean.AppComment;
import com.ralvebex.appmarket.ui.activity.CommentsActivity;
import com.ralvebex.appmarket.ui.activity.SearchActivity;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppHttp;
import com.ralvebex.appmarket.utils.http.CommentsHttp;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The comment screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	static String text(CommentsActivity c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the praise rate, good count and bad count with spaces, e.g. "66% 2人好评 1人差评".
	 */
	static String header(CommentsActivity c) {
		return text(c, R.id.zzzzzzzzzpoint_tv_praiserate) + " " + text(c, R.id.zzzzzzzzzpoint_tv_goodcommentcount) + " "
				+ text(c, R.id.zzzzzzzzzpoint_tv_badcommentcount);
	}

	static ListView list(CommentsActivity c) {
		return c.findViewById(R.id.zzzzzzzzzpoint_lv_comment);
	}

	/**
	 * Indexes the list's child views, so i counts rows on screen, not adapter items.
	 */
	static String row(CommentsActivity c, int i) {
		return ((TextView) list(c).getChildAt(i).findViewById(R.id.zzzzzzzzzpoint_tv_commmentcontent)).getText().toString();
	}

	/** The intent the detail popup builds: the App it loaded as extra "app". */
	static CommentsActivity open(int appID) {
		AppTestSupport.newProcess();
		AppTestSupport.grantPermissions();
		for (String[] pref : new String[][] {{Preference.User_Id, "POINTUSERCOMMENTS"}, {Preference.User_Name, "U777"},
				{Preference.User_Icon, "file:///android_asset/image/head4.png"}}) // as the first run saved them
			RuntimeEnvironment.getApplication().getSharedPreferences(pref[0], 0).edit().putString(pref[0], pref[1]).commit();
		// Only onSuccess sets the reference, so a fetch that never succeeds makes the wait below
		// time out.
		AtomicReference<App> app = new AtomicReference<>();
		new AppHttp().getApp(appID, new HttpListener<App>() {
			@Override
			public void onSuccess(App result) {
				app.set(result);
			}
		});
		AppTestSupport.waitUntil("app " + appID, () -> app.get() != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("app", app.get());
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
	}

	@Test
	public void openedFromTheDetailPopup() throws Exception {
		SearchActivity s = SearchTest.search();
		AdapterView<?> grid = s.findViewById(R.id.zzzzzzzzzpoint_gv_app_drogue);
		// The trend grid is ready when it has 8 items; the first item opens the details of 微聊.
		AppTestSupport.waitUntil("the trend grid", () -> grid.getChildCount() == 8);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		SearchTest.popupShowing("微聊").getContentView().findViewById(R.id.zzzzzzzzzpoint_edt_comments).performClick();
		CommentsActivity c = AppTestSupport.follow(CommentsActivity.class);
		AppTestSupport.waitUntil("the comments of 微聊", () -> list(c).getChildCount() == 3 && !header(c).isBlank());
		// 2 good out of 3 shows as 66%: 2/3 is truncated, not rounded to 67.
		assertEquals("微聊 66% 2人好评 1人差评 视频通话清楚", text(c, R.id.zzzzzzzzzpoint_tv_appname) + " " + header(c) + " " + row(c, 0)); // newest first
		// A disabled commentGB icon marks a disliked comment.
		assertEquals(false, list(c).getChildAt(1).findViewById(R.id.zzzzzzzzzpoint_iv_commentGB).isEnabled()); // the bad one
	}

	@Test
	public void pagesOfTwentyUntilTheLast() {
		// App 123 starts with no comments, so the no-comment panel shows.
		CommentsActivity empty = open(123);
		AppTestSupport.waitUntil("the no-comment panel", () -> empty.findViewById(R.id.zzzzzzzzzpoint_rl_nocomments).getVisibility() == View.VISIBLE);
		// Comments 5, 10, 15, 20 and 25 are dislikes (i % 5 == 0), giving 20 good and 5 bad; 20 of
		// 25 is 80%.
		for (int i = 1; i <= 25; i++) // other users' comments, sent in order as the app sends them
			new CommentsHttp().AddComment(123, "POINTUSER" + i, "评论" + i, i % 5 == 0 ? 1 : 0, "file:///android_asset/image/head2.png", "U" + i, null);
		// Reopened in a new process, so the list is read fresh from the server.
		CommentsActivity c = open(123);
		AppTestSupport.waitUntil("the first page", () -> list(c).getAdapter() != null && header(c).equals("80% 20人好评 5人差评"));
		// One page holds 20 comments, newest first.
		assertEquals(20, list(c).getAdapter().getCount());
		assertEquals("评论25", row(c, 0));
		scrollToBottom(c);
		// The second page adds the remaining 5.
		AppTestSupport.waitUntil("the last page", () -> list(c).getAdapter().getCount() == 25);
		assertEquals("评论1", ((AppComment) list(c).getAdapter().getItem(24)).getComment());
		// A third scroll finds nothing more: the end mark shows and the count stays at 25.
		scrollToBottom(c);
		assertEquals(View.VISIBLE, c.findViewById(R.id.zzzzzzzzzpoint_rl_mark).getVisibility()); // 没有更多评论了
		assertEquals(25, list(c).getAdapter().getCount());
	}

	@Test
	public void aFullLastPageEndsTheLoadingRow() {
		AppTestSupport.server(); // before the app's classes read the server setting
		// Exactly one full page, so only the next, empty request can tell that the list has ended.
		for (int i = 1; i <= 20; i++)
			new CommentsHttp().AddComment(124, "POINTUSER" + i, "连连看" + i, 0, "file:///android_asset/image/head2.png", "U" + i, null);
		CommentsActivity c = open(124);
		AppTestSupport.waitUntil("the first page", () -> list(c).getAdapter() != null && header(c).equals("100% 20人好评 0人差评"));
		scrollToBottom(c);
		AppTestSupport.waitUntil("the empty page hides the loading row", () -> c.findViewById(R.id.zzzzzzzzzpoint_rl1).getVisibility() == View.GONE);
		assertEquals(20, list(c).getAdapter().getCount());
	}

	@Test
	public void offlineCommentIsRefused() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network for the app's check; the App fetch in open still reaches the local
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		CommentsActivity c = open(112);
		((EditText) c.findViewById(R.id.zzzzzzzzzpoint_edt_comment)).setText("没网也想评论");
		c.findViewById(R.id.zzzzzzzzzpoint_tv_comment).performClick();
		assertEquals("请检查您的网络是否连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postingLikedAndDislikedAndEmptyRefused() {
		CommentsActivity c = open(112);
		AppTestSupport.waitUntil("the comments of 开心消消乐", () -> header(c).equals("66% 2人好评 1人差评") && list(c).getChildCount() == 3);
		c.findViewById(R.id.zzzzzzzzzpoint_tv_comment).performClick();
		// Sending with an empty box is refused with a prompt toast.
		assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());

		comment(c, R.id.zzzzzzzzzpoint_rl_appisliked, "消除很解压");
		// A like makes 3 good and 1 bad: 75%.
		AppTestSupport.waitUntil("the liked comment first", () -> row(c, 0).equals("消除很解压") && header(c).equals("75% 3人好评 1人差评"));
		assertEquals(true, list(c).getChildAt(0).findViewById(R.id.zzzzzzzzzpoint_iv_commentGB).isEnabled());

		comment(c, R.id.zzzzzzzzzpoint_rl_appunliked, "广告太多");
		// A dislike makes 3 good and 2 bad: 60%, and its icon is disabled.
		AppTestSupport.waitUntil("the disliked comment first", () -> row(c, 0).equals("广告太多") && header(c).equals("60% 3人好评 2人差评"));
		assertEquals(false, list(c).getChildAt(0).findViewById(R.id.zzzzzzzzzpoint_iv_commentGB).isEnabled());
	}

	static void comment(CommentsActivity c, int choice, String text) {
		// The like or dislike choice is made before the text is entered and send is tapped.
		c.findViewById(choice).performClick();
		((EditText) c.findViewById(R.id.zzzzzzzzzpoint_edt_comment)).setText(text);
		c.findViewById(R.id.zzzzzzzzzpoint_tv_comment).performClick();
		// The latest toast still reads 评论成功 after an earlier post, so callers also confirm each
		// post by waiting on the row and the header.
		AppTestSupport.waitUntil("评论成功", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A swipe that ends at the bottom of the comment list. */
	static void scrollToBottom(CommentsActivity c) {
		ScrollView sv = c.findViewById(R.id.zzzzzzzzzpoint_scrollview);
		// ScrollView clamps scrollTo to its largest scroll, so passing the content height reaches
		// the bottom.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? 300 : 100, 0));
		// An always-true condition just idles the main looper once, so the gesture's handlers run.
		AppTestSupport.waitUntil("the swipe", () -> true);
	}
}
