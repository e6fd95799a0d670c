/*
 * Single-method callback invoked after the mail screen closes.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Called when the mail screen closes, with the number of mails still unread.
 */
public interface MailCloseListener {
	void onClose(int neverReadNum);
}
