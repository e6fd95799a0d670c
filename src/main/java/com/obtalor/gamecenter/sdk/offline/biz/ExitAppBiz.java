/*
 * Fetches the list of apps for the exit screen through PlanNet and starts each app's image
 * download. Results go into Constants: isShow comes from the switch field, an app flagged small
 * becomes impApp, and the rest go into appList in response order.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.ExitApp;
import com.obtalor.gamecenter.sdk.offline.net.PlanNet;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAppBiz {

	private Context context;
	
	private static ExitAppBiz instance = null;
	
	/* 下载图片工具类*/
	private ImageDownloader downloader = null;
	
	private ExitAppBiz(Context con){
		this.context = con;
		downloader = new ImageDownloader(con);
	}
	
	public static ExitAppBiz getInstance(Context con){
		if(instance == null)
			instance = new ExitAppBiz(con);
		return instance;
	}
	
	
	public void getAppList(){
		try {
			JSONObject json = new PlanNet(context).getAppQuit();
			JSONArray array = null;
			if(json != null && json.has("status")){
				int status = json.getInt("status");
				if(status == 1){
					if(json.has("switch")){
						Constants.isShow = (json.getInt("switch") == 1);
					}
					if(json.has("date")){
						// The app array is read from the "date" key.
						array = json.getJSONArray("date");
						ExitApp app = null;
						
						
						// appList is replaced only when that key exists.
						Constants.appList = new ArrayList<ExitApp>();
						for(int i=0; i<array.length(); i++){
							// The outer response is no longer needed, so its variable is reused
							// for each element.
							json = array.getJSONObject(i);
							app = new ExitApp(json);
							
							/*下载所需图片*/
							if(app != null){
								loadPic(app);
							}
							
							if(app.getSmall() == 1){
								// A small-flagged app gets index 10000 and replaces any earlier
								// impApp; if several are flagged, the last one wins.
								app.setIndex(10000);
								Constants.impApp = app;
							}else{
								// An app's index equals its position in appList. For example, the
								// third app that is not flagged small gets index 2.
								app.setIndex(Constants.appList.size());
								Constants.appList.add(app);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An error sets appList to null, but isShow and impApp keep whatever was already
			// assigned.
			Constants.appList = null;
		}
	}
	
	/**
	 * @description 下载应用图片
	 */
	private void loadPic(ExitApp app){
		downloader.getPic(app.getImage());
	}
	
}
