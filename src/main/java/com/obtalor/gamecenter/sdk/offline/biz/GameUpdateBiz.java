/*
 * Asks GameUpdateNet for version data and returns the "download" value when the reply has status 1
 * and a data object holding it; every other outcome, exceptions included, returns an empty string.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.net.GameUpdateNet;

import org.json.JSONObject;

public class GameUpdateBiz {
	private static GameUpdateBiz instance = null;
	private Context context = null;
	
	/**
	 * Creates the shared instance lazily and keeps the first context; the public constructor still
	 * allows separate instances.
	 */
	public static GameUpdateBiz getInstance(Context context){
		if(instance == null)
			instance = new GameUpdateBiz(context);
		return instance;
	}
	
	public GameUpdateBiz(Context context){
		this.context = context;
	}
	
	public String checkVersion(){
		try {
			JSONObject jsonObject = new GameUpdateNet(context).checkVersion();
			
			if(jsonObject != null && jsonObject.has("status")){
				int status = jsonObject.getInt("status");
				if(status == 1 && jsonObject.has("data")){
					JSONObject dataJson = jsonObject.getJSONObject("data");
					if(dataJson != null && dataJson.has("download"))
						return dataJson.getString("download");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
