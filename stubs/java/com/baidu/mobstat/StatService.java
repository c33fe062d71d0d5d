// Stand-in for Baidu Mobile Stats StatService (analytics service, not rebuilt): only the calls MainActivity and GuideActivity make.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Empty here, while Baidu Mobile Stats records the page visit for its statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
