/*
 * Null or zero length counts as empty; a whitespace-only string does not.
 */
package com.ralvebex.downframework.utils;

public class StringUitls {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
