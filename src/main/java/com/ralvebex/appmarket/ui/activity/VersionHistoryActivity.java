/*
 * Shows the name of the App passed as the Serializable extra "app", with a list of its versions.
 * The bean carries only the current version and its update time, so the list has one row, bound
 * through SimpleAdapter to the platform's two-line item layout. The back icon closes the screen.
 */
package com.ralvebex.appmarket.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		// Null when the activity was started without the extra; the name and the list are then
		// left unset.
		App app = (App) getIntent().getSerializableExtra("app");
		if (app != null) {
			tv_appname.setText(app.getAppName());
			// The App bean knows one version, the current one, with its update date.
			List<Map<String, String>> versions = new ArrayList<Map<String, String>>();
			Map<String, String> version = new HashMap<String, String>();
			version.put("version", app.getVersion());
			version.put("time", app.getAppUpdateTime());
			versions.add(version);
			// The keys map in order, "version" to text1 and "time" to text2.
			lv_appversions.setAdapter(new SimpleAdapter(this, versions, android.R.layout.simple_list_item_2,
					new String[] { "version", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_back) {
			finish();
		}

	}
}
