/*
 * A prompt with one or two buttons that reuses ConfirmCheckCodeDialog's screen and result callback
 * unchanged; it adds only this name.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;

/**
 * 通用提示框: one button (back) or two (back and confirm), the same screen and results as
 * ConfirmCheckCodeDialog: onResult(true) on confirm, false on any other close.
 */
public class MessageDialog extends ConfirmCheckCodeDialog {

	public MessageDialog(Context context, int buttonNum, String text, CheckCodeListener listener) {
		super(context, buttonNum, text, listener);
	}
}
