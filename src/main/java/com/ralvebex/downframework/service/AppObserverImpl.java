/*
 * Turns download and app-experience notifications into UI updates on one progress bar and one text
 * label, plus server calls for rewards and statistics. A progress call with an empty message
 * updates the bar and label from the app's download status. At 100 with index 0, it also installs
 * the app, credits income, records statistics and may claim a lottery reward. A non-empty message
 * is only shown as a toast. The experience-check callback credits gold and swaps the task entry in
 * CractkGameActivity.allTaskApps on SUCCESS, or reports the required time on FAIL. The context
 * must be an Activity, because every UI change casts it and posts through runOnUiThread.
 */
package com.ralvebex.downframework.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.entity.bean.TaskAppExperienceConfigView;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.activity.CractkGameActivity;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AppTaskHttp;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.LetteryHttp;
import com.ralvebex.appmarket.utils.http.StatisticsHttp;
import com.ralvebex.appmarket.utils.http.TaskHttp;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.data.entity.AppInfo;
import com.ralvebex.downframework.facade.AppManager;
import com.ralvebex.appmarket.utils.LogUtil;
import com.ralvebex.downframework.utils.StringUitls;
import com.ralvebex.downframework.utils.TaskUtil;

import java.util.List;

/**
 * 观察者保存activity控件变量，并实现具体业务
 */
public class AppObserverImpl implements AppObserver {

	/**
	 * Cast to Activity in every callback, so passing a non-Activity context fails at the first UI
	 * update.
	 */
	private Context mContext;
	private ProgressBar progressBar;
	private TextView tvDown;
	private StatisticsHttp statisticsHttp;

	public AppObserverImpl(ProgressBar progressBar, TextView tvDown, Context context) {

		this.progressBar = progressBar;
		this.tvDown = tvDown;
		this.mContext = context;
	}

	/** Observers that drive the same download label are equal, so a new one replaces the old. */
	@Override
	public boolean equals(Object o) {
		return o instanceof AppObserverImpl && ((AppObserverImpl) o).tvDown == tvDown;
	}

	/**
	 * Uses the label's identity hash to match equals, which compares tvDown by reference, so two
	 * observers on the same label land in the same bucket.
	 */
	@Override
	public int hashCode() {
		return System.identityHashCode(tvDown);
	}

