/*
 * Singleton that fetches sign-in activity data through SignNet and remembers the last successfully
 * parsed result in curSignData. It also keeps a per-activity-version flag in SharedPreferences
 * marking that user info was recorded, and sendSignLog posts a click log on a new background
 * thread.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.models.SignData;
import com.obtalor.gamecenter.sdk.offline.net.SignNet;

import org.json.JSONObject;

public class SignBiz {
	private Context context = null;
	/**
	 * Holds the Context from the first getInstance call; Context arguments passed later are
	 * ignored.
	 */
	private static SignBiz instance;
	public SignData curSignData = null;
	private SignBiz (Context context) {
		this.context = context;
	}

	public static SignBiz getInstance(Context context) {
		if (instance == null)
			instance = new SignBiz(context);
		return instance;
	}

	/**
	 * 获取签到活动信息
	 * @param code
	 * @return
	 */
	public SignData getSignInfo(String code) {
		// On a failed request, a non-1 status or missing data, curSignData is left as it was, so
		// the previous result, or null if there is none, is returned.
		JSONObject ret = new SignNet(context).getSignInfo(code);
		if (ret != null && ret.has("status")) {
			try {
				int status = ret.getInt("status");
				if(status == 1 && ret.has("data")) {
					JSONObject dataJson = ret.getJSONObject("data");
					if(dataJson != null) {
						curSignData = new SignData(dataJson);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		return curSignData;
	}




	/**
	 * 是否已采集过用户信息
	 * @param activityVersion
	 * @return
	 */
	public boolean isRecordUserInfo(int activityVersion){
		return getSharedPreferences(activityVersion).getBoolean("is_user_record", false);
	}

	/**
	 * 标记已采集过用户信息
	 * @param activityVersion
	 */
	public void setRecordUserInfo(int activityVersion){
		SharedPreferences spf = getSharedPreferences(activityVersion);
		SharedPreferences.Editor edit = spf.edit();
		edit.putBoolean("is_user_record", true);
		edit.commit();
	}

	/**
	 * Remembers only the file opened last; each getSharedPreferences call replaces it.
	 */
	private SharedPreferences spf = null;
	private SharedPreferences getSharedPreferences(int activityVersion){
		// 每个活动版本各用自己的文件
		spf = context.getSharedPreferences("sign_file_" + activityVersion,
				Context.MODE_PRIVATE);
		return spf;
	}
	
	public JSONObject awardInfo(String phone, String address, String userName, String activityName,
			String rewardName, String keyword) {
		return new SignNet(context).awardInfo(phone, address, userName, activityName, rewardName, keyword);
	}
	
	 public void sendSignLog(final int type){

		// A new thread per call keeps the log request off the caller's thread; its result is not
		// used.
		new Thread(){
			@Override
			public void run() {
				LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(),type,108);
			}
		}.start();
	}
}
