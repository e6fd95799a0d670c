/*
 * Callback named notity that hands its implementer two strings.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface SDKCallback
{
  public void notity(String paramString1, String paramString2);
}
