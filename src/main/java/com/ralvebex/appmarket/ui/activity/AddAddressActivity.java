/*
 * Form screen for a delivery address. initData picks the mode from the "address" extra: when it is
 * present, the six fields are filled from it, the default box is ticked and the delete button is
 * shown. onClick checks the network first, then saves or deletes through UserAddressHttp and
 * finishes at once; no result of those calls is checked here.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.Award;
import com.ralvebex.appmarket.entity.bean.DeliveryAddress;
import com.ralvebex.appmarket.utils.NetworkUtil;
import com.ralvebex.appmarket.utils.UtilTool;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.ralvebex.appmarket.utils.http.UserAddressHttp;

/**
 * 添加/编辑收货地址. Without the "address" extra a new address is added and the address list,
 * which finished itself, is opened again with the award; with it that address is edited or
 * deleted and this screen closes, the still open list reloads in onResume.
 */
@SuppressLint("ResourceAsColor")
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_province;
	private EditText et_city;
	private EditText et_district;
	private EditText et_detail;
	private CheckBox cb_default;
	private TextView tv_save;
	private TextView tv_delete;
	private UserAddressHttp http;
	/**
	 * Preferences file named by Preference.User_Id; the user id is read from it under the same
	 * key.
	 */
	private SharedPreferences share;
	private DeliveryAddress address;// 编辑的地址, null 为新增
	/**
	 * Prize handed in by the caller, only forwarded to AddressManagerActivity after an add.
	 */
	private Award award;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_add_address);
		http = new UserAddressHttp();
		share = getSharedPreferences(Preference.User_Id, MODE_PRIVATE);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		et_name = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_delivery_name);
		et_phone = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_delivery_phone);
		et_province = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_province);
		et_city = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_city);
		et_district = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_district);
		et_detail = (EditText) findViewById(R.id.zzzzzzzzzpoint_et_detail_address);
		cb_default = (CheckBox) findViewById(R.id.zzzzzzzzzpoint_cb_default_address);
		tv_save = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_save_address);
		tv_delete = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_delete_address);
		tv_save.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Either extra may be absent; a missing "award" is forwarded as null.
		award = (Award) getIntent().getSerializableExtra("award");
		address = (DeliveryAddress) getIntent().getSerializableExtra("address");
		if (address != null) {
			et_name.setText(address.getDeliveryName());
			et_phone.setText(address.getDeliveryphone());
			// 地址各部分以 "|" 分隔: 省|市|区|详细地址
			String[] split = address.getAddress().split("\\|");
			// Example: "A|B|C|D" fills province A, city B, district C and detail D, the same order
			// onClick joins them in.
			et_province.setText(split[0]);
			et_city.setText(split[1]);
			et_district.setText(split[2]);
			et_detail.setText(split[3]);
			// Any value other than 1 leaves the box unchecked.
			cb_default.setChecked(address.getDefaultAddress() == 1);
			// Delete is made visible only here; the delete branch of onClick relies on address
			// being set.
			tv_delete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The network check comes before any click is handled, so offline neither save nor delete
		// is attempted and the form stays open.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
			return;
		}
		if (v == tv_save) {
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			String province = et_province.getText().toString().trim();
			String city = et_city.getText().toString().trim();
			String district = et_district.getText().toString().trim();
			String detail = et_detail.getText().toString().trim();
			// The fields were trimmed above, so a field holding only spaces counts as empty.
			if (UtilTool.isStrNull(name) || UtilTool.isStrNull(phone) || UtilTool.isStrNull(province)
					|| UtilTool.isStrNull(city) || UtilTool.isStrNull(district) || UtilTool.isStrNull(detail)) {
				showShortToast(mContext, "请填写完整的收货信息");
				return;
			}
			// The four parts are joined in the same order and with the same "|" separator that
			// initData splits on.
			String addressStr = province + "|" + city + "|" + district + "|" + detail;
			int defaultAddress = cb_default.isChecked() ? 1 : 0;
			// Empty string if no user id has been stored.
			String userID = share.getString(Preference.User_Id, "");
			// Add mode: the list screen is started before this one finishes, so the user lands on
			// it with the award.
			if (address == null) {
				http.addDeliveryAddress(userID, name, phone, addressStr, defaultAddress);
				Intent intent = new Intent();
				intent.setClass(mContext, AddressManagerActivity.class);
				intent.putExtra("award", award);
				startActivity(intent);
			} else {
				// Edit sends the existing addressID together with the new values.
				http.editDeliveryAddress(address.getAddressID(), userID, name, phone, addressStr, defaultAddress);
			}
			// Both save paths close the form once the request has been issued.
			finish();
		} else if (v == tv_delete) {
			http.deleteDeliveryAddress(address.getAddressID());
			finish();
		}
	}
}
