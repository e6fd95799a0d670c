/*
 * Keeps config values two ways: as mutable static fields in memory, and as int and string entries
 * in the private SharedPreferences file named by Constants.SP_BASE_CONFIG. The static getters read
 * that file and the static setters write to it. The setters save with commit, which writes
 * synchronously and blocks the caller until the file is saved.
 */
package com.obtalor.gamecenter.sdk.offline.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述： 基础配置信息<br>
 * 
 */
public class BaseConfig {

	/**
	 * Starts at -1; DEFAULT_INVITE_TIME is the value getIntKey gives back when nothing usable is
	 * stored.
	 */
	public static int invite_time = -1;
	public static final int DEFAULT_INVITE_TIME = 20;
	public static String DIALOG_FLAG_BG_URL_ROOT = null;
	public static int dialog_flag_bg_url_root_version = 1;
	public static String recommend_title = null;
	public static String recently_title = null;
	
	/**
	 * 根据key获取SharePreferences配置中对应的int值，没有值时返回默认值
	 */
	public static int getIntKey(Context context, String key) {
		int value = -1;
		SharedPreferences spf = context
				.getSharedPreferences(Constants.SP_BASE_CONFIG,
						Context.MODE_PRIVATE);
		if (spf.contains(key)) {
			value = spf.getInt(key, -1);
		}
		// A missing key and a stored -1 both reach this line, so any key gives 20 in either case;
		// for example, after setIntValue(ctx, "k", -1), getIntKey(ctx, "k") returns 20.
		if (value == -1) {
			value = DEFAULT_INVITE_TIME;
		}
		return value;
	}

	/**
	 * 存储int配置信息到SharePreferences配置文件
	 */
	public static void setIntValue(Context context, String key, int value) {
		SharedPreferences spf = context.getSharedPreferences(
				Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取SharePreferences配置文件中的字符串配置信息
	 */
	public static String getStringKey(Context context, String key) {
		// An absent key leaves this empty string in place. A key that is present returns whatever
		// string was stored under it.
		String value = "";
		SharedPreferences spf = context
				.getSharedPreferences(Constants.SP_BASE_CONFIG,
						Context.MODE_PRIVATE);
		if (spf.contains(key)) {
			value = spf.getString(key, null);
		}
		return value;
	}

	/**
	 * 存储字符串配置信息到SharePreferences配置文件
	 */
	public static void setStringValue(Context context, String key, String value) {
		SharedPreferences spf = context.getSharedPreferences(
				Constants.SP_BASE_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
