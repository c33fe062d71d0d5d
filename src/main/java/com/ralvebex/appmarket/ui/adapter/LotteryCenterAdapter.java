/*
 * Shows income records as rows, each with a produce date and an amount. Each amount is the
 * record's money plus 2, formatted to one decimal place. Rows are recycled through a ViewHolder
 * tag, and all rows use one layout.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.MoneyDetils;
import com.ralvebex.appmarket.utils.UtilTool;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收益详情记录
 *
 */
public class LotteryCenterAdapter extends BaseAdapter {

	private List<MoneyDetils> allMoneyDetils = new ArrayList<MoneyDetils>();
	private LayoutInflater mInflater;
	/**
	 * Single layout shared by every row, inflated only when no recycled view is given.
	 */
	private static final int mResource = R.layout.zzzzzzzzzpoint_lottery_center_item;
	
	public LotteryCenterAdapter(Context context, List<MoneyDetils> details){
		mInflater = LayoutInflater.from(context);
		this.allMoneyDetils = details;
	}
	
	@Override
	public int getCount() {

		return allMoneyDetils.size();
	}

	@Override
	public Object getItem(int position) {

		return allMoneyDetils.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(mResource ,null);
			holder.txtLotteryMoney = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_txt_lottery_money);			
			holder.txtLotteryDate = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_txt_lottery_date);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		
		MoneyDetils moneyDetils = allMoneyDetils.get(position);
		holder.txtLotteryDate.setText(moneyDetils.getProduceDate());
		// The fixed 2 is added to every record's money before display, e.g. money 1.5 shows as
		// 3.5.
		double LotteryMoney = 2 + moneyDetils.getMoney();
		// Pattern "0.0" always prints exactly one decimal: 3 prints "3.0" and 3.46 prints "3.5".
		DecimalFormat df=new DecimalFormat("0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足
		holder.txtLotteryMoney.setText(df.format(LotteryMoney) +"");//format 返回的是字符串
		
		return convertView;
	}
	
	/**
	 * Formats epoch milliseconds, after passing them through UtilTool.toLong, as year-month-day
	 * hour:minute:second in the device's default time zone; java.sql.Date is accepted because it
	 * extends java.util.Date.
	 */
	@SuppressLint("SimpleDateFormat")
	private String toDate(long millSec) {
		String desc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(UtilTool.toLong(millSec));
		desc = sdf.format(date);
		return desc;
	}
	
	/**
	 * Static so holders keep no reference to the adapter; one is stored in each row's tag.
	 */
	static class ViewHolder {
		private TextView txtLotteryDate;
		private TextView txtLotteryMoney;
	}
}
