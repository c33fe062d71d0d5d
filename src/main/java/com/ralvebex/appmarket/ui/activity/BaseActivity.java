/*
 * Base for the app's screens, built on MFragmentActivity. Subclasses set their own content, call
 * initView and then initData, and may tint the status bar before that. The tint path sets
 * FLAG_TRANSLUCENT_STATUS on the window and then lets SystemBarTintManager paint a coloured view
 * under it; below KitKat nothing changes. showShortToast and toBack are small shared helpers for
 * subclasses and layouts.
 */
package com.ralvebex.appmarket.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvebex.appmarket.ui.view.SystemBarTintManager;
import com.ralvebex.appmarket.ui.view.fragment.MFragmentActivity;

/**
 * 界面基类. mContext is set by MFragmentActivity.onCreate; content, initView and initData are left to
 * the subclasses.
 */
public abstract class BaseActivity extends MFragmentActivity {

	protected abstract void initView();

	protected abstract void initData();

	/**
	 * 设置状态栏颜色. Call before setContentView; only API 19 and up have a translucent status bar.
	 */
	protected void setaaTitleColor(int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(colorRes);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only this one bit and keeps every other window flag.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed params take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}

	protected void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回, the title bar's android:onClick="toBack".
	 */
	public void toBack(View view) {
		finish();
	}
}
