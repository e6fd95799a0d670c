/*
 * Listener reporting failure or success, each with any number of string values.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface OnResultListener
{
  public void onFailed(String... paramVarArgs);

  public void onSuccess(String... paramVarArgs);
}
