/*
 * Starts a fast login on a new thread when a broadcast arrives, the device is networked, no last
 * login record exists and a game context is set; exceptions from these checks or from starting the
 * thread are printed and ignored.
 */
package com.obtalor.gamecenter.sdk.offline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;

public class NetworkReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		try {
			if (SysCaller.isNetWorking(context)&&AccountAPI.getLastLoginRecord(context)==null) {
				// 快速登录
				new Thread(){
					public void run() {
						if (Global.gameContext != null) {
							SdkAPI.fastLogin();
						}
					};
				}.start();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
