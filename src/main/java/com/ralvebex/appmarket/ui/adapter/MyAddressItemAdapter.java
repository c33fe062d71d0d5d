/*
 * Lists delivery addresses, each row showing name, phone, the joined address parts and a default
 * marker. Each row's edit link opens AddAddressActivity with that address and the award given to
 * the constructor.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.ui.activity.AddAddressActivity;
import com.ralvebex.appmarket.ui.activity.AddressManagerActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAddressItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DeliveryAddress> myAddresslist;
	private ViewHodler hodler;
	private Award award;

	public MyAddressItemAdapter(Context mContext,
			List<DeliveryAddress> myAddresslist,Award award) {
		this.mContext = mContext;
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException.
		this.myAddresslist = (ArrayList<DeliveryAddress>) myAddresslist;
		this.award = award;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void setData(ArrayList<DeliveryAddress> myAddresslist) {
		this.myAddresslist = myAddresslist;
	}

	@Override
	public int getCount() {
		return myAddresslist.size();
	}

	@Override
	public Object getItem(int position) {
		return myAddresslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because hodler is set to null just above, this branch runs on every call and a fresh row
		// is inflated each time, so the else branch is not reached.
		hodler = null;
		if (hodler == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_my_address_item, null);
			hodler = new ViewHodler();
			hodler.tv_username = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_username);
			hodler.tv_phone = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_phone);
			hodler.ll_isDefault = (LinearLayout) convertView
					.findViewById(R.id.zzzzzzzzzpoint_ll_isDefault);
			hodler.tv_detail_address = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_detail_address);
			hodler.tv_address_edit = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_address_edit);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final DeliveryAddress myAddress = myAddresslist.get(position);

		hodler.tv_username.setText(myAddress.getDeliveryName());
		hodler.tv_phone.setText(myAddress.getDeliveryphone());
		// 地址各部分以 "|" 分隔
		String[] split = myAddress.getAddress().split("\\|");
		// Needs at least four parts, otherwise ArrayIndexOutOfBoundsException. For example
		// "A|B|C|D" shows "ABCD", and any parts after the fourth are not shown.
		hodler.tv_detail_address.setText(split[0] + split[1] + split[2]
				+ split[3]);
		// Only a value of 1 shows the default marker. Both branches set the visibility explicitly.
		if (myAddress.getDefaultAddress() == 1) {
			hodler.ll_isDefault.setVisibility(View.VISIBLE);
		} else {
			hodler.ll_isDefault.setVisibility(View.GONE);
		}
		hodler.tv_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressManagerActivity.isToAddAddress = true;
				Intent intent=new Intent();
				// Passes the award and the clicked row's address so the opened activity receives
				// both.
				intent.putExtra("award", award);
				intent.putExtra("address",myAddress);
				intent.setClass(mContext, AddAddressActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHodler {
		TextView tv_username;
		TextView tv_phone;
		LinearLayout ll_isDefault;
		TextView tv_detail_address;
		TextView tv_address_edit;
	}

}
