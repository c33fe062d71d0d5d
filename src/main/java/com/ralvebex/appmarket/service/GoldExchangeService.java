/*
 * Fills a gold exchange screen with the user's avatar, name and money total, plus a list of awards
 * that opens a detail screen on tap. getInstance keeps one instance per Context. The constructor
 * makes the HTTP helpers and preference stores, and the setters hand over the views. initGuide
 * then loads the stored profile data and starts both requests when the network is up. The first
 * award load builds the adapter and list listener; later refreshes through the handler reuse that
 * adapter.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.CircleTransform;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.activity.GoldDetailsActivity;
import com.ralvebex.appmarket.ui.adapter.GoldExchangeAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AwardHttp;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoldExchangeService {
	private static GoldExchangeService goldExchangeService;
	/**
	 * Compared by identity in getInstance to decide whether to build a new instance.
	 */
	private Context mContext;
	
	private ImageView iv_userhead;
	private TextView tv_userName;
	private TextView tv_userMoney;
	private ListView lv_exchange;
	private GoldExchangeAdapter adapter;
	
	private IncomeDetailHttp httpIncodme;
	private AwardHttp http;
	
	/**
	 * There are two preference files, and each one is named by the same constant as the single key
	 * read from it.
	 */
	private SharedPreferences share1;
	private SharedPreferences share2;

	/**
	 * A call with another Context than the instance holds builds a new instance for it.
	 */
	public static GoldExchangeService getInstance(Context context) {
		if (goldExchangeService == null || goldExchangeService.mContext != context) {
			goldExchangeService = new GoldExchangeService(context);
		}
		return goldExchangeService;
	}

	private GoldExchangeService(Context context) {
		mContext = context;
		init();
	}

	public void setIv_userhead(ImageView iv_userhead) {
		this.iv_userhead = iv_userhead;
	}

	public void setTv_userName(TextView tv_userName) {
		this.tv_userName = tv_userName;
	}

	public void setTv_userMoney(TextView tv_userMoney) {
		this.tv_userMoney = tv_userMoney;
	}

	public void setLv_exchange(ListView lv_exchange) {
		this.lv_exchange = lv_exchange;
	}

	private void init() {
		httpIncodme = new IncomeDetailHttp();
		http = new AwardHttp();
		share1 = mContext.getSharedPreferences(
				Preference.User_Icon, Context.MODE_PRIVATE);
		share2 = mContext.getSharedPreferences(
				Preference.User_Name, Context.MODE_PRIVATE);
	}

	/**
	 * Without a network, only a toast is shown and no view is filled.
	 */
	public void initGuide(){
		if(NetworkUtil.isNetworkAvailable(mContext)){
			initData();
		}else{
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this instance. Message 0 reloads the awards into the existing adapter and shows a
	 * toast; other codes do nothing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initAward(true);
				Toast.makeText(mContext, "刷新成功", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	private void initData() {
		// The avatar loads only when a non-empty icon URL is stored, cropped by CircleTransform;
		// otherwise the image view keeps what it had.
		if (!"".equals(share1.getString(Preference.User_Icon, ""))) {
			Picasso.with(mContext)
					.load(share1.getString(Preference.User_Icon, ""))
					.transform(new CircleTransform()).into(iv_userhead);
		}
		tv_userName.setText(share2.getString(Preference.User_Name, ""));
		// false here makes the first result build the adapter and attach the click listener.
		initAward(false);
		initHttpIncodmeData();
	}

	public void initHttpIncodmeData(){
		if(httpIncodme!=null){
			// Requests the total for the user in Constants.user_Id; a null result leaves the money
			// text unchanged.
			httpIncodme.getIncodmeDetailSum(Constants.user_Id, new HttpListener<UserMoney>() {
				
				@Override
				public void onSuccess(UserMoney result) {
					if(result!=null){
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
	
	/**
	 * isRefresh true needs an adapter built by an earlier false call, and it only swaps that
	 * adapter's data. false builds a new adapter and attaches the click listener. Results flagged
	 * by UtilTool.isExtNull change nothing.
	 */
	private void initAward(final boolean isRefresh){
		if(http!=null){
			http.getAwardList(new HttpListener<List<Award>>() {
				
				@Override
				public void onSuccess(List<Award> result) {
					if(!UtilTool.isExtNull(result)){
						if(isRefresh){
							adapter.setData(result);
						}else{
							adapter = new GoldExchangeAdapter(mContext, result);
							lv_exchange.setAdapter(adapter);
							lv_exchange.setOnItemClickListener(mGItemOnClickListener);
						}
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * The position goes straight to the adapter, and the chosen Award is sent as the "award" extra
	 * to GoldDetailsActivity.
	 */
	private AdapterView.OnItemClickListener mGItemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick (AdapterView<?> parent,
				View view, int position, long id) {
			Intent intent = new Intent();
			Award award = (Award) adapter.getItem(position);
			intent.putExtra("award", award);
			intent.setClass(mContext, GoldDetailsActivity.class);
			mContext.startActivity(intent);
		}
	};

}
