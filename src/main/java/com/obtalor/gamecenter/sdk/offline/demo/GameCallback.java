/*
 * Every public method turns its arguments into one line of text and passes it to show. None of
 * them returns a value or keeps state.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

/**
 * The demo game's side of the Java-mode calls: assets/usermsg.properties names this class and its
 * methods, and the SDK creates it anew (no-argument constructor) for each call. Each shows what it
 * received as a toast on the game's activity.
 */
public class GameCallback {

	/** 消息奖励 */
	public void reward(String reward) {
		show("reward " + reward);
	}

	/** 复仇/应战: the message id and its baomin */
	public void pk(int userMsgId, String baomin) {
		show("pk " + userMsgId + " " + baomin);
	}

	public void showUser(String uid) {
		show("showUser " + uid);
	}

	public void addUserItem(String item) {
		show("addUserItem " + item);
	}

	public void discount(String chargePoint) {
		show("discount " + chargePoint);
	}

	public void discountForTree(String chargePoint) {
		show("discountForTree " + chargePoint);
	}

	public void jumpIntoGameType(String type) {
		show("jumpIntoGameType " + type);
	}

	/** 未读邮件数量 */
	public void getNeverReadMailNum() {
		// Takes no argument; the count comes from SdkAPI at the moment of the call.
		show("未读邮件 " + SdkAPI.getNeverReadMailNum());
	}

	public void reduceUserItems(String items) {
		show("reduceUserItems " + items);
	}

	/** 兑换: the game answers with SdkAPI.checkExchange */
	public void checkExchange(String json) {
		show("checkExchange " + json);
	}

	// the SDK calls from its own threads too
	private void show(final String text) {
		// A Handler bound to the main looper moves the toast onto the UI thread, which Toast
		// needs. The text is final so the posted Runnable can capture it, and the toast appears
		// after show has already returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SdkAPI.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
