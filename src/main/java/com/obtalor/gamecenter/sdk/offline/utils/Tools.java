/*
 * Holds small helpers: a check for usable external storage, and a string MD5 passed through to
 * MD5Util.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.os.Environment;

public class Tools {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean hasSdCard(Context context) {
		// Read-only mounts report a different state, so they count as no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str.
	 */
	public static String MD5(String str) {
		return MD5Util.getMD5String(str);
	}
}
