package com.ralvebex.appmarket;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
