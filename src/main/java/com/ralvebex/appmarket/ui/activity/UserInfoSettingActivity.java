/*
 * Shows the user's avatar and name, read from the User_Icon and User_Name preference files written
 * on first launch. The files are opened in onCreate before initData reads them. The two rows are
 * wired to onClick through initView.
 */
package com.ralvebex.appmarket.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.CircleTransform;
import com.ralvebex.appmarket.utils.constants.Preference;
import com.squareup.picasso.Picasso;

public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_user_head;
	private TextView tv_user_name;
	private RelativeLayout rl_head;
	private RelativeLayout rl_name;
	private SharedPreferences share1,share2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_activity_user_info_setting);
		// Both files must be open before initData runs, because initData reads from them.
		share1 = mContext.getSharedPreferences(Preference.User_Icon, Context.MODE_PRIVATE);
		share2 = mContext.getSharedPreferences(Preference.User_Name, Activity.MODE_PRIVATE);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		iv_user_head = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_user_head);
		tv_user_name = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_user_name);
		rl_head = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_head);
		rl_name = (RelativeLayout) findViewById(R.id.zzzzzzzzzpoint_rl_name);
		rl_head.setOnClickListener(this);
		rl_name.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// The avatar is loaded only when a URI is stored. CircleTransform crops it round before
		// Picasso places it in the view.
		if (!"".equals(share1.getString(Preference.User_Icon, ""))) {
			Picasso.with(mContext).load(share1.getString(Preference.User_Icon, "")).transform(new CircleTransform()).into(iv_user_head);
		}
		// Shows an empty name if none was ever stored.
		tv_user_name.setText(share2.getString(Preference.User_Name, ""));
		
	}
	
	@Override
	public void onClick(View v) {
	}
}
