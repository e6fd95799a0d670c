/*
 * Dialog click handler that redeems the entered code natively. Empty input posts a toast to
 * SdkAPI's handler. Otherwise a new thread calls PlaneBiz.getCDKey with the current token and
 * posts the result to the same handler as MSG_SHOW_CDKEY_RESULT.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;

class CDKeyExchangeListener implements DialogInterface.OnClickListener {
	private final EditText input;

	CDKeyExchangeListener(EditText text) {
		this.input = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		final String inputCDKey = this.input.getText().toString();
		if ("".equals(inputCDKey)) {
			Message msg = new Message();
			msg.what = SdkAPI.MSG_SHOW_TOAST;
			msg.obj = "兑换码为空";
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
			return;
		}
		
		try {
			new Thread() {
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					String ret = biz.getCDKey(token, inputCDKey);
					// Posted even when ret is null, so the receiving handler must accept a null
					// obj.
					Message msg = new Message();
					msg.what = SdkAPI.MSG_SHOW_CDKEY_RESULT;
					msg.obj = ret;
					SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
