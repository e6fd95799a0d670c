/*
 * Holds a stateless instance; each getInstance call rereads the device's ADB setting into
 * BaseNet.usbStatus before returning it.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.provider.Settings;

import com.obtalor.gamecenter.sdk.offline.net.BaseNet;

/**
 * Reports USB debugging to the server: every getInstance refreshes BaseNet.usbStatus
 * (1 = ADB enabled, 0 = not).
 */
public class USBUtil {
	private static USBUtil instance = null;

	public static USBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new USBUtil();
		}
		// With the default 0 an absent setting reads as off, and any nonzero value maps to 1.
		BaseNet.usbStatus = Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.ADB_ENABLED, 0) != 0 ? 1 : 0;
		return instance;
	}
}
