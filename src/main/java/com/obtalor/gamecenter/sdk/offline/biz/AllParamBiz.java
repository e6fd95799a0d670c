/*
 * Fetches one combined configuration response and passes its data object to per-feature handlers:
 * version check, ad list, recharge ads, mail, activity center list and icon, log-init ids, and a
 * full-page flag. The handlers run in a fixed order and each catches its own errors, so one bad
 * section does not stop the rest. Only a failed request or a status other than 1 clears the cached
 * recharge ads. Results go into shared preferences, Constants, Global and the other Biz singletons
 * rather than being returned.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.net.AllParamNet;
import com.obtalor.gamecenter.sdk.offline.utils.GameUpdateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllParamBiz {

	private Context context ;
	private static AllParamBiz instance = null;

	private AllParamBiz(Context con) {
		this.context = con;
	}

	public static AllParamBiz getInstance(Context con) {
		if (instance == null)
			instance = new AllParamBiz(con);
		return instance;
	}

	public void getAllParam(String token) {
		try {
			String ret = new AllParamNet(context).getAllParam(token);
			// A null or malformed response throws here and ends in the clearing below.
			JSONObject retJson = new JSONObject(ret);
			if (retJson.has("status")){
				int status = retJson.getInt("status");
				if (status == 1){
					// When status is 1, "data" must be an object; otherwise the exception path
					// clears the recharge ads.
					JSONObject dataJson= retJson.getJSONObject("data");
					checkVersion(dataJson);
					getAdList(dataJson);
					getRechargeList(dataJson);
					getMailList(dataJson);
					getActivityList(dataJson);
					getActivityIcon(dataJson);
					getLogInit(dataJson);
					getOtherParams(dataJson);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		clearRechargeList();
	}

	private void getOtherParams(JSONObject dataJson) {
		if(dataJson.has("otherParam")){
			try {
				int otherParam =  dataJson.getInt("otherParam");
				// Only the value 1 turns the full-page flag on, and any other number turns it off.
				// An absent key leaves the flag unchanged.
				Global.isShowFullPage = otherParam == 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getLogInit(JSONObject dataJson) {
		try {
			if(dataJson.has("getLogInit")){
				// getLogInit holds a JSON array written as a string. For example, "[3,5]" gives
				// arrLogInit {3,5} and logInitJson {"status":1,"data":[3,5]}.
				String logInit = dataJson.getString("getLogInit");
				if(logInit != null && !"".equals(logInit)){
					JSONObject json = new JSONObject();
					json.put("status", 1);
					JSONArray array = new JSONArray(logInit);
					json.put("data", array);
					// An empty array still gives status 1 in logInitJson but leaves arrLogInit as
					// it was.
					if(array != null && array.length() > 0){
						Constants.arrLogInit = new int[array.length()];
						for (int i = 0; i < array.length(); i++) {
							Constants.arrLogInit[i] = array.getInt(i);
						}
					}
					Constants.logInitJson = json.toString();
				}else {
					// An empty string is published as status 0 with an empty data array.
					JSONObject json = new JSONObject();
					JSONArray array = new JSONArray();
					json.put("status",0);
					json.put("data",array);
					Constants.logInitJson = json.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getActivityIcon(JSONObject dataJson) {
		try {
			if(dataJson.has("getActData_icon")){
				JSONObject iconJson = dataJson.getJSONObject("getActData_icon");
				ActivityCenterBiz.getInstance(context).getActIcon(iconJson);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void getActivityList(JSONObject dataJson) {
		try {
			if(dataJson.has("getActData")){
				JSONArray array = dataJson.getJSONArray("getActData");
				ActivityCenterBiz.getInstance(context).getActData(array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkVersion(JSONObject dataJson) {
		try {
			if(dataJson.has("checkVersion")){
				JSONObject checkVersionJson = dataJson.getJSONObject("checkVersion");
				if (checkVersionJson!=null){
					String url = "";
					int downloadType =0;
					if (checkVersionJson.has("download")){
						url = checkVersionJson.getString("download");
					}
					if (checkVersionJson.has("is_update")){
						// is_update defaults to 0 when absent, and no update starts without a
						// download url.
						downloadType = checkVersionJson.getInt("is_update");
					}
					if (!"".equals(url)){
						// This uses Global.gameContext rather than the context held here.
						GameUpdateUtil.getInstance(Global.gameContext).updateGame(url, downloadType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAdList(JSONObject dataJson){
		try {
			if(dataJson.has("getAdList")){
				JSONArray adListJson = dataJson.getJSONArray("getAdList");
				if(adListJson != null && adListJson.length() > 0){
					GameAdBiz.getInstance(context).loadNetData(adListJson);
					// For Unity builds, the ad data is checked right after it is loaded.
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER){
						GameAdBiz.getInstance(Global.gameContext).checkData();
					}
				}else{
					// An empty ad array, or any error, empties init_ad in init_ad_file.
					SharedPreferences spf = context.getSharedPreferences("init_ad_file", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("init_ad", "");
					edit.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferences spf = context.getSharedPreferences("init_ad_file", Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("init_ad", "");
			edit.commit();
		}
	}

	private void getRechargeList(JSONObject dataJson){
		// Writes the same activity_ad key that ActivityBiz reads, replacing any earlier value.
		SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
		try {
			if(dataJson.has("getRecharge")){
				JSONArray rechargeListJson = dataJson.getJSONArray("getRecharge");
				if(rechargeListJson != null && rechargeListJson.length() > 0){
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("activity_ad", rechargeListJson.toString());
					edit.commit();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing key or an empty array also clears the cached recharge ads.
		clearRechargeList();
	}

	private void clearRechargeList(){
		SharedPreferences spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("activity_ad", "");
		edit.commit();
	}

	private void getMailList(JSONObject dataJson){
		try {
			if(dataJson.has("getMailList")){
				JSONArray array = dataJson.getJSONArray("getMailList");
				// The MailBiz singleton is obtained without a context.
				MailBiz.getInstance().getMailList(array);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
