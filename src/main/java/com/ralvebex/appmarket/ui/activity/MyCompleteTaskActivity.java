/*
 * Fragment listing completed tasks: each time its view is created it inflates the layout and reads
 * the static MyTaskActivity.completedTask list. A non-empty list is shown through a TaskAdapter,
 * and an empty one shows the no-task panel instead.
 */
package com.ralvebex.appmarket.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.ui.adapter.TaskAdapter;

/**
 * 我的任务中 已完成的任务界面
 */
public class MyCompleteTaskActivity extends Fragment {
	private ListView lv_my_task;
	private RelativeLayout rl_notask;
	private Context mContext;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zzzzzzzzzpoint_activity_complete_task, null,false);
		mContext = getActivity();
		initView();
		return view;
	}
	private void initView() {
		lv_my_task = (ListView) view.findViewById(R.id.zzzzzzzzzpoint_lv_my_task);
		rl_notask = (RelativeLayout) view.findViewById(R.id.zzzzzzzzzpoint_rl_notask);
		initData();
	}
	private void initData() {
		// The choice between the list and the empty panel is made only here, when the view is
		// created.
		if (MyTaskActivity.completedTask.size() > 0) {
			rl_notask.setVisibility(View.GONE);
			lv_my_task.setVisibility(View.VISIBLE);
			TaskAdapter adapter = new TaskAdapter(mContext, MyTaskActivity.completedTask);
			lv_my_task.setAdapter(adapter);
		} else {
			rl_notask.setVisibility(View.VISIBLE);
			lv_my_task.setVisibility(View.GONE);
		}
	}
	
}
