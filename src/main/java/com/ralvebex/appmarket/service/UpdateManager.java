/*
 * Checks for a newer build of this app by searching the market for the app's own label through
 * AppHttp.getSerachApp. In the async callback it takes the first result whose package equals this
 * package and whose version string differs from the installed versionName, and shows a dialog. The
 * download button opens that result's APK URL with ACTION_VIEW. mContext must be an Activity,
 * because the dialog needs a window.
 */
package com.ralvebex.appmarket.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvebex.appmarket.entity.bean.AppSimpleView;
import com.ralvebex.appmarket.ui.interfaces.HttpListener;
import com.ralvebex.appmarket.utils.http.AppHttp;

import java.util.List;

/**
 * 版本更新：按本应用名称搜索，服务器上的版本与本地不同时提示下载
 * 
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context mContext) {
		this.mContext = mContext;
	}

	public void isUpdate() {
		PackageManager pm = mContext.getPackageManager();
		// Searching by label can return other apps with similar names; the package check below
		// keeps only this app.
		String appName = mContext.getApplicationInfo().loadLabel(pm).toString();
		new AppHttp().getSerachApp(appName, new HttpListener<List<AppSimpleView>>() {
			@Override
			public void onSuccess(List<AppSimpleView> list) {
				for (final AppSimpleView app : list) {
					// Any difference counts, not only a higher version: a server "1.2" against an
					// installed "1.3" also prompts. TextUtils.equals treats two nulls as equal.
					if (mContext.getPackageName().equals(app.getAppPackage())
							&& !TextUtils.equals(app.getVersion(), getVersionName())) {
						new AlertDialog.Builder(mContext).setTitle("发现新版本" + app.getVersion())
								.setPositiveButton("下载", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppApkUrl())));
									}
								}).setNegativeButton("以后再说", null).show();
						// Stops after the first match, so at most one dialog is shown per check.
						return;
					}
				}
			}
		});
	}

	// 本应用的版本名
	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// With a null local version, every non-null server version counts as different.
			return null;
		}
	}
}
