/*
 * Passes log calls through to android.util.Log behind one static flag; every method checks the
 * flag, so nothing is written until initLog has turned it on.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The SDK's logging facade over android.util.Log. Logging is off until initLog finds the
 * game built as debuggable.
 */
public class Log {
	private static boolean isLog = false;

	/**
	 * Turns logging on for a debuggable build of the game, off otherwise.
	 */
	public static void initLog(Context context) {
		// A null context turns logging off instead of throwing.
		isLog = context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String tag, String msg) {
		if (isLog) {
			// String.valueOf makes a null message print as the text "null".
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isLog) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void printStackTrace(Throwable e) {
		if (isLog) {
			android.util.Log.e("Exception", String.valueOf(e), e);
		}
	}
}
