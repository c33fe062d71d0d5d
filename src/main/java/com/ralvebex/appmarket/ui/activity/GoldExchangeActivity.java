/*
 * Shows the exchangeable items with the user's avatar, name and balance, passing all loading and
 * display work to GoldExchangeService. The service is obtained before initView because initView
 * hands it the four views it fills. initData then calls initGuide to fill them. On restart only
 * the balance is reloaded, and the prize row opens MyGoldActivity.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.service.GoldExchangeService;

@SuppressLint("ResourceAsColor")
public class GoldExchangeActivity extends BaseActivity implements View.OnClickListener{
	private ListView lv_exchange;
	private TextView  tv_userName,tv_userMoney;
	private ImageView iv_userhead;
	private LinearLayout ll_my_prize;

    //金币兑换工具类
    private GoldExchangeService goldExchangeService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_gold_exchange);
        goldExchangeService =  GoldExchangeService.getInstance(mContext);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ll_my_prize = (LinearLayout) findViewById(R.id.zzzzzzzzzpoint_ll_my_prize);
		lv_exchange = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_exchange);
		
		iv_userhead = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_userhead);
		tv_userName = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_userName);
		tv_userMoney = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_userMoney);

        goldExchangeService.setIv_userhead(iv_userhead);
        goldExchangeService.setTv_userName(tv_userName);
        goldExchangeService.setTv_userMoney(tv_userMoney);
        goldExchangeService.setLv_exchange(lv_exchange);
		
		ll_my_prize.setOnClickListener(this);
	}

	@Override
	protected void initData() {
        // Runs after initView has handed over the views, so the service has its targets when it
        // loads data.
        goldExchangeService.initGuide();
	}

	@Override
	protected void onRestart() {
        // Only the balance is refreshed on return, for instance after an exchange made from the
        // details screen; the item list is not reloaded.
        goldExchangeService.initHttpIncodmeData();
		super.onRestart();
		
	}

	@Override
	public void onClick(View v) {
		if(v==ll_my_prize){
			//跳转我的奖品界面
			Intent intent = new Intent();
			intent.setClass(mContext, MyGoldActivity.class);
			startActivity(intent);
		}
		
	}
	
	
	
}
