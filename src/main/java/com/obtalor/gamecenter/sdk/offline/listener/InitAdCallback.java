/*
 * Callback with a single no-argument notification and no result data.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface InitAdCallback {


    public void onResult();


}
