/*
 * Dialog click handler that validates a trimmed nickname. If the name passes, a new thread sends
 * it to the server via PlaneBiz.updateNickName and posts the reply to SdkAPI's handler as
 * MSG_UPDATE_NICK_NAME. A rejection posts a toast message to the same handler instead.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;

//修改昵称
class NicknameChangeListener implements DialogInterface.OnClickListener {
	private final EditText input;

	NicknameChangeListener(EditText text) {
		this.input = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		final String nickname = this.input.getText().toString().trim();
		// Stored before validation, so SdkAPI.curNickName also ends up holding empty or rejected
		// names.
		SdkAPI.curNickName = nickname;
		if ("".equals(nickname)) {
			Message msg = new Message();
			msg.what = SdkAPI.MSG_SHOW_TOAST;
			msg.obj = "昵称为空";
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
			return;
		}
		
		// The exact strings "玩家" and "玩家_" are accepted, but any longer name starting with "玩家_"
		// is rejected. For example, "玩家_7" gets the rule toast, while "玩家7" falls through to the
		// last branch and is sent.
		if("玩家".equals(nickname) || "玩家_".equals(nickname)){
			try {
				new Thread() {
					public void run() {
						String token = SdkAPI.getToken();
						PlaneBiz biz = new PlaneBiz(Global.gameContext);
						String ret = biz.updateNickName(token, nickname);
						Message msg = new Message();
						msg.what = SdkAPI.MSG_UPDATE_NICK_NAME;
						msg.obj = ret;
						SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(nickname.startsWith("玩家_")){
			Message msg = new Message();
			msg.what = SdkAPI.MSG_SHOW_TOAST;
			msg.obj = "昵称不符合规则";
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
			return;
		}else{
			// Same upload as the first branch; the reply is posted even when it is null.
			try {
				new Thread() {
					public void run() {
						String token = SdkAPI.getToken();
						PlaneBiz biz = new PlaneBiz(Global.gameContext);
						String ret = biz.updateNickName(token, nickname);
						Message msg = new Message();
						msg.what = SdkAPI.MSG_UPDATE_NICK_NAME;
						msg.obj = ret;
						SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(msg);
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
