/*
 * Personal centre screen. It fills the avatar and name from two preference files, and it hands the
 * sign and money views to the MyInfoService singleton, whose initGuide loads their data. Taps on
 * the five rows and the avatar open other screens, except daily attendance, which signs in through
 * the service. onRestart calls initData again, so the data is reloaded when the user returns from
 * those screens.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.CircleTransform;
import com.ralvebex.appmarket.service.MyInfoService;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.squareup.picasso.Picasso;

/**
 * 我的界面
 */
@SuppressLint("ResourceAsColor")
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_daily_attendance;
	private RelativeLayout ll_lottery_center;
	private RelativeLayout ll_gold_exchange;
	private RelativeLayout ll_task_money;
	private RelativeLayout ll_my_feedbacks;
	private ImageView iv_userhead;
	private TextView tv_user_name;
	private TextView tv_money_amount;
	private ImageView iv_sign;
	private SharedPreferences share1;
	private SharedPreferences share2;
	private MyInfoService  myInfoService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载特殊标题背景颜色
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_bg_info);
		setContentView(R.layout.zzzzzzzzzpoint_activity_my_info);
		// The service is obtained before initView, because initView passes views into it and
		// initData then calls initGuide on it.
		myInfoService=MyInfoService.getInstance(mContext);
		// Two separate preference files, each read with the same constant as its file name used as
		// the key.
		share1 = getSharedPreferences(Preference.User_Icon, Activity.MODE_PRIVATE);
		share2 = getSharedPreferences(Preference.User_Name, Activity.MODE_PRIVATE);
		initView();
		initData();
	}
	@Override
	protected void initData() {
		myInfoService.initGuide();
	}
	@Override
	protected void initView() {
		rl_daily_attendance =(RelativeLayout)findViewById(R.id.zzzzzzzzzpoint_rl_daily_attendance);
		ll_lottery_center =(RelativeLayout)findViewById(R.id.zzzzzzzzzpoint_ll_lottery_center);
		ll_gold_exchange =(RelativeLayout)findViewById(R.id.zzzzzzzzzpoint_ll_gold_exchange);
		ll_task_money =(RelativeLayout)findViewById(R.id.zzzzzzzzzpoint_ll_task_money);
		ll_my_feedbacks =(RelativeLayout)findViewById(R.id.zzzzzzzzzpoint_ll_my_feedbacks);

		iv_userhead=(ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_userhead);
		tv_user_name=(TextView) findViewById(R.id.zzzzzzzzzpoint_tv_user_name);
		tv_money_amount=(TextView) findViewById(R.id.zzzzzzzzzpoint_tv_money_amount);
		iv_sign=(ImageView) findViewById(R.id.zzzzzzzzzpoint_tv_sign);
		// The avatar is loaded only when a non-empty URL is stored, otherwise the layout's image
		// stays. Picasso loads it asynchronously and applies CircleTransform.
		if (!"".equals(share1.getString(Preference.User_Icon, ""))) {
			Picasso.with(mContext)
			.load(share1.getString(Preference.User_Icon, ""))
			.transform(new CircleTransform()).into(iv_userhead);
		}
		// The name shows as an empty string when none is stored.
		tv_user_name.setText(share2.getString(Preference.User_Name, ""));
		// Handing over these views lets the service update the sign icon and money amount itself
		// after its requests.
		myInfoService.setIv_sign(iv_sign);
		myInfoService.setTv_money_amount(tv_money_amount);

		rl_daily_attendance.setOnClickListener(this);
		ll_lottery_center.setOnClickListener(this);
		ll_gold_exchange.setOnClickListener(this);
		ll_task_money.setOnClickListener(this);
		ll_my_feedbacks.setOnClickListener(this);
		iv_userhead.setOnClickListener(this);
	}
	
	@Override
	protected void onRestart() {
		// Reloads through the service every time the activity comes back from being stopped, for
		// example after returning from a child screen.
		initData();
		super.onRestart();
	}
	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(v==rl_daily_attendance){//签到
			// Signing happens in place through the service, and no screen is opened.
			myInfoService.Sign();
		}else if(v==ll_lottery_center){
			intent.setClass(mContext, LotteryActivity.class);
			startActivity(intent);
		}else if(v == ll_gold_exchange){
			intent.setClass(mContext, GoldExchangeActivity.class);
			startActivity(intent);
		}else if(v==ll_task_money){
			intent.setClass(mContext, MyTaskActivity.class);
			startActivity(intent);
		}else if(v==ll_my_feedbacks){
			intent.setClass(mContext, MyfeedbackActivity.class);
			startActivity(intent);
		}else if(v==iv_userhead){
			intent.setClass(mContext, UserInfoSettingActivity.class);
			startActivity(intent);
		}
	}
	

}
