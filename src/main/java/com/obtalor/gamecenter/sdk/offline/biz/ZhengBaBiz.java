/*
 * Singleton that forwards two calls to a new PlanNet built with the Context from the first
 * getInstance call, returning its string unchanged.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.net.PlanNet;

public class ZhengBaBiz {
	
	private static ZhengBaBiz instance= null;
	private Context context =null;

	private ZhengBaBiz(Context context) {
		this.context = context;
	}
	
	public static ZhengBaBiz getInstance(Context context) {
		if (instance == null)
			instance = new ZhengBaBiz(context);
		return instance;
	}
	
	public String getZhengBaiSai(String type, String token) {
		return new PlanNet(context).getZhengBaiSai(type, token);
	}
	
	public String addScore(String data, String type, String token) {
		return new PlanNet(context).addScore(data, type, token);
	}
	
}
