/*
 * Dialog click handler that redeems the entered code for a Unity caller. Empty input posts a toast
 * message to SdkAPI's handler and stops. Otherwise a new thread fetches the token and calls
 * PlaneBiz.getCDKey, and the result goes to Unity through SingleAPI only when both the callback
 * name and the result are non-null.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;

class CDKeyCallbackListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final String callback;

	CDKeyCallbackListener(EditText text, String callback) {
		this.input = text;
		this.callback = callback;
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
		
		// The catch covers only thread creation and start; exceptions inside run are not caught.
		try {
			new Thread() {
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					String ret = biz.getCDKey(token, inputCDKey);
					if (callback != null && ret != null) {
						SingleAPI.sendMessageToUnity(callback, ret);
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
