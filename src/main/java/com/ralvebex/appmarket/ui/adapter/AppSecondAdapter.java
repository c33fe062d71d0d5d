/*
 * Category list adapter: each row shows one category's name and description and holds its apps in
 * a grid or a list. A single map of download records, keyed by category name plus app index, is
 * built here and passed to both child adapters of every row. A child adapter reads a record by
 * adding its row position to the category name, so the two keys always match. The map's records
 * come from AppCache when a cached record exists for the apk URL, so download state carries over
 * between screens.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.entity.bean.SecondAppTypeView;
import com.ralvebex.appmarket.ui.view.MGridView;
import com.ralvebex.appmarket.ui.view.MListView;
import com.ralvebex.downframework.constants.Constants.DownStatus;
import com.ralvebex.downframework.constants.DownConstants;
import com.ralvebex.downframework.data.AppCache;
import com.ralvebex.downframework.data.entity.AppInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppSecondAdapter extends BaseAdapter {

	/**
	 * Categories in display order; each one's app list supplies both the child rows and the map
	 * keys.
	 */
	private List<SecondAppTypeView> allAppTypes = new ArrayList<SecondAppTypeView>();
	private ViewHolder holder;
	private Context mContext;
	private ArrayList<AppSimpleView> allApps ;
	/**
	 * One map instance shared by reference with every child adapter, so an entry added here is
	 * seen by all of them.
	 */
	private Hashtable<String, AppInfo> appInfoMap = new Hashtable<String, AppInfo>();
	
	private SecondAppTypeView appType;
	/**
	 * Replaces the categories and rebuilds the map from scratch. AppCache is initialised first
	 * because initAppInfo reads it. No notifyDataSetChanged is called here.
	 */
	public void setAllAppTypes(List<SecondAppTypeView> allAppTypes) {
		this.allAppTypes = allAppTypes;
		AppCache.init(mContext);
		initAppInfoMap();
	}
	
	/**
	 * Appends categories and adds map entries for the new ones only, leaving existing keys in
	 * place, then refreshes the list.
	 */
	public void addList(List<SecondAppTypeView> allAppTypes){
		for (int i = 0; i < allAppTypes.size(); i++) {
			this.allAppTypes.add(allAppTypes.get(i));
		}
		initAppInfoMap(allAppTypes);
		notifyDataSetChanged();
	}
	
	/**
	 * Key is category name plus app index: the first app of "Hot" is "Hot0". Two categories with
	 * the same name share keys, and the later one overwrites the earlier entry.
	 */
	private void initAppInfoMap() {
		appInfoMap.clear();
		for (int i = 0; i < allAppTypes.size(); i++) {
			SecondAppTypeView appType = allAppTypes.get(i);
			String typeName = appType.getSecondAppTypeName();
			// The cast requires getAppSimpleViews to return an ArrayList; any other List type
			// throws ClassCastException here.
			ArrayList<AppSimpleView> apps = (ArrayList<AppSimpleView>) appType.getAppSimpleViews();
			for (int j = 0; j < apps.size(); j++) {
				AppSimpleView app = apps.get(j);
				AppInfo appInfo = initAppInfo(app);
				String key = typeName + j;
				appInfoMap.put(key, appInfo);
			}
		}
	}

	private void initAppInfoMap(List<SecondAppTypeView> allAppTypes) {
		for (int i = 0; i < allAppTypes.size(); i++) {
			SecondAppTypeView appType = allAppTypes.get(i);
			String typeName = appType.getSecondAppTypeName();
			ArrayList<AppSimpleView> apps = (ArrayList<AppSimpleView>) appType.getAppSimpleViews();
			for (int j = 0; j < apps.size(); j++) {
				AppSimpleView app = apps.get(j);
				AppInfo appInfo = initAppInfo(app);
				String key = typeName + j;
				appInfoMap.put(key, appInfo);
			}
		}
	}
	
	
	/**
	 * Reuses the cached record for the apk URL if there is one. Otherwise builds a fresh record:
	 * status 0, state INIT, no progress or clicks, and a byte range from 0 to the app size.
	 */
	private AppInfo initAppInfo(AppSimpleView app) {
		AppInfo appInfo = new AppInfo();
		AppInfo cacheAppInfo = AppCache.getAppInfo(app.getAppApkUrl());
		if (cacheAppInfo != null) {
			appInfo = cacheAppInfo;
		} else {
			appInfo.setAppid(app.getAppID());
			appInfo.setUrl(app.getAppApkUrl());
			appInfo.setAppName(app.getAppName());
			appInfo.setAppPackageName(app.getAppPackage());
			appInfo.setProgress(0);
			appInfo.setDownStatus(DownStatus.INIT);
			appInfo.setAppStatus(0);
			appInfo.setTotalsize(app.getAppSize());
			appInfo.setStart(0L);
			appInfo.setEnd(app.getAppSize());
			// The saved file name joins the app name and version with no separator: "Foo" with
			// version "1.2" gives "Foo1.2.apk" under DOWN_SAVE_PATH.
			appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH + app.getAppName() + app.getVersion() + ".apk");
			appInfo.setClickCount(0);
			appInfo.setClickCount1(0);
			appInfo.setDraw(app.getDraw());
		}
		return appInfo;
	}
	public AppSecondAdapter(Context context) {
		mContext = context;
		
	}

	@Override
	public int getCount() {
		return allAppTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return allAppTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// holder, appType and allApps are fields overwritten on each call; they hold only the row
		// being bound at that moment.
		holder = null;
		appType = allAppTypes.get(position);
		allApps = (ArrayList<AppSimpleView>) allAppTypes.get(position).getAppSimpleViews();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zzzzzzzzzpoint_app_type_item1, null);

			holder = new ViewHolder();
			holder.tv_app_type = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_type);
			holder.tv_app_type_info = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_app_type_info);
			holder.gv_apps = (MGridView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_gv_apps);
			// Both child adapters are created once per inflated row, whichever display mode the
			// category uses.
			holder.mAdapter = new AppInfoAdapter(mContext,allApps,appInfoMap,appType);
			holder.mAdapter.setAdapterName(appType.getSecondAppTypeName());
			holder.infoAdapterlistview = new AppInfoAdapterlistview(mContext,allApps,appInfoMap,appType);
			holder.infoAdapterlistview.setAdapterName(appType.getSecondAppTypeName());
			holder.lv_apps = (MListView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_lv_apps);
			convertView.setTag(holder);
		}else{
			// A recycled row keeps its child adapters and re-points them at this category's apps,
			// type, map and key prefix.
			holder = (ViewHolder) convertView.getTag();
			holder.mAdapter.setAllApp(allApps);
			holder.mAdapter.setAppType(appType);
			holder.mAdapter.setAppInfoMap(appInfoMap);
			holder.mAdapter.setAdapterName(appType.getSecondAppTypeName());
			holder.infoAdapterlistview.setAllApp(allApps);
			holder.infoAdapterlistview.setAppType(appType);
			holder.infoAdapterlistview.setAppInfoMap(appInfoMap);
			holder.infoAdapterlistview.setAdapterName(appType.getSecondAppTypeName());
		}
		holder.tv_app_type.setText(appType.getSecondAppTypeName());
		holder.tv_app_type_info.setText(appType.getSecondTypeDescribe());
		
		// Display mode 0 shows the grid; any other value shows the list. Setting the adapter again
		// here makes the child redraw with the new data.
		if(appType.getSecondDisplay()==0){
			holder.gv_apps.setVisibility(View.VISIBLE);
			holder.lv_apps.setVisibility(View.GONE);
			holder.gv_apps.setAdapter(holder.mAdapter);
		}else {
			holder.gv_apps.setVisibility(View.GONE);
			holder.lv_apps.setVisibility(View.VISIBLE);
			holder.lv_apps.setAdapter(holder.infoAdapterlistview);
		}
		
		
		return convertView;
	}

	class ViewHolder {
		private TextView tv_app_type;
		private TextView tv_app_type_info;
		private MGridView gv_apps;
		private MListView lv_apps;
		AppInfoAdapter mAdapter;
		AppInfoAdapterlistview infoAdapterlistview;
	}

}
