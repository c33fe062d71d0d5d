/*
 * Screen listing the user's lottery draw records. onCreate tints the status bar and sets the
 * layout, then creates the IncomeDetailHttp client and the preferences before initView and
 * initData, which use them. initData requests the "DRAWAWARDS" records for the stored user id only
 * when a network is connected, and shows the returned list through a LotteryCenterAdapter. Offline
 * it only shows a toast, and nothing is requested again until the screen is created anew.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.MoneyDetils;
import com.ralvebex.appmarket.ui.adapter.LotteryCenterAdapter;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;

import java.util.List;

/**
 * 抽奖记录: the user's DRAWAWARDS rows, the operation LotteryActivity posts after each spin.
 */
@SuppressLint("ResourceAsColor")
public class LotteryCenterActivity extends BaseActivity {
	private ListView lv_lottery_center;
	private TextView tv_no_lottery;
	private IncomeDetailHttp http;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_lottery_center);
		http = new IncomeDetailHttp();
		// The preferences file and the key inside it share the name Preference.User_Id.
		share = getSharedPreferences(Preference.User_Id, MODE_PRIVATE);
		initView();
		// initView must come first: initData touches lv_lottery_center when the reply arrives.
		initData();
	}

	@Override
	protected void initView() {
		lv_lottery_center = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_lottery_center);
		tv_no_lottery = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_no_lottery);
		// 没有记录时显示提示, also while loading and after a failed request
		lv_lottery_center.setEmptyView(tv_no_lottery);
	}

	@Override
	protected void initData() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// Same id and default as LotteryActivity, which posts the draws.
			http.getIncomeDetail(share.getString(Preference.User_Id, "defaultname"), "DRAWAWARDS",
					new HttpListener<List<MoneyDetils>>() {

						@Override
						public void onSuccess(List<MoneyDetils> result) {
							// A new adapter is set for each successful reply; before that the list
							// has none.
							lv_lottery_center.setAdapter(new LotteryCenterAdapter(mContext, result));
						}
					});
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}
}
