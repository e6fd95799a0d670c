/*
 * Fetches ad picture and web page resource data for an app id by plain GET; the class does not
 * extend BaseNet, so no device parameters are sent.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import org.json.JSONObject;

public class ImageLoadNet {

 /**
  * app_id is the only query argument; any exception returns null.
  */
 public JSONObject getAdPicResource(int app_id) {
	 try{
		 String url = URLConfig.URL_GET_AD_INFO + "?app_id=" + app_id ;
		return HttpClientUtil.getJSON(url);
	 }
	 catch(Exception e){
		 e.printStackTrace();
	 }
	return null;
	
}
 public JSONObject getWebResource(int app_id) {
	 try{
		 String url = URLConfig.URL_GET_WEBPAGE + "?app_id=" + app_id ;
		return HttpClientUtil.getJSON(url);
	 }
	 catch(Exception e){
		 e.printStackTrace();
	 }
	return null;
	
}
}
