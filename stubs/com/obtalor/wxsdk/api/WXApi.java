/*
 * sdkShareToWx only appends its arguments to requests and returns; there is no callback.
 */
package com.obtalor.wxsdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the separate share SDK's WXApi (not part of this project). Only sdkShareToWx; it
 * keeps each share request, in order, instead of sharing.
 */
public class WXApi {
	/** Each entry is {context, isShareFriend, shareType, arg3, content, url, reward}. */
	public static final List<Object[]> requests = Collections.synchronizedList(new ArrayList<Object[]>());

	public static void sdkShareToWx(Context context, boolean isShareFriend, int shareType, String arg3,
			String content, String url, String reward) {
		requests.add(new Object[] { context, isShareFriend, shareType, arg3, content, url, reward });
	}
}