	@Override
	public void execute(final AppInfo appInfo, final int progress, final String message, final int index) {
		// An empty message means a progress update; any non-empty message is treated as a notice
		// and shown as a toast, leaving progress and label untouched.
		if (StringUitls.isEmpty(message)) {
			// Writes the value back into the passed AppInfo so later reads of its progress see the
			// latest figure.
			appInfo.setProgress(progress); // 实时更新进度
			progressBar.setProgress(progress);

			// The label text follows the download status: "暂停" while RUNNING and "继续" while PAUSE;
			// any other status leaves the text as it was.
			if (DownStatus.RUNNING == appInfo.getDownStatus()) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvDown.setBackgroundColor(Color.TRANSPARENT);
						tvDown.setText("暂停");
					}
				});
			} else if (DownStatus.PAUSE == appInfo.getDownStatus()) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvDown.setBackgroundColor(Color.TRANSPARENT);
						tvDown.setText("继续");
					}
				});

			}

			// Every observer shows "安装" at 100, but only index 0 installs and reports rewards; for
			// example, an index 1 observer at 100 just changes its label.
			if (progress == 100) {// 下载完成
				if (index == 0) {
					// 自动安装
					AppManager.getInstance().installApp(appInfo, mContext);
				}
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvDown.setText("安装");
						if (index == 0) {
							addIncodmeDetail(appInfo);
							LogUtil.i("2———————下载完成.....");
							addStatisticsNumber(appInfo.getAppName(), 2);
							if (appInfo.getDraw() == 1) {
								addLetteryReward(appInfo);
							}
						}
					}
				});
			}
		} else {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Parses the server reply as an integer: 0 shows "already rewarded" and 1 shows "free draw
	 * gained"; any other number shows nothing.
	 */
	protected void addLetteryReward(AppInfo appInfo) {

		LetteryHttp letteryHttp = new LetteryHttp();
		SharedPreferences share = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		letteryHttp.addLetteryReward(appInfo.getAppid(), share.getString(Preference.User_Id, ""),
				new HttpListener<String>() {
					public void onSuccess(String t) {
						if (t != null) {
							int result = Integer.valueOf(t);
							if (result == 0) {
								Toast.makeText(mContext, "您已获得过该奖励！", Toast.LENGTH_LONG).show();
							} else if (result == 1) {
								Toast.makeText(mContext, "恭喜您获得一次免费抽奖的机会！", Toast.LENGTH_LONG).show();
							}
						}
					};

					public void onFinish() {
						super.onFinish();
					};
				});
	}

	/**
	 * Only the second task in the returned list (position 1) is checked, and a list shorter than
	 * two does nothing; income is added as "PREDOWN" only when that task's serial number is 0.
	 */
	private void addIncodmeDetail(final AppInfo appInfo) {

		TaskHttp taskHttp = new TaskHttp();
		final IncomeDetailHttp http = new IncomeDetailHttp();
		final SharedPreferences share = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		taskHttp.getAllTask(share.getString(Preference.User_Id, ""), 0, new HttpListener<List<TaskConfig>>() {
			public void onSuccess(List<TaskConfig> taskList) {
				if (taskList.size() < 2) return;
				TaskConfig task = taskList.get(1);
				if (task.getSerialNum() == 0) {
					http.addIncodmeDetail(share.getString(Preference.User_Id, ""), "PREDOWN", null, task.getTaskMoney());
					Toast.makeText(mContext, "已完成下载APP任务金币增加" + task.getTaskMoney(), Toast.LENGTH_SHORT).show();
				}
			};

			public void onFinish() {
				super.onFinish();
			};
		});
	}

	/**
	 * Builds a new StatisticsHttp on each call and keeps it in the field; the download-complete
	 * path passes motion 2.
	 */
	public void addStatisticsNumber(String appName, int motion) {

		statisticsHttp = new StatisticsHttp();
		if (statisticsHttp != null) {
			statisticsHttp.addStatisticsNumber(appName, motion);
		}
	}

	@Override
	public void execute(final AppInfo appInfo, final String pointCheck, final int index) {
		// Only index 0 reacts to the check result; the task config is looked up by app id before
		// switching threads and may be null.
		if (index == 0) {
			final TaskAppExperienceConfigView taskConfig = TaskUtil.getTaskConfigByAppId(appInfo.getAppid());
			if ("SUCCESS".equals(pointCheck)) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {

						// With no config, the toast reports 0 gold, 0 is sent to the server, and a
						// blank entry is added to the list.
						int goldCount = 0;
						TaskAppExperienceConfigView taskApp = new TaskAppExperienceConfigView();
						if (taskConfig != null) {
							goldCount = taskConfig.getAppTaskPrice();
							taskApp.setAppID(taskConfig.getAppID());
							taskApp.setAppTaskPrice(taskConfig.getAppTaskPrice());
							taskApp.setTaskTime(taskConfig.getTaskTime());
							taskApp.setTaskFulfil(1);
						}
						Toast.makeText(mContext, "恭喜您！获得了" + goldCount + "个金币", Toast.LENGTH_SHORT).show();
						AppTaskHttp http = new AppTaskHttp();
						SharedPreferences share = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
						http.addUserAppTask(share.getString(Preference.User_Id, ""), appInfo.getAppid(),
								goldCount);
						// Replaces the old config with a copy that has taskFulfil set to 1, so the
						// shared list marks the task as done.
						CractkGameActivity.allTaskApps.remove(taskConfig);
						CractkGameActivity.allTaskApps.add(taskApp);
					}
				});

			} else if ("FAIL".equals(pointCheck)) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						// Stays 0 when no config is found, so the message then reads 0 seconds.
						int taskTime = 0;
						if (taskConfig != null) {
							taskTime = taskConfig.getTaskTime();
						}
						Toast.makeText(mContext, "获取奖励失败，体验时间不够" + taskTime + "秒！", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}

	@Override
	public void execute(AppInfo appInfo, int progress) {
		// Only appStatus 2 updates the bar and sets the label to "启动"; other statuses are ignored.
		if (appInfo.getAppStatus() == 2) {
			progressBar.setProgress(progress);
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					tvDown.setText("启动");
				}
			});
		}
	}

}
