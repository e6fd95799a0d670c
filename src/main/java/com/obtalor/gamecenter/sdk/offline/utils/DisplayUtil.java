/*
 * Reads the screen metrics of a context from its resources, anew on every call.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/**
	 * The screen metrics of the context's resources.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
