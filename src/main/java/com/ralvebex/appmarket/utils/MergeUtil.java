/*
 * Holds one constant false flag that callers read as a switch.
 */
package com.ralvebex.appmarket.utils;

public class MergeUtil {
    public static final boolean isEffective = false;
}
