/*
 * Adapts a list of second-level app categories into rows, each showing the category name and
 * description plus either a grid or a list of that category's apps. setAllAppTypes replaces the
 * data and rebuilds a shared map of AppInfo download records keyed by category name plus app
 * index, and addList appends categories and adds records for just those. Each row's nested
 * AppInfoAdapter and CractkGameAdapter get the same map, app list and category, so both see the
 * same download records. AppCache.init runs only in setAllAppTypes, before any record is looked
 * up; addList does not call it.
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

public class  MoneyAppSecondAdapter extends BaseAdapter
{

	private ViewHolder holder;
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	private List<SecondAppTypeView> allAppTypes = new ArrayList<SecondAppTypeView>();
	private SecondAppTypeView appType=null;
	private boolean isFirst = true;
	private ArrayList<AppSimpleView> allApps;
	/**
	 * Holds one AppInfo per app, keyed by category name followed by the app's index in that
	 * category, for example category "Games" with index 3 gives "Games3".
	 */
	private Hashtable<String, AppInfo> appInfoMap = new Hashtable<String, AppInfo>();

	public MoneyAppSecondAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so a later addList appends into that
	 * same list. It does not call notifyDataSetChanged.
	 */
	public void setAllAppTypes(List<SecondAppTypeView> allAppTypes) {
		this.allAppTypes = allAppTypes;
		AppCache.init(mContext);
		initAppInfoMap();
	}

	/**
	 * Appends the new categories, then adds records for only those categories without clearing the
	 * map, so an entry with an existing key is overwritten.
	 */
	public void addList(List<SecondAppTypeView> allAppTypes)
	{
		for (int i = 0; i < allAppTypes.size(); i++) {
			this.allAppTypes.add(allAppTypes.get(i));
		}
		initAppInfoMap(allAppTypes);
		notifyDataSetChanged();
	}


	private void initAppInfoMap() {
		// Clears first so records from categories that were replaced do not linger.
		appInfoMap.clear();
		// 把AppInfo小集合转化为AppInfo保存到map中
		for (int i = 0; i < allAppTypes.size(); i++) {
			SecondAppTypeView appType = allAppTypes.get(i);
			String typeName = appType.getSecondAppTypeName();
			// The cast requires getAppSimpleViews to return an ArrayList; any other List type
			// throws ClassCastException.
			ArrayList<AppSimpleView> apps = (ArrayList<AppSimpleView>) appType.getAppSimpleViews();
			for (int j = 0; j < apps.size(); j++) {
				AppSimpleView app = apps.get(j);
				AppInfo appInfo = initAppInfo(app);
				String key = typeName + j;
				appInfoMap.put(key,appInfo);
			}
		}
	}

	private void initAppInfoMap(List<SecondAppTypeView> allAppTypes)
	{
		// 把AppInfo小集合转化为AppInfo保存到map中
		for (int i = 0; i < allAppTypes.size(); i++) {
			SecondAppTypeView appType = allAppTypes.get(i);
			String typeName = appType.getSecondAppTypeName();
			ArrayList<AppSimpleView> apps = (ArrayList<AppSimpleView>) appType.getAppSimpleViews();
			for (int j = 0; j < apps.size(); j++) {
				AppSimpleView app = apps.get(j);
				AppInfo appInfo = initAppInfo(app);
				String key = typeName + j;
				appInfoMap.put(key,appInfo);
			}
		}
	}


	/**
	 * Reuses a cached AppInfo looked up by APK URL, so an existing download keeps its progress and
	 * status. Otherwise it builds a fresh record at progress 0 with status INIT and a byte range
	 * from 0 to the app size.
	 */
	private AppInfo initAppInfo(AppSimpleView app) {

		AppInfo appInfo = null;
		AppInfo oldAppInfo = AppCache.getAppInfo(app.getAppApkUrl());

		if(oldAppInfo!=null){
			appInfo = oldAppInfo;
		} else{
			appInfo= new AppInfo();
			// 添加数据到appInfo对象中..注意Bean对象属性就要与数据匹配
			// 初始化数据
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
			// The path joins the download folder, app name and version, for example name "Foo" and
			// version "1.2" give "Foo1.2.apk" in that folder.
			appInfo.setApkSavedPath(DownConstants.DOWN_SAVE_PATH + app.getAppName() + app.getVersion() + ".apk");
			appInfo.setClickCount(0);
			appInfo.setClickCount1(0);
			appInfo.setDraw(app.getDraw());
		}
		return appInfo;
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
		// holder, appType and allApps are fields that each call overwrites for the position being
		// bound.
		holder = null;
		appType = allAppTypes.get(position);
		allApps = (ArrayList<AppSimpleView>) allAppTypes.get(position).getAppSimpleViews();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zzzzzzzzzpoint_app_type_item1, null);
			holder = new ViewHolder();
			holder.tv_app_type = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_type);
			holder.tv_app_type_info = (TextView) convertView.findViewById(R.id.zzzzzzzzzpoint_tv_app_type_info);
			holder.gv_apps = (MGridView) convertView.findViewById(R.id.zzzzzzzzzpoint_gv_apps);
			// The nested adapters are created once per inflated row and repointed when the row is
			// reused.
			holder.mAdapter= new AppInfoAdapter(mContext,allApps,appInfoMap,appType);
			holder.mAdapter.setAdapterName(appType.getSecondAppTypeName());
			holder.infoAdapterlistview= new CractkGameAdapter(mContext,allApps,appInfoMap,appType);
			holder.infoAdapterlistview.setAdapterName(appType.getSecondAppTypeName());
			holder.lv_apps = (MListView) convertView.findViewById(R.id.zzzzzzzzzpoint_lv_apps);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

				// A recycled row may have shown another category, so both nested adapters are
				// pointed at this position's apps, category, map and name.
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
		// 0 表示以 gridview 显示，否则以 listview 显示
		if(appType.getSecondDisplay()==0)
		{
			holder.gv_apps.setVisibility(View.VISIBLE);
			holder.lv_apps.setVisibility(View.GONE);
			// setAdapter runs on every bind so the visible grid or list reloads from the repointed
			// adapter.
			holder.gv_apps.setAdapter(holder.mAdapter);
		}
		else{
			holder.gv_apps.setVisibility(View.GONE);
			holder.lv_apps.setVisibility(View.VISIBLE);
			holder.lv_apps.setAdapter(holder.infoAdapterlistview);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_app_type;// 显示dtype
		private TextView tv_app_type_info;// 显示dtype
		private MGridView gv_apps;// 显示gridview appinfo
		private MListView lv_apps;// 显示listview appinfo
		CractkGameAdapter infoAdapterlistview;
		AppInfoAdapter mAdapter;

	}
}
