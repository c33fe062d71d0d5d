/*
 * A fragment that lists the pending tasks held in MyTaskActivity.notCompletedTask, or shows an
 * empty-state layout when there are none. It reads that list once, when its view is created, so it
 * relies on the host activity having filled the list first. Tapping a task picks a target activity
 * by the task's exact name. For two of the names it first sets static flags on MainActivity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.ui.adapter.TaskAdapter;

public class MyTodayTaskActivity extends Fragment {
	private Context mContext;
	private View view;
	private ListView zzzzzzzzzpoint_lv_task;
	private TaskAdapter adapter;
	private RelativeLayout zzzzzzzzzpoint_rl_notask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent and is not attached, so the fragment manager adds
		// the returned view itself.
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_today_task,
				null, false);
		mContext = getActivity();
		initView();
		return view;
	}

	private void initView() {
		zzzzzzzzzpoint_lv_task = (ListView) view
				.findViewById(R.id.zzzzzzzzzpoint_lv_task);
		zzzzzzzzzpoint_rl_notask = (RelativeLayout) view
				.findViewById(R.id.zzzzzzzzzpoint_rl_notask);
		initData();
	}

	private void initData() {
		// Exactly one of the list and the empty-state layout is visible at a time.
		if (MyTaskActivity.notCompletedTask.size() > 0) {
			zzzzzzzzzpoint_rl_notask.setVisibility(View.GONE);
			zzzzzzzzzpoint_lv_task.setVisibility(View.VISIBLE);
			// The adapter is given the shared static list itself, which MyTaskActivity clears in
			// onStop.
			adapter = new TaskAdapter(mContext, MyTaskActivity.notCompletedTask);
			zzzzzzzzzpoint_lv_task.setAdapter(adapter);
			zzzzzzzzzpoint_lv_task.setOnItemClickListener(mGItemOnClickListener);
		} else {
			zzzzzzzzzpoint_rl_notask.setVisibility(View.VISIBLE);
			zzzzzzzzzpoint_lv_task.setVisibility(View.GONE);
		}

	}
	private AdapterView.OnItemClickListener mGItemOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			// The task is looked up through the adapter by the tapped position, so it comes from
			// the same shared list.
			TaskConfig taskConfig=(TaskConfig) adapter.getItem(position);
			// The names are compared exactly. A task whose name matches none of the four branches
			// does nothing when tapped.
			if(taskConfig.getTaskName().equals("签到")){
				Intent intent=new Intent();
				intent.setClass(mContext, MyInfoActivity.class);
				startActivity(intent);
			}else if(taskConfig.getTaskName().equals("寻找游戏")){
				// The static flags are set before MainActivity starts so they are already in place
				// when it runs. This name uses index 1 and the next branch uses 2.
				MainActivity.isFromTask=true;
				MainActivity.isFromTaskShowIndex=1;
				Intent intent=new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
			}else if(taskConfig.getTaskName().equals("寻找应用")){
				MainActivity.isFromTask=true;
				MainActivity.isFromTaskShowIndex=2;
				Intent intent=new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
			}else if(taskConfig.getTaskName().equals("下载")){
				Intent intent=new Intent();
				intent.setClass(mContext, MainActivity.class);
				startActivity(intent);
			}
		}
	};
}
