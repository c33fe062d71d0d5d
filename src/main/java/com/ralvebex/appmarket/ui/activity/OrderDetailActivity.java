/*
 * Shows an exchange order for one award, lets the user choose a quantity, and submits it for the
 * user's coins. initData fills the views from the "address" and "award" intent extras and asks the
 * server for the user's coin balance. addCount checks each increase against that balance. The
 * quantity is kept only as text in tv_picker_number, copied into tv_count and tv_totalGolds, and
 * parsed back on every click. Leaving needs two back presses within two seconds.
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
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.entity.bean.UserMoney;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.ConvertAwardHttp;
import com.ralvebex.appmarket.utils.http.IncomeDetailHttp;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 兑换订单页
 * 
 **/
@SuppressLint("ResourceAsColor")
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back; // 返回
	private TextView tv_username;// 用户
	private TextView tv_userphone;// 用户
	private TextView tv_useraddress;// 用户

	private LinearLayout ll_editaddress;

	private TextView tv_exchangenote;// 兑换说明

	private TextView tv_goldname;// 兑换

	private ImageView iv_goldpic;// 商品

	private TextView tv_checkcash;// 兑现金

	private TextView tv_commit;// 提交

	private ImageView iv_picker_minus; // 数量-
	private TextView tv_picker_number; // 数量
	private ImageView iv_picker_add; // 数量+

	private TextView tv_count;// 数量

	private TextView tv_totalGolds;// 总计金币

	private TextView tv_goldName;// 商品名称显示

	private IncomeDetailHttp http;// 接口

	/**
	 * Written only by minusCount, which uses it for the total text.
	 */
	private double total;// 所花费的金币
	private ConvertAwardHttp awardHttp; // 转换兑换记录接口

	private SharedPreferences share;// 用户
	private DeliveryAddress address;// 送货地址
	private Award award;// 当前订单的奖品商品
	private UserMoney userMoney;// 金额详细信息
	/**
	 * Volatile because the Timer thread in back() clears it while clicks on the main thread read
	 * it.
	 */
	private volatile boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_order_detail);
		http = new IncomeDetailHttp();
		awardHttp = new ConvertAwardHttp();
		share = getSharedPreferences(Preference.User_Id, MODE_PRIVATE);
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		tv_username = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_username1);// 用户
		tv_userphone = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_userphone);// 用户
		tv_useraddress = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_useraddress);// 用户
		tv_goldname = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_goldname);// 兑换
		tv_goldName = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_goldName);// 兑换
		tv_checkcash = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_checkcash);// 兑现金
		tv_count = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_count);
		tv_exchangenote = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_exchangenote);// 兑换说明

		iv_goldpic = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_goldpic);// 商品

		iv_back = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_back);// 返回
		iv_back.setOnClickListener(this);

		ll_editaddress = (LinearLayout) findViewById(R.id.zzzzzzzzzpoint_ll_editaddress);
		ll_editaddress.setOnClickListener(this);

		tv_commit = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_commit);// 提交
		tv_commit.setOnClickListener(this);

		iv_picker_minus = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_picker_minus);// 数量-
		iv_picker_minus.setOnClickListener(this);

		tv_picker_number = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_picker_number);// 数量

		iv_picker_add = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_picker_add);// 数量+
		iv_picker_add.setOnClickListener(this);

		tv_totalGolds = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_totalGolds);// 总计金币
	}

	@Override
	protected void initData() {

		address = (DeliveryAddress) getIntent().getSerializableExtra("address");
		if (address != null) {
			tv_username.setText(address.getDeliveryName());
			tv_userphone.setText(address.getDeliveryphone());
			// The stored address is pipe-separated, and the pipe is escaped because split takes a
			// regex. The first four parts are joined with no separator, so "A|B|C|D" shows as
			// "ABCD". Fewer than four parts throws here, and any parts after the fourth are
			// dropped.
			String[] str = address.getAddress().split("\\|");
			String myAddStr = new StringBuilder(str[0]).append(str[1])
					.append(str[2]).append(str[3]).toString();

			tv_useraddress.setText(myAddStr);
		}

		award = (Award) getIntent().getSerializableExtra("award");
		if (award != null) {
			tv_goldname.setText(award.getAwardName());
			tv_goldName.setText(award.getAwardName());
			Picasso.with(this).load(award.getAwardImge()).into(iv_goldpic);
			tv_checkcash.setText(new StringBuilder().append(award.getAwardPrice()).append("金币").toString());

			tv_exchangenote.setText(award.getInstructions());

			tv_totalGolds.setText(new StringBuilder().append(award.getAwardPrice()).append("金币").toString());
			// The quantity starts at 1, so the total equals one unit price.
			tv_count.setText("1");
			tv_picker_number.setText("1");
		}
		// With no network the balance is never fetched, so userMoney stays null and addCount
		// refuses every increase.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			getTotalMoney();
		} else {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * userMoney is only replaced on a non-null result, so it stays null until the first success;
	 * until then addCount refuses to raise the quantity.
	 */
	private void getTotalMoney() {
		if (http != null) {
			// The user id is read from the same preferences file, and "" is passed if it is
			// absent.
			http.getIncodmeDetailSum(share.getString(Preference.User_Id, ""),
					new HttpListener<UserMoney>() {
						@Override
						public void onSuccess(UserMoney result) {
							if (result != null) {
								userMoney = result;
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
	 * Each branch compares the clicked view by identity, so one click runs exactly one branch.
	 */
	@Override
	public void onClick(View v) {
		// 返回键
		if (v == iv_back) {
			back();
		}
		// 改信息
		if (v == ll_editaddress) {
			// The current award is passed along, and this page finishes rather than waiting for a
			// result.
			Intent intent = new Intent();
			intent.putExtra("award", award);
			intent.setClass(mContext, AddressManagerActivity.class);
			startActivity(intent);
			finish();
		}
		// 提交订单
		if (v == tv_commit) {
			if (awardHttp == null) {
				return;
			}
			
			// The picker text is only ever set by this class to a decimal count, so it parses as
			// an int.
			int convertNumber = Integer.parseInt(tv_picker_number.getText().toString());

			// Sends the user id, award id, quantity, address id, a fixed 0 and the unit price. The
			// total is not sent.
			awardHttp.addConverAward(share.getString(Preference.User_Id, ""),
					award.getAwardID(), convertNumber, address.getAddressID(),
					0, award.getAwardPrice(), new HttpListener<String>() {
						@Override
						public void onSuccess(String result) {
							// A literal "false" reply goes through onFinish to show the failure
							// toast, and the return skips the navigation below.
							if ("false".equals(result)) {
								onFinish();
								return;
							}
							// The message multiplies the unit price by tv_count, so a price of 50
							// with a count of 3 shows 150.
							showShortToast(mContext,
									"兑换成功,消费金币" + award.getAwardPrice()	* Integer.valueOf(tv_count.getText().toString()));
							// 转入我的金币页面
							Intent intent = new Intent();
							intent.setClass(mContext, MyGoldActivity.class);
							startActivity(intent);
							finish();
						}

						// This class calls it itself for a "false" reply.
						@Override
						public void onFinish() {
							showShortToast(mContext, "兑换失败");
						}
					});
		}
		// 数量-
		if (v == iv_picker_minus) {
			minusCount();
		}
		// 数量+
		if (v == iv_picker_add) {
			addCount();
		}
	}

	/**
	 * The first press arms isExit and shows a toast, and a one-shot Timer disarms it after 2000
	 * ms. A second press inside that window finishes the activity. The timer cancels itself after
	 * its single run.
	 */
	private void back() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出订单",
					Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					isExit = false;
					timer.cancel();
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Hardware back follows the same double-press rule as the back icon. super.onKeyDown is
		// never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}

		return false;
	}

	/**
	 * An increase is refused while the balance is unknown or when (n+1)×price would exceed it.
	 * With price 100, balance 250 and n=2, 300 > 250 is refused. A total equal to the balance is
	 * allowed.
	 */
	private void addCount() {

		int nowCount = Integer.parseInt(tv_picker_number.getText().toString());

		if (userMoney == null || (nowCount + 1) * award.getAwardPrice() > userMoney.getTotalMoney()) {
			showShortToast(mContext, "金币不足！");
		} else {
			nowCount++;

			tv_picker_number.setText(new StringBuilder().append(nowCount)
					.toString());

			tv_count.setText(new StringBuilder().append(nowCount).toString());

			tv_totalGolds.setText(new StringBuilder().append(
					award.getAwardPrice() * nowCount).append("金币").toString());
		}

	}

	/**
	 * 数量 -
	 */
	private void minusCount() {

		// The quantity never drops below 1, so a press at 1 does nothing.
		int nowCount = Integer.parseInt(tv_picker_number.getText().toString());

		if (nowCount > 1) {
			nowCount--;
			total = award.getAwardPrice() * nowCount;
			tv_picker_number.setText(new StringBuilder().append(nowCount)
					.toString());
			tv_count.setText(new StringBuilder().append(nowCount).toString());

			// total is a double, so the text carries a decimal part: 2 × 50 shows as "100.0金币".
			tv_totalGolds.setText(new StringBuilder().append(total).append("金币").toString());
		}
	}
}
