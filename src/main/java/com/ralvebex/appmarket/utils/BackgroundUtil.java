package com.ralvebex.appmarket.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

public class BackgroundUtil {

	@SuppressWarnings("deprecation")
	public static void setBackground(TextView textView, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			textView.setBackground(drawable);
		} else {
			textView.setBackgroundDrawable(drawable);
		}
	}
}
