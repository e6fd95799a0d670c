/*
 * Fetches one app's details by posting the basic params plus app_id and building an App from the
 * reply JSON.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.models.App;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppNet extends BaseNet{

	public AppNet(Context context) {
		super(context);
	}
	
	/**
	 * Returns null when the post or the App constructor throws; a null reply is passed to the
	 * constructor as is.
	 */
	public App getAppInfo(int appId){
		App application = null;
		
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("app_id", String.valueOf(appId)));
		try{      
			JSONObject appJson = HttpClientUtil.postJSON(URLConfig.URL_GET_APP_INFO, params);
			application = new App(appJson);
		}catch (Exception e) {
			Log.printStackTrace(e);
		}
		return application;
	}

}
