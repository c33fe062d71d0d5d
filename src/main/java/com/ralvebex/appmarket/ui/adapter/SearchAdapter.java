/*
 * Shows search results as rows of app names, with the icon and formatted size shown only on the
 * first row. setData replaces the list and refreshes the view at once.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.utils.UtilTool;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppSimpleView> allApp=new ArrayList<AppSimpleView>();
	public SearchAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return allApp.size();
	}

	@Override
	public Object getItem(int position) {
		return allApp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<AppSimpleView> allApp){
		// Keeps the caller's list reference rather than a copy.
		this.allApp=allApp;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_search_item, null);
			hodler=new ViewHodler();
			hodler.app_info=(ImageView) convertView.findViewById(R.id.zzzzzzzzzpoint_app_info);
			hodler.app_name=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_app_name);
			hodler.app_size=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_app_size);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		AppSimpleView app=allApp.get(position);
		// 只有第一项显示图标和大小
		if (position==0) {
			MainActivity.imageLoader.displayImage(app.getIconUrl(), hodler.app_info, MainActivity.options);
			hodler.app_size.setVisibility(View.VISIBLE);
			hodler.app_size.setText(UtilTool.format(app.getAppSize()));
		} else {
			hodler.app_info.setImageDrawable(null);
			hodler.app_size.setVisibility(View.GONE);
		}
		hodler.app_name.setText(app.getAppName());
		return convertView;
	}
	
	class ViewHodler{
		ImageView app_info;
		TextView app_name;
		TextView app_size;
	}

}
