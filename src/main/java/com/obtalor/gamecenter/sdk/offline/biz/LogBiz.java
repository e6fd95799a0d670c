/*
 * Forwards game click logs to PlanNet, building a new PlanNet on each call with the context the
 * singleton kept from its first getInstance call; the four-argument overload also passes a times
 * count.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.net.PlanNet;

public class LogBiz {
	private static LogBiz instance = null;
	private Context mContext = null;
	private LogBiz(Context mContext){
		this.mContext = mContext;
	}
	public static LogBiz getInstance(Context context){
		if(instance == null)
			instance = new LogBiz(context);
		return instance;
	}
	
	public void addGameClickLog(String token,int id, int type) {
		PlanNet planNet = new PlanNet(mContext);
		planNet.addGameClickLog(token,id, type);
	}
	
	public void addGameClickLog(String token,int id, int type, int times) {
		PlanNet planNet = new PlanNet(mContext);
		planNet.addGameClickLog(token,id, type, times);
	}
	
}
