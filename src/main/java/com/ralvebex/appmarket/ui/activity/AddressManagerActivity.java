/*
 * Lists the delivery addresses the server returns for the stored user id and passes the chosen
 * one, with any award that came in, to the order detail screen. onCreate creates the request
 * helper and the preferences before calling initView and initData, because initData reads both.
 * The request is asynchronous: addressList and the adapter are only set inside its success
 * callback. Tapping a row, adding an address and going back each finish this activity after
 * optionally starting the next one. The static isToAddAddress flag makes onResume fetch the list
 * once more.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.ui.adapter.MyAddressItemAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.UserAddressHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
@SuppressLint("ResourceAsColor")
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_address;
	private MyAddressItemAdapter mAdapter;
	private RelativeLayout rl_list_add;
	private TextView tv_add_address;
	private UserAddressHttp http;
	private SharedPreferences share;
	private ArrayList<DeliveryAddress> addressList;
	private Award award;
	/**
	 * Static, so every instance shares it; onResume reloads only while it is true and clears it
	 * straight after.
	 */
	public static boolean isToAddAddress = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_address_mananger_activty);
		http = new UserAddressHttp();
		share = getSharedPreferences(Preference.User_Id,MODE_PRIVATE);
		initView();
		initData();
	}
	
	@Override
	public void toBack(View view) {
		onBack();
	}
	/**
	 * Picks the address to hand on. If several entries have default flag 1, the last one wins; if
	 * none does, the first entry is used. Examples: flags [0,1,0] give the second entry and [0,0]
	 * give the first. get(0) has an element because onSuccess stores null rather than an empty
	 * list. Order detail opens only when an award came in, and the activity finishes in every
	 * case.
	 */
	private void onBack() {
		DeliveryAddress address = null;
		if (addressList!=null) {
			for (int i = 0; i < addressList.size(); i++) {
				if(addressList.get(i).getDefaultAddress()==1){
					address=new DeliveryAddress();
					address = addressList.get(i);
				}
			}
			if (address==null) {
				address = addressList.get(0);
			}
			if (award!=null) {
				Intent intent=new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("award", award);
				startActivity(intent);
			}
		}else {
			Toast.makeText(mContext, "还未添加地址", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	protected void initView() {
		rl_list_add = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_list_add);
		tv_add_address = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_add_address);
		lv_address = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_address);
		rl_list_add.setOnClickListener(this);
		tv_add_address.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// May be null when the screen starts without the extra; the adapter and every outgoing
		// intent then carry null.
		award = (Award) getIntent().getSerializableExtra("award");
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			if(http!=null){
				// The user id comes from preferences and defaults to an empty string; views change
				// only when the callback runs, not when initData returns.
				http.getDeliveryAddressList(share.getString(Preference.User_Id, ""), new HttpListener<List<DeliveryAddress>>() {

					@Override
					public void onSuccess(List<DeliveryAddress> result) {
						// A null or empty result shows the add prompt and hides the list. It also
						// sets addressList to null, so onBack shows a toast instead of opening
						// order detail.
						if(UtilTool.isExtNull(result)){
							addressList = null;
							tv_add_address.setVisibility(View.VISIBLE);
							lv_address.setVisibility(View.GONE);
						}else{
							addressList = (ArrayList<DeliveryAddress>) result;
							tv_add_address.setVisibility(View.GONE);
							lv_address.setVisibility(View.VISIBLE);
							// A new adapter is built on each success, so a reload from onResume
							// replaces the rows instead of appending to them.
							mAdapter=new MyAddressItemAdapter(mContext, result,award);
							lv_address.setAdapter(mAdapter);
							lv_address.setOnItemClickListener(mGItemOnClickListener);
						}
					};

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		}else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		 switch (v.getId()) {
		// Both add controls do the same thing: open the add screen with the award and finish this
		// one.
		case R.id.zzzzzzzzzpoint_rl_list_add:
			intent.putExtra("award", award);
			intent.setClass(mContext, AddAddressActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.zzzzzzzzzpoint_tv_add_address:
			intent.setClass(mContext, AddAddressActivity.class);
			intent.putExtra("award", award);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the title-bar back button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onBack();
		}
		return false;
	}
	
	/**
	 * A tapped row goes straight to order detail, skipping the default-address choice made in
	 * onBack.
	 */
	private AdapterView.OnItemClickListener mGItemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent=new Intent();
			DeliveryAddress myAddress=(DeliveryAddress) mAdapter.getItem(position);
			intent.putExtra("award", award);
			intent.putExtra("address", myAddress);
			intent.setClass(mContext, OrderDetailActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the list again after the flag was set, then clears the flag so later resumes do
		// not fetch again.
		if (isToAddAddress) {
			initData();
			isToAddAddress=false;
		}
	}
	
}
