/*
 * Same shape as MailCloseListener, but for the user message screen.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Called when the user message screen closes, with the number of messages still unread.
 */
public interface UserMsgListener {
	void onClose(int num);
}
