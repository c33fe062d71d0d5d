/*
 * Two location codes, 0 and 1, held in reassignable static ints.
 */
package com.ralvebex.appmarket.utils.constants;

/**
 * 搜索pop显示位置标识
 */

public class PopShowLocation {

	public static class Constants{

		public static int Main = 0;
		public static int Search = 1;
	}
}
