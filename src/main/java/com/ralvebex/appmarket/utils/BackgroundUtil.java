/*
 * Sets a TextView background with setBackground on API 16 and above, and with the older
 * setBackgroundDrawable on earlier versions.
 */
package com.ralvebex.appmarket.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

public class BackgroundUtil {

	@SuppressWarnings("deprecation")
	public static void setBackground(TextView textView, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			textView.setBackground(drawable);
		} else {
			textView.setBackgroundDrawable(drawable);
		}
	}
}
