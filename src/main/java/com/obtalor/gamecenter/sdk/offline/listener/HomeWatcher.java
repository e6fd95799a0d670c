/*
 * Wraps one dynamically registered receiver for the close-system-dialogs action and turns the
 * intent's reason extra into listener calls. mReceiver doubles as the registered flag, so
 * repeating either startWatch or stopWatch does nothing extra.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obtalor.gamecenter.sdk.offline.utils.Log;

/**
 * Reports presses of the Home key (and long presses, i.e. the recent-apps key) between startWatch
 * and stopWatch, from the system's close-system-dialogs broadcast.
 */
public class HomeWatcher {
	private static final String TAG = "HomeWatcher";
	private static final String REASON = "reason";
	private static final String REASON_HOME = "homekey";
	private static final String REASON_RECENT = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// A second startWatch while watching returns here, so the receiver is never registered
		// twice.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra(REASON);
				Log.i(TAG, "reason = " + reason);
				// The listener is read when each broadcast arrives, so it may be set or replaced
				// after startWatch. Broadcasts without a reason, or with reasons other than the
				// two known ones, are dropped.
				if (mListener == null || reason == null) {
					return;
				}
				if (REASON_HOME.equals(reason)) {
					mListener.onHomePressed();
				} else if (REASON_RECENT.equals(reason)) {
					mListener.onHomeLongPressed();
				}
			}
		};
		mContext.registerReceiver(mReceiver, mFilter);
	}

	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			// Cleared so a later startWatch registers afresh and a second stopWatch does not
			// unregister again.
			mReceiver = null;
		}
	}
}
