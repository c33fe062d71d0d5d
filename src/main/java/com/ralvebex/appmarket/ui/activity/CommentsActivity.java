/*
 * Shows the comments screen for the app passed in the intent under "app". A rating summary of good
 * and bad counts is fetched, and the comment list is loaded one page at a time when the user
 * scrolls to the bottom. getData asks for the page numbered by pageNum, and its callback stores
 * that page in oneList and posts message 1 to mHandler. The handler appends the page to totalList,
 * refreshes the adapter and advances pageNum. isLoading and isNotData are shared by the scroll
 * listener and the callbacks to prevent overlapping requests and to stop after the last page, and
 * posting a comment resets paging and reloads both the summary and the first page.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;
import com.ralvebex.appmarket.entity.bean.AppComment;
import com.ralvebex.appmarket.entity.bean.AppCommentCount;
import com.ralvebex.appmarket.ui.adapter.CommentLVAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.CommentsHttp;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CommentsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_nocomments;
	private RelativeLayout rl_commenttop1;
	private ImageView iv_back;// 返回
	private RelativeLayout rl_proess;
	private TextView tv_appname;// 标题
	private TextView tv_praiserate;// 好评百分比
	private ProgressBar pro_progress_good;
	private TextView tv_goodcommentcount;// 好评人数
	private ProgressBar pro_progress_bad;
	private TextView tv_badcommentcount;// 差评人数
	private MListView lv_comment;// 评论列表
	private ProgressBar progress;
	private RelativeLayout rl_markNoMoreData, rl1;
	private RelativeLayout rl_appisliked;// 评论赞
	private RelativeLayout rl_appunliked;// 评论踩
	private ImageView iv_liked;// 评论赞的图片
	private ImageView iv_unliked;// 评论踩的图片
	private EditText edt_comment;// 编写评论
	private TextView tv_comment;// 评论
	private ScrollView scrollview;
	private App app;
	private CommentsHttp http;
	private CommentLVAdapter adapter;// 评论适配器
	private SharedPreferences share, share1, share2;
	/**
	 * Holds only the most recent page. getData replaces it on every call and the handler reads it.
	 */
	private List<AppComment> oneList;// 每页获取的评论
	/**
	 * Collects every page shown so far. It is created in initData, so it stays null if the screen
	 * opened offline.
	 */
	private List<AppComment> totalList;
	/**
	 * Index of the next page to request. It starts at 0 and is reset to 0 after a comment is
	 * posted.
	 */
	private int pageNum = 0;// 评论的页数
	/**
	 * Set once a page comes back short or empty. From then on, reaching the bottom shows the
	 * no-more-data row instead of sending a request.
	 */
	private boolean isNotData = false;// 是否没有数据了
	/**
	 * True from the start of getData until its request either succeeds or finishes.
	 */
	private boolean isLoading = false;// 一页评论正在加载

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// -----显示新获取的一页评论
				totalList.addAll(oneList);
				adapter.bindCommentList(totalList);
				// The adapter is attached only for the first page, and later pages rely on
				// notifyDataSetChanged. Because posting a comment sets pageNum back to 0, the
				// adapter is attached again on reload.
				if (pageNum == 0) {
					lv_comment.setAdapter(adapter);
				}
				progress.setVisibility(View.GONE);
				rl1.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// Incremented only after a page is shown, so the next getData asks for the
				// following page. An empty page is shown too, which hides the loading row.
				pageNum++;
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_comments);
		http = new CommentsHttp();
		// Three preference files are opened, and each is later read for a key with the same name
		// as the file when a comment is posted.
		share = getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		share1 = getSharedPreferences(Preference.User_Icon, Context.MODE_PRIVATE);
		share2 = getSharedPreferences(Preference.User_Name, Context.MODE_PRIVATE);

		initView();
		// When offline, initData is skipped, so adapter, totalList and app all stay null and the
		// rating header is hidden.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			initData();
		} else {
			rl_commenttop1.setVisibility(View.GONE);
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initView() {
		rl_nocomments = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_nocomments);
		rl_commenttop1 = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_commenttop1);
		iv_back = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_back);
		rl_proess = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_proess);
		iv_back.setOnClickListener(this);
		tv_appname = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_appname);// 应用名称

		tv_praiserate = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_praiserate);// 好评百分比
		pro_progress_good = (ProgressBar) findViewById(R.id.zzzzzzzzzpoint_pro_progress_good);

		tv_goodcommentcount = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_goodcommentcount);// 好评人数
		pro_progress_bad = (ProgressBar) findViewById(R.id.zzzzzzzzzpoint_pro_progress_bad);

		tv_badcommentcount = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_badcommentcount);// 差评人数
		progress = (ProgressBar) findViewById(R.id.zzzzzzzzzpoint_progress);// 加载中...
		lv_comment = (MListView) findViewById(R.id.zzzzzzzzzpoint_lv_comment);// 评论列表
		rl_markNoMoreData = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_mark);
		rl1 = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl1);// 加载中布局

		rl_appisliked = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_appisliked);// 点击赞
		scrollview = (ScrollView) findViewById(R.id.zzzzzzzzzpoint_scrollview);
		rl_appisliked.setOnClickListener(this);
		iv_liked = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_liked);
		rl_appunliked = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_appunliked);// 点击踩
		rl_appunliked.setOnClickListener(this);
		iv_unliked = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_unliked);
		edt_comment = (EditText) findViewById(R.id.zzzzzzzzzpoint_edt_comment);// 编写评论
		tv_comment = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_comment);// 去评论
		tv_comment.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 进入页面时不弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		adapter = new CommentLVAdapter(mContext);
		totalList = new ArrayList<AppComment>();

		// getCommentsCount returns early when this extra is missing.
		app = (App) getIntent().getSerializableExtra("app");
		// The two requests run independently. The first page can appear before the summary, but
		// the listener that loads further pages is only installed by the summary callback.
		getData();
		getCommentsCount();

	}

	/**
	 * Sets the title to the app name, then fills the rating header from the count request and
	 * installs the scroll-to-bottom loader.
	 */
	private void getCommentsCount() {
		if (http == null || app == null) {
			return;
		}
		tv_appname.setText(app.getAppName());// =====标题为应用的名称
		http.getAppCommentCount(app.getAppID(), new HttpListener<AppCommentCount>() {

			@Override
			public void onSuccess(AppCommentCount result) {
				if (result == null) {
					return;
				}
				// With zero comments the empty view replaces the scroll view, so no scroll
				// listener is ever installed.
				if (result.getCommentCount() == 0) {
					rl_proess.setVisibility(View.GONE);
					rl_nocomments.setVisibility(View.VISIBLE);
					scrollview.setVisibility(View.GONE);
				} else {
					rl_proess.setVisibility(View.GONE);
					rl_nocomments.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);
					// The float factor stops integer division from giving 0. For example, 7 good
					// out of 9 gives 0.777 × 100 = 77.7, which is truncated to 77%.
					int praiserate = (int) (result.getCommentGood() * 1f / result.getCommentCount() * 100);
					tv_praiserate.setText(praiserate + "%");// ========= 好评百分比
					int badcount = result.getCommentCount() - result.getCommentGood();

					// Both bars share the larger of the two counts as their maximum so their
					// lengths can be compared. For example, 7 good and 2 bad gives a maximum of 7,
					// with the good bar full and the bad bar at 2/7. A tie takes the else branch
					// and produces the same bars.
					if (result.getCommentGood() > badcount) {
						pro_progress_good.setMax(result.getCommentGood());
						pro_progress_bad.setMax(result.getCommentGood());
						pro_progress_good.setProgress(result.getCommentGood());
						pro_progress_bad.setProgress(badcount);
					} else {
						pro_progress_good.setMax(badcount);
						pro_progress_bad.setMax(badcount);
						pro_progress_good.setProgress(result.getCommentGood());
						pro_progress_bad.setProgress(badcount);
					}

					tv_goodcommentcount.setText(result.getCommentGood() + "人好评"); // =====
					// 好评人数
					tv_badcommentcount.setText(badcount + "人差评");// =====差评人数

					// 滑动到底部获取更多评论
					scrollview.setOnTouchListener(new View.OnTouchListener() {
						// Counts move events since the last release, so a tap without dragging
						// never triggers loading.
						int index = 0;// 滑动的次数

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_MOVE:
								index++;
								break;
							}
							if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
								index = 0;
								View view = ((ScrollView) v).getChildAt(0);
								// The bottom is reached when the content height is at most the
								// scroll offset plus the viewport height. For example, content of
								// 2000 with a scroll of 1200 and a view of 800 meets the test. The
								// isLoading check stops a second release from starting another
								// request while one is pending.
								if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() && !isLoading) {
									if (!isNotData) {
										progress.setVisibility(View.VISIBLE);
										rl1.setVisibility(View.VISIBLE);
										getData();
									} else {
										rl_markNoMoreData.setVisibility(View.VISIBLE);
										rl1.setVisibility(View.VISIBLE);
									}
								}
							}
							// Returning false leaves the event to the ScrollView so it keeps
							// scrolling normally.
							return false;
						}

					});

				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/**
	 * Requests the page numbered by pageNum. The result reaches the screen only through mHandler,
	 * which is also where pageNum is advanced.
	 */
	public void getData() {
		oneList = new ArrayList<AppComment>();
		oneList.clear();
		// Set before the request goes out, so the scroll listener ignores the bottom until this
		// request completes.
		isLoading = true;
		if (http != null)
			http.getCommentsListByPage(app.getAppID(), pageNum,
					new HttpListener<List<AppComment>>() {

						@Override
						public void onSuccess(List<AppComment> result) {
							isLoading = false;
							if (UtilTool.isExtNull(result)) {
								isNotData = true;
								mHandler.sendEmptyMessage(1);
							} else {
								// A page of fewer than 20 items is taken as the last one; a null
								// or empty result marks the end and shows the empty oneList.
								if (result.size() < 20) {

									isNotData = true;
								}

								// oneList must be set before the message is sent, because the
								// handler reads it on the main thread.
								oneList = result;
								// ===================向主线程发送消息
								Message message = Message.obtain();
								message.what = 1;
								mHandler.sendMessage(message);

							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Clearing the flag here as well keeps a request that never reached
							// onSuccess from blocking later scroll loads.
							isLoading = false;
						}

					});
	}

	@Override
	public void onClick(View v) {
		// The like and dislike rows toggle against each other. The row that was pressed is
		// disabled, and that disabled state records the choice that is read when posting.
		if (v == iv_back) {
			this.finish();
		} else if (v == rl_appisliked) {
			rl_appunliked.setEnabled(true);
			rl_appisliked.setEnabled(false);
			iv_liked.setEnabled(false);
			iv_unliked.setEnabled(true);
		} else if (v == rl_appunliked) {
			rl_appisliked.setEnabled(true);
			rl_appunliked.setEnabled(false);
			iv_liked.setEnabled(true);
			iv_unliked.setEnabled(false);
		} else if (v == tv_comment) {
			// An empty input is refused before anything is sent.
			String comment = edt_comment.getText().toString();
			if (comment == null || "".equals(comment)) {
				showShortToast(this, "请填写评论");
				return;
			}
			// Offline at the start nothing was loaded, app included.
			if (app == null) {
				showShortToast(this, "请检查您的网络是否连接");
				return;
			}
			if (http != null) {
				int type = 0;
				// type becomes 1 only when the dislike row was the last one pressed, leaving it as
				// the only disabled row. A like, or no choice at all, leaves type at 0.
				if (rl_appisliked.isEnabled() == true && rl_appunliked.isEnabled() == false) {
					type = 1;
				}

				// The user id, icon and name each default to an empty string when nothing has been
				// stored.
				http.AddComment(app.getAppID(), share.getString(Preference.User_Id, ""), comment, type,
						share1.getString(Preference.User_Icon, ""), share2.getString(Preference.User_Name, ""),
						new HttpListener<String>() {
							@Override
							public void onSuccess(String s) {
								showShortToast(mContext, "评论成功");
							}

							@Override
							public void onFinish() {
								showShortToast(mContext, "评论失败");
								edt_comment.setText(comment);
							}
						});
				// These lines run right after the request is sent, without waiting for its reply.
				// Re-enabling all four views clears the like or dislike choice, and the input is
				// emptied.
				rl_appisliked.setEnabled(true);
				rl_appunliked.setEnabled(true);
				iv_liked.setEnabled(true);
				iv_unliked.setEnabled(true);
				edt_comment.setText("");

				// -------收起软键盘-----
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt_comment, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(edt_comment.getWindowToken(), 0);
				// -------------------
				totalList.clear();
				pageNum = 0;
				isNotData = false;
				rl1.setVisibility(View.GONE);
				rl_markNoMoreData.setVisibility(View.GONE);
				getCommentsCount();
				getData();
			}
		}

	}

}
