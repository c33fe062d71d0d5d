/*
 * Shows the user's coin balance and daily sign-in state, and credits the sign-in award once. A
 * caller gets the instance for its Context, hands over the sign icon and balance views, then calls
 * initGuide, which fetches the balance and, on success, the task list. Those callbacks fill money,
 * award and isSign, which Sign later reads to update the views and post the credit. Both views
 * must be set before initGuide, since the callbacks and Sign write to them directly.
 */
package com.ralvebex.appmarket.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.TaskConfig;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Constants;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.ralvebex.appmarket.utils.http.TaskHttp;

import java.util.List;

/**
 * 签到业务类
 * 
 */
public class MyInfoService {
	private Context mContext;
	private static MyInfoService myInfoService;
	private IncomeDetailHttp http;
	private TaskHttp taskHttp;
	private boolean isSign = false;
	private double money;
	private double award = 0;
 	private ImageView iv_sign;
 	private TextView tv_money_amount;
 	private SharedPreferences share;
 	

	
	public static MyInfoService getInstance(Context mContext) {
		// A different Context object yields a fresh instance, so views set on the old one are lost
		// and the setters must be called again.
		if (myInfoService == null || myInfoService.mContext != mContext) {
			myInfoService = new MyInfoService(mContext);
		}
		return myInfoService;
	}
	public void setIv_sign(ImageView iv_sign) {
		this.iv_sign = iv_sign;
	}
	
	public void setTv_money_amount(TextView tv_money_amount) {
		this.tv_money_amount = tv_money_amount;
	}

	private MyInfoService(Context mContext) {
		this.mContext = mContext;
		init();
	}
	
	private void init() {
		http = new IncomeDetailHttp();
		taskHttp = new TaskHttp();
		share = mContext.getSharedPreferences(Preference.User_Id, Context.MODE_PRIVATE);
		// Stores the saved user id in the shared Constants.user_Id, which every request below
		// sends.
		Constants.user_Id = share.getString(Preference.User_Id,"");
	}

	/**
	 * 初始化数据
	 */
	public void initGuide() {
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			initData();
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * 初始数据
	 *             
	 */
	private void initData() {
		if (http != null) {
			// The task list is requested only after a non-null balance arrives, so if the balance
			// call fails award stays 0 and Sign refuses to run.
			http.getIncodmeDetailSum(Constants.user_Id,new HttpListener<UserMoney>() {

				@Override
				public void onSuccess(UserMoney result) {
					if (result != null) {
						money = result.getTotalMoney();
						tv_money_amount.setText(result.getTotalMoney()+"");
						taskHttp.getAllTask(Constants.user_Id, 0, new HttpListener<List<TaskConfig>>() {
							
							@Override
							public void onSuccess(List<TaskConfig> result) {
								if (result == null || result.isEmpty()) return;
								// Only the first task counts: its money becomes the award, and a
								// nonzero serial number marks today as already signed and greys
								// the icon.
								TaskConfig taskConfig = result.get(0);
								award = taskConfig.getTaskMoney();
								if (taskConfig.getSerialNum() != 0) {
									isSign = true;
									iv_sign.setImageResource(R.drawable.zzzzzzzzzpoint_iv_sign_hui);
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
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	
	/**
	 * 向金额详情添加数据
	 * @param userID
	 * @param award
	 */
	private void addIncodmeDetail(String userID,Double award ) {
		if (http != null) {
			// The credit is posted with type DAILYSIGN and a null third argument; nothing here
			// waits for or checks its result.
			http.addIncodmeDetail(userID, "DAILYSIGN", null, award);
		}
	}

	public void Sign() {
		if (award == 0) { // today's sign-in task has not arrived
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isSign) {
			// The flag is set before posting, so a second tap shows the already-done toast instead
			// of paying twice; the balance is summed locally, e.g. money 10.0 plus award 2.0 shows
			// 12.0.
			isSign = true;
			iv_sign.setImageResource(R.drawable.zzzzzzzzzpoint_iv_sign_hui);
			addIncodmeDetail(Constants.user_Id,award);
			tv_money_amount.setText(money+award+"");
			Toast.makeText(mContext, "签到成功金币增加"+award, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "已完成签到任务", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
