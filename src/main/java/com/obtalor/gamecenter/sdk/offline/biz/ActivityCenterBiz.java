/*
 * Loads the activity center list and its entry icon, starts the image download for each, and, for
 * Unity games, sends the icon's local path to Unity. Data arrives in one of two ways: already
 * parsed from AllParamBiz through getActIcon and the JSONArray overload of getActData, or fetched
 * by uid through PlanNet. Both paths fill the public activityCenters, iconUrl and iconPath fields
 * of the shared instance.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.ActivityCenter;
import com.obtalor.gamecenter.sdk.offline.net.PlanNet;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动中心业务类
 */
public class ActivityCenterBiz {

	private Context context;
	private static ActivityCenterBiz instance = null;
	
	/* 下载图片工具类*/
	private ImageDownloader downloader = null;
	
	public ArrayList<ActivityCenter> activityCenters = null;
	
	public String iconUrl;
	public String iconPath;
	
	/**
	 * The constructor is public, so an instance built directly does not share state with
	 * getInstance.
	 */
	public ActivityCenterBiz(Context context) {
		this.context = context;
		downloader = new ImageDownloader(context);
	}
	
	/**
	 * The first context passed in is kept for good.
	 */
	public static ActivityCenterBiz getInstance(Context con){
		if(instance == null)
			instance = new ActivityCenterBiz(con);
		return instance;
	}
	
	public void getActIcon(JSONObject retJson){
		try {
			if (null == retJson || !retJson.has("icon"))
				return;

			iconUrl = retJson.getString("icon");
			if ("".equals(iconUrl))
				return;

			/*下载图片*/
			downloader.getPic(iconUrl);

			// hasPic is checked right after getPic. If it reports no picture, iconPath keeps its
			// previous value and Unity is not told.
			if (downloader.hasPic(iconUrl)) {
				iconPath = downloader.getPicPath(iconUrl);
				if (!"".equals(iconPath) && Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
					// 发送图片路径到Unity 3D
					SingleAPI.sendMessageToUnity( "activityIconPath", iconPath);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			iconUrl = "";
		}
	}
	
	public void getActData(JSONArray array){
		try {
			// A null or empty array leaves the previous list untouched.
			if(null == array || array.length() <= 0)
				return;
			
			// Entries with an empty image url are left out, so the list can end up shorter than
			// the array, or empty. An exception part-way sets the list to null and drops entries
			// already added.
			activityCenters = new ArrayList<ActivityCenter>(array.length());
			JSONObject json = null;
			ActivityCenter activityCenter = null;
			for(int i=0; i<array.length(); i++){
				json = array.getJSONObject(i);
				activityCenter = new ActivityCenter(json);
				/*下载图片*/
				if(!"".equals(activityCenter.getImageUrl())){
					downloader.getPic(activityCenter.getImageUrl());
					activityCenters.add(activityCenter);
				}
			}
		} catch (Exception e) {
			activityCenters = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same list as the array overload. Here, though, the icon is read from the top
	 * level of the response, and only when the status is 1.
	 */
	public void getActData(String uid){
		/* 获取活动中心数据*/
		JSONObject result = new PlanNet(context).getActData(uid);
		
		if(result != null && result.has("status")){
			try {
				int status = result.getInt("status");
				if(status == 1){
					if(result.has("data")){
						JSONArray array = result.getJSONArray("data");
						if(array != null && array.length() > 0){
							activityCenters = new ArrayList<ActivityCenter>(array.length());
							JSONObject json = null;
							ActivityCenter activityCenter = null;
							for(int i=0; i<array.length(); i++){
								json = array.getJSONObject(i);
								activityCenter = new ActivityCenter(json);
								/*下载图片*/
								if(!"".equals(activityCenter.getImageUrl())){
									downloader.getPic(activityCenter.getImageUrl());
									activityCenters.add(activityCenter);
								}
							}
						}
					}
					if (result.has("icon")) {
						iconUrl = result.getString("icon");
						// An empty icon url returns early, after the list has already been built.
						if ("".equals(iconUrl))
							return;

						/*下载图片*/
						downloader.getPic(iconUrl);

						if (downloader.hasPic(iconUrl)) {
							iconPath = downloader.getPicPath(iconUrl);
							if (!"".equals(iconPath) && Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
								// 发送图片路径到Unity 3D
								SingleAPI.sendMessageToUnity("activityIconPath", iconPath);
							}
						}
					}
				}	
			} catch (Exception e) {
				// Any error clears both the list and the icon url.
				activityCenters = null;
				iconUrl = "";
				e.printStackTrace();
			}
		}
	}
	
}
