/*
 * Single-method callback; false means the user did not pass the check.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Result of a payment confirmation dialog: true when the user passed the check.
 */
public interface CheckCodeListener {
	void onResult(boolean result);
}
