/*
 * Shows the signed-in user's tasks on two tabbed pages. The tasks for the user id stored in shared
 * preferences are fetched over the network and split into two public static lists by serial
 * number. Tab titles are built with the count of each list, then two fragments are attached to the
 * ViewPager and tab strip. The fragments read the static lists when their views are created, so
 * the lists must be filled before initData runs. onStop empties the lists and onRestart fetches
 * them again.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.adapter.MytaskAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.ui.view.PagerSlidingTabStrip;
import com.ralvebex.appmarket.ui.view.SystemBarTintManager;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.TaskHttp;

import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends FragmentActivity {
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private List<Fragment> viewList;
	private TaskHttp http;
	private Context mContext;
	private SharedPreferences share;
	/**
	 * Tasks whose serial number is 0. MyTodayTaskActivity reads this list directly, and onStop
	 * clears it.
	 */
	public static List<TaskConfig> notCompletedTask=new ArrayList<TaskConfig>();
	/**
	 * Tasks with any serial number other than 0. It is filled and cleared alongside
	 * notCompletedTask.
	 */
	public static List<TaskConfig> completedTask=new ArrayList<TaskConfig>();
	/**
	 * After a successful response this holds exactly two titles, pending first and completed
	 * second, matching the fragment order in initData.
	 */
	ArrayList<String> titles = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set status bar color 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(
					MyTaskActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager
					.setStatusBarTintResource(R.color.zzzzzzzzzpoint_app_titie_green);
		}
		setContentView(R.layout.zzzzzzzzzpoint_activity_my_task);
		mContext = this;
		initView();
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only this one flag is set or cleared, so the other window flags are kept.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.zzzzzzzzzpoint_pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.zzzzzzzzzpoint_tabs);
		http = new TaskHttp();
		// The preferences file and the entry inside it are both named by the same user-id key.
		share = getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		// When there is no network, only a toast is shown and no adapter is set, so the pager
		// stays empty.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			initHttpData(share.getString(Preference.User_Id, ""));
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
	protected void onStop() {
		// onSuccess only ever appends to these lists. Clearing them here keeps the fetch that
		// follows onRestart from adding duplicates.
		notCompletedTask.clear();
		completedTask.clear();
		super.onStop();
	}
	protected void onRestart() {
		// This rebuilds the TaskHttp and requests the tasks again, which refills the lists cleared
		// in onStop.
		initView();
		super.onRestart();
	}
	private void initHttpData(String userID) {
		if (http != null) {
			http.getAllTask(userID, 0, new HttpListener<List<TaskConfig>>() {

				@Override
				public void onSuccess(List<TaskConfig> t) {
					// When isExtNull reports the result as absent, nothing changes: the lists, the
					// titles and the pager keep their current state.
					if (!UtilTool.isExtNull(t)) {
						for(TaskConfig taskConfig:t){
							if(taskConfig.getSerialNum()==0){
								notCompletedTask.add(taskConfig);
							}else{
								completedTask.add(taskConfig);
							}
						}
						// Clearing the titles before adding the first one keeps the list at two
						// entries. For example, 3 pending tasks give the first title with "(3)"
						// appended, while 0 gives the bare title.
						if(notCompletedTask.size()>0){
							titles.clear();
							String todayTask = "今日任务" + "(" + notCompletedTask.size() + ")";
							titles.add(todayTask);
						}else{
							
							titles.clear();
							titles.add("今日任务");
						}
						// The completed title is added second so that it lines up with the second
						// fragment.
						if (completedTask.size() > 0) {
							
							String completeTask = "已完成任务" + "(" + completedTask.size() + ")";
							titles.add(completeTask);
						} else {
							titles.add("已完成任务");
						}
						 // This runs only after both lists are filled, because each fragment reads
						 // its static list when it creates its view.
						 initData();
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		}
	}

	/**
	 * Each call builds new fragments and a new adapter. Their order must match the order of the
	 * titles.
	 */
	private void initData() {
		viewList = new ArrayList<Fragment>();
		MyTodayTaskActivity myTodayTaskActivity = new MyTodayTaskActivity();
		viewList.add(myTodayTaskActivity);
		MyCompleteTaskActivity myCompleteTaskActivity = new MyCompleteTaskActivity();
		viewList.add(myCompleteTaskActivity);
		MytaskAdapter mytaskAdapter = new MytaskAdapter(
				getSupportFragmentManager(), titles, viewList);
		pager.setAdapter(mytaskAdapter);
		tabs.setViewPager(pager);
	}
	/**
	 * Ignores the view it is given and simply closes this screen.
	 */
	public void toBack(View view) {
		finish();
	}
}
