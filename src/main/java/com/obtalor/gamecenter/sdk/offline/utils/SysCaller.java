/*
 * Wraps package lookups, the network state and the starting of other apps. Every start goes
 * through one helper. It adds FLAG_ACTIVITY_NEW_TASK, so any Context can launch, and it turns a
 * missing handler into a log line instead of an exception.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Calls into the system: installed packages, network state, other apps.
 */
public class SysCaller {
	private static final String TAG = "SysCaller";

	public static boolean isInstall(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra data, because only whether the package exists matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean isNetWorking(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network when this is null, and then the result is false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens url in whatever app handles it (a browser, or the market for market:// links).
	 */
	public static void callWebBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens uri in the app packageName, e.g. a market link in that market.
	 */
	public static void startIntent(Context context, Uri uri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// With a package set, only that app may handle the intent; if it is not installed, start
		// logs and nothing opens.
		intent.setPackage(packageName);
		start(context, intent);
	}

	/**
	 * Launches the app packageName.
	 */
	public static void openApp(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// This is null when the package is missing or has no launcher activity, and then nothing
		// is started.
		if (intent != null) {
			start(context, intent);
		}
	}

	private static void start(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// no app handles the intent
			Log.e(TAG, "cannot start " + intent);
		}
	}
}
