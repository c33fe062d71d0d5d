/*
 * Static helpers shared by the screens: empty checks, byte-size and two-decimal formatting, and dp
 * to px conversion.
 */
package com.ralvebex.appmarket.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 常用工具方法
 * 
 */
public class UtilTool {

	/**
	 * 字符串为null或空
	 */
	public static boolean isStrNull(String str) {
		// Only the length is tested, so "  " is not empty; callers trim first, as
		// AddAddressActivity does.
		return str == null || str.length() == 0;
	}

	/**
	 * 集合为null或空
	 */
	public static boolean isExtNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 字节数转为可读大小，如 12.3M
	 */
	public static String format(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Example: 500 gives "500B", and 1536 is below 1048576, so it gives "1.5K".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 保留两位小数（四舍五入）
	 */
	public static double get2Double(double d) {
		// BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 becomes 2.68
		// rather than being cut by its binary value.
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static long toLong(long l) {
		return l;
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
		// 4.5 + 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
