package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Both callbacks take any number of strings, including none.
 */
public abstract interface OnResultListener
{
  public abstract void onFailed(String... paramVarArgs);

  public abstract void onSuccess(String... paramVarArgs);
}
