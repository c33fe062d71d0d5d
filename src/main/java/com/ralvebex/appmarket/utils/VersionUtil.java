/*
 * Exposes a single constant false flag for other code to test.
 */
package com.ralvebex.appmarket.utils;

public class VersionUtil {
    public static final boolean isNormal = false;
}
