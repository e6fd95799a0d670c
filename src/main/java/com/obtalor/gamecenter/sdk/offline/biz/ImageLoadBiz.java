/*
 * Fetches ad-picture and web resources for an app id through ImageLoadNet. It also writes, reads
 * and removes records via RecordUtil in files named by a prefix plus the URLConfig flag.
 * Ad-picture data and the show-ad record share the "adpic_" file under different keys, and web
 * page data uses the "webpage_" file.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.net.ImageLoadNet;
import com.obtalor.gamecenter.sdk.offline.utils.RecordUtil;

import org.json.JSONObject;

public class ImageLoadBiz {
	/**
	 * Read once when the object is built, so a later flag change only affects new ImageLoadBiz
	 * objects.
	 */
	String type = URLConfig.getFlag();
	public JSONObject getAdResource(int appId){
		return new ImageLoadNet().getAdPicResource(appId);
	}
	
	public JSONObject getWebResource(int appId){
		return new ImageLoadNet().getWebResource(appId);
	}
	
	public void writeAdRecord(Context context,String content){
		String FILE_NAME = "adpic_"+type;
		String KEY = "ad_pic_resource";
		RecordUtil.writeRecord(context, FILE_NAME, KEY, content);
	}
	
	public String readAdRecord(Context context){
		String FILE_NAME = "adpic_"+type;

		String KEY = "ad_pic_resource";
		return RecordUtil.readRecord(context,FILE_NAME,KEY);
	}
	
	/**
	 * Same file as the ad-picture record under key "show_ad", so removing it leaves the
	 * ad_pic_resource entry in place.
	 */
	public void writeShowAdRecord(Context context,String content){
		String FILE_NAME = "adpic_"+type;
		String KEY = "show_ad";
		RecordUtil.writeRecord(context, FILE_NAME, KEY, content);
	}
	
	public String readShowAdRecord(Context context){
		String FILE_NAME = "adpic_"+type;
		String KEY = "show_ad";
		return RecordUtil.readRecord(context,FILE_NAME,KEY);
	}
	
	public void removeShowAdRecord(Context context){
		String FILE_NAME = "adpic_"+type;
		String KEY = "show_ad";
		RecordUtil.removeRecord(context,FILE_NAME,KEY);
	}
	
	public void writeWebPageRecord(Context context,String content){
		String FILE_NAME = "webpage_"+type;
		String KEY = "web_page";
		RecordUtil.writeRecord(context, FILE_NAME, KEY, content);
	}
	
	public String readWebPageRecord(Context context){
		String FILE_NAME = "webpage_"+type;
		String KEY = "web_page";
		return RecordUtil.readRecord(context,FILE_NAME,KEY);
	}
	
	public void removeWebPageRecord(Context context){
		String FILE_NAME = "webpage_"+type;
		String KEY = "web_page";
		RecordUtil.removeRecord(context,FILE_NAME,KEY);
	}
}
