/*
 * Shows read-only details of the App passed in the serializable "app" extra. initView must bind
 * the text views before initData fills them, which is why onCreate calls them in that order. If
 * the extra is missing, the views keep their layout text. Tapping the back image finishes the
 * screen.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;

@SuppressLint("ResourceAsColor")
public class AppDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_appname;
	private TextView tv_updatetime;
	private TextView tv_latestversion;
	private TextView tv_appsource;
	private TextView tv_appdeveloper;
	private TextView tv_apppermission;
	private App app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setaaTitleColor(R.color.zzzzzzzzzpoint_app_titie_green);
		setContentView(R.layout.zzzzzzzzzpoint_activity_app_detail);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		iv_back = (ImageView) findViewById(R.id.zzzzzzzzzpoint_iv_back);
		iv_back.setOnClickListener(this);
		tv_appname = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_appname);
		tv_updatetime = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_updatetime);
		tv_latestversion = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_latestversion);
		tv_appsource = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_appsource);
		tv_appdeveloper = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_appdeveloper);
		tv_apppermission = (TextView) findViewById(R.id.zzzzzzzzzpoint_tv_apppermission);
	}

	@Override
	protected void initData() {
		app = (App) getIntent().getSerializableExtra("app");
		if (app!=null) {
			tv_appname.setText(app.getAppName());
			tv_updatetime.setText(app.getAppUpdateTime());
			tv_latestversion.setText(app.getVersion());
			tv_appsource.setText(app.getAppSource());
			tv_appdeveloper.setText(app.getAppDeveloper());
			tv_apppermission.setText(app.getAppPermission());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Compares by identity; only iv_back registers this listener, so any other view is
		// ignored.
		if (v==iv_back) {
			finish();
		}

	}

}
