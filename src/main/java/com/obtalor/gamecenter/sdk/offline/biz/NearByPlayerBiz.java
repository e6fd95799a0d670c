/*
 * Fetches nearby players located by IP through the network layer and turns a successful reply into
 * a NearByPlayer. The single instance holds the Context from the first getInstance call.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.models.NearByPlayer;
import com.obtalor.gamecenter.sdk.offline.net.NearByPlayerNet;

import org.json.JSONObject;

public class NearByPlayerBiz {
	
	private Context context = null;
	private static NearByPlayerBiz instance = null;

	public static NearByPlayerBiz getInstance(Context context){
		if(instance == null){
			instance = new NearByPlayerBiz(context);
		}
		return instance;
	}
	
	private NearByPlayerBiz(Context context){
		this.context = context;
	}
	
	/**
	 * Returns null when the reply is missing, its status is not 1, it has no data object, or any
	 * exception occurs.
	 */
	public NearByPlayer getIPUser(String token, String offset, String limit){
		
		try {
			JSONObject json = NearByPlayerNet.getInstance(context).getIPUser(token, offset, limit);
			if(json==null||!json.has("status")){
				return null;
			}
			
			int status = json.getInt("status");
			if(status!=1||!json.has("data")){
				return null;
			}
			
			json = json.getJSONObject("data");
			if(json==null){
				return null;
			}
			
			return new NearByPlayer(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
