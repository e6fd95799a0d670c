/*
 * Single-method callback; implementers receive the reply as one string.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Gets the server reply of a CD key exchange made from the CD key dialog.
 */
public interface CdKeyCallback {
	void onResult(String result);
}
