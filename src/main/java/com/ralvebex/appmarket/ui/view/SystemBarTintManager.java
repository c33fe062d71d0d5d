/*
 * Only forwards the Activity to the library constructor; BaseActivity.setaaTitleColor uses it.
 */
package com.ralvebex.appmarket.ui.view;

import android.app.Activity;

/**
 * 状态栏着色: the readystatesoftware tint manager under this package's name.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
