/*
 * Shows one award taken from the launching Intent, with the user's avatar, name and coin balance.
 * The balance is fetched on creation and on each restart and kept in totalMoney, which the
 * exchange button compares with the award price. With enough coins the user's delivery addresses
 * are fetched, and OrderDetailActivity or AddressManagerActivity opens with the award. Otherwise a
 * toast is shown and MyTaskActivity opens. Both the title back action and the back key start
 * GoldExchangeActivity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.CircleTransform;
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.UserAddressHttp;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class GoldDetailsActivity extends BaseActivity implements View.OnClickListener{
	private UserAddressHttp http;
	private Award award;
	private IncomeDetailHttp httpIncodme;
	private TextView tv_gold_name, tv_exchange_money, tv_gold_content,tv_instructions,
					tv_exchange,tv_userName,tv_userMoney;
	private ImageView iv_userhead;
	private LinearLayout ll_my_prize;
	private SharedPreferences share1,share2;
	/**
	 * Stays 0 until the balance request succeeds, so an exchange tap before then opens the task
	 * screen unless the award price is 0 or less.
	 */
	private double totalMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_gold_details);
		http=new UserAddressHttp();
		httpIncodme = new IncomeDetailHttp();
		share1 = getSharedPreferences(Preference.User_Icon, MODE_PRIVATE);
		share2 = getSharedPreferences(Preference.User_Name, MODE_PRIVATE);

		initView();
		initData();
		
	}

	@Override
	protected void initView() {
		tv_gold_name = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_gold_name);
		tv_exchange_money = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_exchange_money);
		tv_gold_content = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_gold_content);
		tv_instructions = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_instructions);
		tv_exchange = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_exchange);
		ll_my_prize = (LinearLayout) findViewById(R.id.zzzzzzzzzpoint_ll_my_prize);
		iv_userhead = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_userhead);
		tv_userName = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_userName);
		tv_userMoney = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_userMoney);
		
		ll_my_prize.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
	}
	


	@Override
	public void toBack(View v) {
		toGoldExchangeActivity();
	}

	/**
	 * Returns false for every key without calling the superclass; for the back key it first starts
	 * GoldExchangeActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听到是返回键时
		if(keyCode == KeyEvent.KEYCODE_BACK){
			toGoldExchangeActivity();
		}

		return false;
		
	}
	private void toGoldExchangeActivity(){
		Intent intent=new Intent();
		intent.setClass(mContext,GoldExchangeActivity.class);
		startActivity(intent);
	}
	@Override
	protected void initData() {
		// The avatar is loaded and cropped by CircleTransform only when a non-empty icon URL is
		// stored.
		if(!"".equals(share1.getString(Preference.User_Icon, ""))){
			Picasso.with(this).load(share1.getString(Preference.User_Icon, "")).transform(new CircleTransform()).into(iv_userhead);
		}
		tv_userName.setText(share2.getString(Preference.User_Name,""));
		// 跳转时传过来的参数获得
		award = (Award) getIntent().getSerializableExtra("award");
		// The fields are read at once, so the launching Intent must carry a Serializable Award
		// under the key award.
		tv_gold_name.setText(award.getAwardName());
		tv_exchange_money.setText(award.getAwardPrice() + "");
		tv_gold_content.setText(award.getAwardContent());
		tv_instructions.setText(award.getInstructions());
		// The balance is looked up for Constants.user_Id, while the name and avatar come from
		// preferences.
		initHttpIncodmeData(Constants.user_Id);
	}

	@Override
	protected void onRestart() {
		// Reloads the balance on return, for example from MyTaskActivity, so the next exchange
		// check uses the new amount.
		initHttpIncodmeData(Constants.user_Id);
		super.onRestart();

	}

	private void initHttpIncodmeData(String userID) {
		if (httpIncodme != null) {
			httpIncodme.getIncodmeDetailSum(userID, new HttpListener<UserMoney>() {

				@Override
				public void onSuccess(UserMoney result) {

					// A null result leaves both the label and totalMoney at their earlier values.
					if (result != null) {
						totalMoney = result.getTotalMoney();
						tv_userMoney.setText(result.getTotalMoney()+"");
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v==ll_my_prize){
			//跳转我的奖品界面
			intent.setClass(mContext, MyGoldActivity.class);
			startActivity(intent);
		}else if(v==tv_exchange){
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// An equal balance is enough: a balance of 100 can exchange an award priced 100.
			if(totalMoney >= award.getAwardPrice()){
			getData();
			}else{
				showShortToast(mContext, "金币不足，请先做任务！");
				
				Intent taskIntent=new Intent();
				taskIntent.setClass(mContext,MyTaskActivity.class);
				startActivity(taskIntent);
			}
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接",Toast.LENGTH_SHORT).show();
		}
	}
	}
	/**
	 * Both outcomes pass the award on: with addresses it goes to OrderDetailActivity with the
	 * chosen address, otherwise to AddressManagerActivity.
	 */
	private void getData(){
		if (http != null) {
			// 获取用户所有收货地址
			http.getDeliveryAddressList(Constants.user_Id,new HttpListener<List<DeliveryAddress>>() {

				@Override
				public void onSuccess(List<DeliveryAddress> result) {
					if(!UtilTool.isExtNull(result)){
					DeliveryAddress addres = null;
					// Keeps the last address whose defaultAddress is 1; for flags 1, 0, 1 the
					// third address is chosen.
					for(int i=0;i<result.size();i++){
						if(result.get(i).getDefaultAddress()==1){
							DeliveryAddress addressTemp = new DeliveryAddress();
							addressTemp = result.get(i);
							addres = addressTemp;
						}
					}
					// 没有默认地址时使用第一个地址
					if(addres==null){
						// No address was flagged as default, so the first one is used.
						addres = result.get(0);
					}
					Intent intent = new Intent();
					intent.setClass(mContext,OrderDetailActivity.class);
					intent.putExtra("address", addres);
					intent.putExtra("award", award);
					startActivity(intent);}else{//获取的地址为空，去添加地址
						Intent intent = new Intent();
						intent.putExtra("award", award);
						intent.setClass(mContext,AddressManagerActivity.class);
						startActivity(intent);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
			});

		}
	}

}
