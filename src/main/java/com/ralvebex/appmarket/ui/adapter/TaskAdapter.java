/*
 * Fills a list view with task rows, each showing the name, money amount and description of the
 * TaskConfig at that position. getView inflates the row layout once per row view and keeps the
 * child views in a holder stored as the view's tag. On recycled rows it only rewrites the three
 * texts.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.TaskConfig;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
	/*
	 * 获取内容
	 */
	private List<TaskConfig> allTask = new ArrayList<TaskConfig>();
	private Context mContext;

	/**
	 * Stores the caller's list reference rather than a copy, replacing the empty list set at the
	 * field.
	 */
	public TaskAdapter(Context mContext, List<TaskConfig> allTask) {
		this.mContext = mContext;
		this.allTask = allTask;
	}

	@Override
	public int getCount() {
		return allTask.size();
	}

	@Override
	public Object getItem(int position) {
		return allTask.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 减少控件的产生,提高效率
		ViewHodler hodler;
		// Only a row with no view to recycle inflates the layout and looks up its children;
		// recycled rows read the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_my_task_item, null); // 控制item的布局样式
			hodler = new ViewHodler();
			hodler.zzzzzzzzzpoint_rl_title = (RelativeLayout) convertView
					.findViewById(R.id.zzzzzzzzzpoint_rl_title);
			hodler.zzzzzzzzzpoint_tv_task_name = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_task_name);
			hodler.zzzzzzzzzpoint_tv_sign_money = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_sign_money);
			hodler.zzzzzzzzzpoint_tv_task_info = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_task_info);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		TaskConfig task = allTask.get(position);
		hodler.zzzzzzzzzpoint_tv_task_name.setText(task.getTaskName());
		// Appending an empty string turns the money value into a String, so setText shows it as
		// text.
		hodler.zzzzzzzzzpoint_tv_sign_money.setText(task.getTaskMoney() + "");
		hodler.zzzzzzzzzpoint_tv_task_info.setText(task.getTaskDescribe());
		return convertView;
	}

	class ViewHodler {
		RelativeLayout zzzzzzzzzpoint_rl_title;
		TextView zzzzzzzzzpoint_tv_task_name;
		TextView zzzzzzzzzpoint_tv_sign_money;
		TextView zzzzzzzzzpoint_tv_task_info;

	}
}
