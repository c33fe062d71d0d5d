/*
 * Screen listing the user's gold exchange records. It reads the stored user id from preferences,
 * and when the network is available it asks AwardHttp for the exchange list; otherwise it shows a
 * toast. The success callback sorts the records newest first and fills the list, or shows the
 * empty panel when none come back. initView must run before initData, because initData uses share
 * and http.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.ConvertAwardView;
import com.ralvebex.appmarket.ui.adapter.MyGoldAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.AwardHttp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的金币界面
 */
@SuppressLint("ResourceAsColor")
public class MyGoldActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_my_gold;
	private RelativeLayout rl_notgold;
	private TextView tv_exchange;
	private MyGoldAdapter adapter;
	private AwardHttp http;
	private SharedPreferences share;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_my_gold);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		http=new AwardHttp();
		lv_my_gold = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_my_gold);
		rl_notgold = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_notgold);
		tv_exchange = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_exchange);
		// The preferences file and the key inside it are both named by Preference.User_Id;
		// mContext is inherited from BaseActivity.
		share = mContext.getSharedPreferences(Preference.User_Id,
				Context.MODE_PRIVATE);
		tv_exchange.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// When no id is stored, "defaultname" is sent as the user id.
			initAward(share.getString(Preference.User_Id, "defaultname"));
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initAward(String userID) {
		// http is created in initView, so the request is sent only after initView has run.
		if (http != null) {
			http.getConvertAwardList(userID, new HttpListener<List<ConvertAwardView>>() {
						@Override
						public void onSuccess(List<ConvertAwardView> result) {
							// The returned list is sorted in place and handed straight to the
							// adapter, so the adapter shows that same reordered list.
							if (result.size() > 0) {
								rl_notgold.setVisibility(View.GONE);
								lv_my_gold.setVisibility(View.VISIBLE);
								// The times are compared as strings with the arguments swapped,
								// which gives descending order. Since the format has fixed-width
								// fields, string order matches time order.
								Collections.sort(result, new Comparator<ConvertAwardView>() {
									@Override
									public int compare(ConvertAwardView i1,
											ConvertAwardView i2) {
										// Newest first: the times read "yyyy-MM-dd HH:mm:ss".
										return i2.getConvertAward().getAwardTime().compareTo(i1.getConvertAward().getAwardTime());
									}

								});
								// Each successful response builds a new adapter rather than
								// updating an existing one.
								adapter = new MyGoldAdapter(mContext, result);
								lv_my_gold.setAdapter(adapter);
							} else {
								rl_notgold.setVisibility(View.VISIBLE);
								lv_my_gold.setVisibility(View.GONE);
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
		if (v == tv_exchange) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), GoldExchangeActivity.class);
			startActivity(intent);
		}
	}

}
