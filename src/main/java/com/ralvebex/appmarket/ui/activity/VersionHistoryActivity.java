package com.ralvebex.appmarket.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;

public class VersionHistoryActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_appname;
	private ListView lv_appversions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zzzzzzzzzpoint_activity_version_history);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_back);
		iv_back.setOnClickListener(this);
		tv_appname = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_appname);
		lv_appversions = (ListView) findViewById(R.id.zzzzzzzzzpoint_lv_appversions);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		}

	}
}
