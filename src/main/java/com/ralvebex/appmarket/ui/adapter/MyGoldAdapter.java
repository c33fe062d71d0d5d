/*
 * Lists redeemed award entries, showing image, name, price, time and count for each. Depending on
 * the delivery condition, a row shows either a link that opens a logistics dialog or a review
 * label whose tap shows a waiting toast. Images load through the static imageLoader and options on
 * MainActivity.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.ConvertAwardView;
import com.ralvebex.appmarket.ui.activity.MainActivity;
import com.ralvebex.appmarket.ui.view.dialog.GoldLogisticsInfoDialog;

import java.util.ArrayList;
import java.util.List;

public class MyGoldAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHodler hodler;
	/**
	 * The constructor replaces this default with the caller's list, so a null argument makes
	 * getCount throw.
	 */
	private List<ConvertAwardView> allAwardViews=new ArrayList<ConvertAwardView>();

	public MyGoldAdapter(Context mContext,List<ConvertAwardView> allAwardViews) {
		this.mContext = mContext;
		this.allAwardViews=allAwardViews;
	}

	@Override
	public int getCount() {
		return allAwardViews.size();
	}

	@Override
	public Object getItem(int position) {
		return allAwardViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		hodler=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_my_gold_item, null);
			hodler=new ViewHodler();
			hodler.iv_gold_icon=(ImageView) convertView.findViewById(R.id.zzzzzzzzzpoint_iv_gold_icon);
			hodler.tv_gold_name=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_gold_name);
			hodler.tv_gold_money=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_gold_money);
			hodler.tv_join_time=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_join_time);
			hodler.tv_review=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_review);
			hodler.zzzzzzzzzpoint_tv_conout=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_conout);
			hodler.tv_logistics_information=(TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_logistics_information);
			hodler.ll_logistics_information=(LinearLayout) convertView.findViewById(R.id.zzzzzzzzzpoint_ll_logistics_information);
			hodler.zzzzzzzzzpoint_ll_convertNumber=(LinearLayout) convertView.findViewById(R.id.zzzzzzzzzpoint_ll_convertNumber);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		final ConvertAwardView convertAwardView=allAwardViews.get(position);
		hodler.tv_gold_name.setText(convertAwardView.getAwardName());
		// Appending "" turns the number into text; passing an int to setText would be read as a
		// string resource id.
		hodler.tv_gold_money.setText(convertAwardView.getAwardPrice()+"");
		// Uses the static loader and display options held by MainActivity.
		MainActivity.imageLoader.displayImage(convertAwardView.getAwardImge(), hodler.iv_gold_icon, MainActivity.options);
		hodler.tv_join_time.setText(convertAwardView.getConvertAward().getAwardTime());
		hodler.zzzzzzzzzpoint_tv_conout.setText(convertAwardView.getConvertAward().getConvertNumber()+"");
		
		//判断该奖品是否需要查看物流信息
		if(convertAwardView.getConvertAward().getDeliveryCondition()==1){
			// A delivery condition of 1 shows the logistics section and hides the review label;
			// any other value does the reverse. Both visibilities are set on each bind because
			// rows are recycled.
			hodler.tv_review.setVisibility(View.GONE);
			hodler.ll_logistics_information.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind so a recycled row opens the dialog for its
			// current item, captured through the final local.
			hodler.tv_logistics_information.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击查看物流信息，弹出dialog显示物流信息
					GoldLogisticsInfoDialog gDialog=new GoldLogisticsInfoDialog(mContext,convertAwardView);
					gDialog.show();
				}
			});
		}else {
			hodler.tv_review.setVisibility(View.VISIBLE);
			hodler.ll_logistics_information.setVisibility(View.GONE);
			hodler.tv_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Tells the user the award is still being reviewed and asks them to wait.
					 Toast.makeText(mContext, "正在紧急审核中，请耐心等待...", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHodler{
		ImageView iv_gold_icon;//吉利图标
		TextView tv_gold_name;//吉利名字
		TextView tv_gold_money;//吉利的价格
		TextView tv_join_time;//参加时间
		TextView tv_review;//审核中Tv_Button textview按钮
		TextView zzzzzzzzzpoint_tv_conout;
		TextView tv_logistics_information;//查看物流信息
		LinearLayout ll_logistics_information;
		LinearLayout zzzzzzzzzpoint_ll_convertNumber;
	}

}
