/*
 * Sends gift-code and prize-claim requests, adding code, token or a packed JSON "data" field to
 * the base parameters. Both methods return the server's JSON, or null on any failure.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignNet extends BaseNet {

	public SignNet(Context context) {
		super(context);
	}

	/****
	 * add code:获得礼品码相关信息
	 * @param code
	 */
	public JSONObject getSignInfo(String code) {
		// Only the empty string leaves out "code"; a null code is added as a pair with a null
		// value. The token is always taken from SdkAPI.getToken.
		try {
			List<BasicNameValuePair> param = getBasicParams();
			if (!"".equals(code)) {
				param.add(new BasicNameValuePair("code", code));
			}
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			return HttpClientUtil.postJSON(URLConfig.URL_GET_ADD_CODE_INFO, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Packs the claim fields into one JSON object posted as a single "data" parameter; in
	 * org.json, putting a null value removes the key, so null arguments are left out. Any
	 * exception returns null.
	 */
	public JSONObject awardInfo(String phone,String address,String userName,String activityName,String rewardName,String keyword) {
		try {
			JSONObject object=new JSONObject();
			object.put("phone",phone);
			object.put("address", address);
			object.put("username", userName);
			object.put("activity_name", activityName);
			object.put("reward_name",rewardName);
			object.put("keyword", keyword);
			// The "id" value is fixed here, not taken from the arguments.
			object.put("id", "10001");
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data",object.toString()));
			return HttpClientUtil.postJSON(URLConfig.URL_GET_REAL_GOODS, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
