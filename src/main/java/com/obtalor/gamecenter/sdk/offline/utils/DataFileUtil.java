/*
 * Persists notification state in the private SharedPreferences file u_data2. It keeps one string
 * slot for the latest notify data, which each save overwrites, and one boolean flag per
 * notification id recording that it was shown. Every method returns quietly, giving null or false,
 * when context is null.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataFileUtil {
	
	public static final String FILE = "u_data2";
	public static final String K_NOTIFY_DATA = "notify_";
	
	public static final void save(Context context, String data) {
		if(context == null || data == null)
			return; 

		SharedPreferences u_data = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = u_data.edit();
		editor.putString(K_NOTIFY_DATA, data);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static final String getNotifyData(Context context) {

		if(context == null)
			return null;

		String result = null;
		SharedPreferences u_data = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		result = u_data.getString(K_NOTIFY_DATA, null);


		return result;
	}

	public static void saveId(Context context, int notifyId){

		if(context == null)
			return;

		SharedPreferences shref = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shref.edit();
		// Each id gets its own key, e.g. notifyId 7 becomes id_7; this method only ever sets the
		// flag to true.
		editor.putBoolean("id_" + notifyId, true);

		editor.commit();
	}

	public static boolean isIdHasShown(Context context, int notifyId){

		if(context == null)
			return false;

		boolean result = false;

		SharedPreferences shref = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);

		result =  shref.getBoolean("id_" + notifyId, false);

		return result;
	}
}
