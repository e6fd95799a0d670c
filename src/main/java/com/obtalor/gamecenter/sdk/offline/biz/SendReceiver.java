/*
 * Handles one SMS send-status broadcast: posts what=1 with a success text or what=0 with a failure
 * text to the Handler given at construction, then unregisters itself, so it must be registered
 * with registerReceiver and handles a single result.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obtalor.gamecenter.sdk.offline.utils.Log;

public class SendReceiver extends BroadcastReceiver {
	/**
	 * 短信发送状态广播接收器
	 */
	private Handler mHandler;
	private static final String TAG = "SendReceiver";

	public static SendReceiver sReceiver;
	public SendReceiver(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any result code other than RESULT_OK is treated as a failed send.
		int resultCode = getResultCode();
		Log.i(TAG, "resultCode==>" + resultCode);
		Message message = null;
		if (resultCode == Activity.RESULT_OK) {
			Log.i(TAG, "短信已成功发送");
			message = new Message();
			message.obj = "短信已成功发送";
			message.what = 1;
			message.setTarget(mHandler);
			message.sendToTarget();
			// 释放广播
			context.unregisterReceiver(this);
		} else {
			Log.i(TAG, "短信发送失败");
			message = new Message();
			message.obj = "对不起，发送验证短信失败";
			message.what = 0;
			message.setTarget(mHandler);
			message.sendToTarget();
			// 释放广播
			context.unregisterReceiver(this);
		}
	}
}
