/*
 * Checks for a game update by posting the shared base parameters plus a fixed "type" of "1" to the
 * version-check URL.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *      游戏的升级
 *
 */
public class GameUpdateNet extends BaseNet {

	public GameUpdateNet(Context context) {
		super(context);
	}

	/**
	 * 检查游戏的更新
	 */
	public JSONObject checkVersion() {
		// Any exception, including one thrown while building the base parameters, yields null, so
		// callers must handle a missing reply.
		try {
			List<BasicNameValuePair> param = this.getBasicParams();
			param.add(new BasicNameValuePair("type", "1"));
			return HttpClientUtil.postJSON(URLConfig.ULR_CHECK_VERSION, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
