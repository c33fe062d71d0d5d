/*
 * BaseAdapter over a list of LotteryName winners; each row shows the telephone text and the prize
 * name in two TextViews. Rows are recycled with the ViewHodler pattern. A new row is inflated, and
 * its two views cached in the tag, only when convertView is null; otherwise the cached holder is
 * reused and only the texts change. getCount reads the list on every call, so the list passed in
 * must not be null.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.LotteryName;

import java.util.List;

/**
 * 中奖名单: one row per winner (phone, prize); LotteryActivity scrolls it with setSelection.
 */
public class LotteryNameAdapter extends BaseAdapter {
	private Context mContext;
	private List<LotteryName> lotteryNames;

	public LotteryNameAdapter(Context mContext, List<LotteryName> lotteryNames) {
		this.mContext = mContext;
		this.lotteryNames = lotteryNames;
	}

	@Override
	public int getCount() {
		return lotteryNames.size();
	}

	@Override
	public Object getItem(int position) {
		return lotteryNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_lottery_name_item, null);
			hodler = new ViewHodler();
			hodler.tv_telephone = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_lottery_telephone);
			hodler.tv_name = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_lottery_name);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never keeps the previous winner's
		// values.
		LotteryName lotteryName = lotteryNames.get(position);
		hodler.tv_telephone.setText(lotteryName.getLottery_Telephone());
		hodler.tv_name.setText(lotteryName.getLottery_Name());
		return convertView;
	}

	class ViewHodler {
		TextView tv_telephone;
		TextView tv_name;
	}

}
