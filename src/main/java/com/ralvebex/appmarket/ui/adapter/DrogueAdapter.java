/*
 * BaseAdapter that shows each AppSimpleView as one text cell with the app name, using the
 * zzzzzzzzzpoint_drogue_item layout. getView inflates a cell only when no recycled view is offered
 * and keeps its TextView in a ViewHodler tag, so recycled cells skip findViewById. The list is
 * stored by reference, so changes to it show after notifyDataSetChanged.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;

import java.util.List;

/**
 * 风向标: one cell per app, showing its name.
 */
public class DrogueAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppSimpleView> apps;

	public DrogueAdapter(Context mContext, List<AppSimpleView> apps) {
		this.mContext = mContext;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not stay stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			// With a null parent the item root's layout params are ignored and the list supplies
			// defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_drogue_item, null);
			hodler = new ViewHodler();
			hodler.app_name = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_drogue_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.app_name.setText(apps.get(position).getAppName());
		return convertView;
	}

	class ViewHodler {
		TextView app_name;
	}

}
