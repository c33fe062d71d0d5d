/*
 * Wraps android.util.Log with level methods that log under the shared TAG, a given tag or the
 * caller's class name. Every method is gated by DEBUG and swallows any exception, so a logging
 * call never throws into the caller.
 */
package com.ralvebex.appmarket.utils;

import android.util.Log;

public class LogUtil {
	public final static String TAG = "appmarket";
	/**
	 * While this is false, every method returns without logging; setting it to true turns on all
	 * output at once.
	 */
	public static final boolean DEBUG = false;

	public static void d(String msg) {		
		if (DEBUG) {
			try {
				Log.d(TAG, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void d(String msg, Throwable error) {
		if (DEBUG) {
			try {
				Log.d(TAG, msg, error);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A String first argument picks this overload over d(Object, String), so the string itself
	 * becomes the tag.
	 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			try {
				Log.d(tag, msg);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Passing either Foo.class or a Foo instance logs under the tag "Foo".
	 */
	public static void d(Object caller, String msg) {
		if (DEBUG) {
			try {
				Log.d(tag(caller), msg);
			} catch (Exception e) {
			}
		}
	}

	public static void v(String msg) {
		if (DEBUG) {
			try {
				Log.v(TAG, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void v(String msg, Throwable error) {
		if (DEBUG) {
			try {
				Log.v(TAG, msg, error);
			} catch (Exception e) {
			}
		}
	}

	public static void w(String msg) {
		if (DEBUG) {
			try {
				Log.w(TAG, msg);
			} catch (Exception e) {
			}
		}
	}
	
	public static void w(Throwable ioe) {
		if (DEBUG) {
			try {
				Log.w(TAG, ioe);
			} catch (Exception e) {
			}
		}
	}

	public static void w(String msg, Throwable tr) {
		if (DEBUG) {
			try {
				Log.w(TAG, msg, tr);
			} catch (Exception e) {
			}
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			try {
				Log.i(TAG, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void i(String msg, Throwable error) {
		if (DEBUG) {
			try {
				Log.i(TAG, msg, error);
			} catch (Exception e) {
			}
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			try {
				Log.i(tag, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void i(Object caller, String msg) {
		if (DEBUG) {
			try {
				Log.i(tag(caller), msg);
			} catch (Exception e) {
			}
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			try {
				Log.e(TAG, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void e(String msg, Throwable error) {
		if (DEBUG) {
			try {
				Log.e(TAG, msg, error);
			} catch (Exception e) {
			}
		}
	}

	public static void e(Object caller, String msg) {
		if (DEBUG) {
			try {
				Log.e(tag(caller), msg);
			} catch (Exception e) {
			}
		}
	}

	// caller为Class或实例，取其类名作TAG
	private static String tag(Object caller) {
		// A null caller throws NullPointerException here, and the calling method's catch block
		// absorbs it.
		return caller instanceof Class ? ((Class<?>) caller).getSimpleName() : caller.getClass().getSimpleName();
	}
}
