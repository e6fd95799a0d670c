package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login and notification flags live in the SharedPreferences file "configs", the same name as
 * FILE. Only the notify methods accept a null context.
 */
public class PlayerConfig {
	public final static String FILE = "configs";

	private static final String KEY_NEED_NOTIFY = "need_notify";
	private static final String KEY_FIRST_LOGIN_TIME = "first_time";
	private static final String KEY_IS_FIRST_LOGIN = "is_first_login";
	private static final String LAST_LOGIN_TIME = "last_time";
	/** True in the launch that saved the first login time: its later init calls keep the flag. */
	private static boolean firstLaunch = false;

	/**
	 * Returns false for a null context or when the flag was never saved.
	 */
	public static boolean shouldNotify(Context ctx) {
		if (ctx == null) {
			return false;
		}
		boolean ret = false;
		SharedPreferences sp = ctx
				.getSharedPreferences("configs", Context.MODE_PRIVATE);
		ret = sp.getBoolean(KEY_NEED_NOTIFY, false);
		return ret;
	}

	/**
	 * 保存是否需要提示的标记
	 * 
	 * @param ctx
	 * @param flag
	 */
	public static void saveShouldNotify(Context ctx, boolean flag) {
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx
				.getSharedPreferences("configs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_NEED_NOTIFY, flag);
		editor.commit();
	}

	public static void saveFisrtLoginTime(Context ctx, long time) {
		SharedPreferences sp = ctx.getSharedPreferences("configs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_FIRST_LOGIN_TIME, time);
		editor.commit();
	}

	public static boolean isFirstLogin(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("configs", Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_IS_FIRST_LOGIN, false);
	}

	public static void saveLastLoginTime(Context ctx, long time) {
		SharedPreferences sp = ctx.getSharedPreferences("configs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_LOGIN_TIME, time);
		// The first login is detected by a missing first time (default -1) or a non-positive one.
		// The flag and first time are then set; a later launch clears the flag.
		long firstLoginTime = getFirstLoginTime(ctx);
		if (firstLoginTime <= 0) {
			editor.putBoolean(KEY_IS_FIRST_LOGIN, true);
			firstLaunch = true;
			// saveFisrtLoginTime commits its own editor first. The flag and last time follow in
			// the commit below.
			saveFisrtLoginTime(ctx, time);
		} else if (!firstLaunch) {
			editor.putBoolean(KEY_IS_FIRST_LOGIN, false);
		}
		editor.commit();
	}

	public static long getFirstLoginTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("configs", Context.MODE_PRIVATE);
		// -1 means no first login time was ever saved.
		return sp.getLong(KEY_FIRST_LOGIN_TIME, -1);
	}

	public static long getLastLoginTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("configs", Context.MODE_PRIVATE);
		return sp.getLong(LAST_LOGIN_TIME, -1);
	}
}
