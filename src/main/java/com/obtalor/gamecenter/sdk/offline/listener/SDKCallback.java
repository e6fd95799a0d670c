package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * Receives two strings; their meaning is set by whoever calls notity.
 */
public abstract interface SDKCallback
{
  public abstract void notity(String paramString1, String paramString2);
}
