/*
 * Keeps one process-wide instance that posts the base parameters plus token and paging values to
 * fetch the user list from the IP-user endpoint.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *      附近的人相关
 *
 */
public class NearByPlayerNet extends BaseNet {
	private static NearByPlayerNet instance = null;

	private NearByPlayerNet(Context context) {
		super(context);
	}

	/**
	 * The first context passed is the one kept; context arguments on later calls are ignored.
	 */
	public static NearByPlayerNet getInstance(Context context) {
		if (instance == null) {
			instance = new NearByPlayerNet(context);
		}
		return instance;
	}

	/**
	 * offset and limit are sent as given, without checking; any exception returns null.
	 */
	public JSONObject getIPUser(String token, String offset, String limit) {
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("limit", limit));
			return HttpClientUtil.postJSON(URLConfig.URL_GET_IP_USER, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
