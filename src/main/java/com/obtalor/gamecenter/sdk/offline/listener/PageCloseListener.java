/*
 * Single-method callback; obj is typed Object, so implementers compare or cast it.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Called when a page closes; obj tells how (callers pass "close" or "btn").
 */
public interface PageCloseListener {
	void onClose(Object obj);
}
