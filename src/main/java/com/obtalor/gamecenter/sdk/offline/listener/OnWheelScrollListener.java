/*
 * Listener told when a WheelView starts and when it finishes scrolling, receiving that view each
 * time.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

import com.obtalor.gamecenter.sdk.offline.ui.widgets.WheelView;

public interface OnWheelScrollListener
{
  public abstract void onScrollingFinished(WheelView paramWheelView);

  public abstract void onScrollingStarted(WheelView paramWheelView);
}
