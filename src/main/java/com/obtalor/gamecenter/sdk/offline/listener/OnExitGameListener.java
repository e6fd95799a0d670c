/*
 * Listener with two notifications, one for cancel and one for close.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface OnExitGameListener {
    void onCancel();

    void onClose();
}
