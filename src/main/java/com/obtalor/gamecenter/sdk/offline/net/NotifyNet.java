/*
 * Talks to the push service: it reports that a message was opened or received, and fetches the
 * notification list. That list falls back to the last cached reply when the server gives none, and
 * the reply's switch value is stored through PlayerConfig.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.models.NotifyInfo;
import com.obtalor.gamecenter.sdk.offline.utils.DataFileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyNet extends BaseNet {

	public NotifyNet(Context context) {
		super(context);
	}

	/**
	 * @param msgId
	 * @return
	 */
	public String pushMsgOpen(int msgId) {
		// Passing the url to getBasicParams only tags the debug log. Parameter building sits
		// outside the try, so its exceptions reach the caller. A null reply makes toString throw
		// inside the try, which returns "".
		final String url = "http://push.example:8100/game/pushMsgOpen";
		List<BasicNameValuePair> params = getBasicParams(url);
		params.add(new BasicNameValuePair("msgId", String.valueOf(msgId)));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(url, params);
			Log.i("debug", "pushMsgOpen" + resJson.toString());
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}
	
	/**
	 * @param msgId
	 * @return
	 */
	public String pushMessage(int msgId) {
		// Same flow as pushMsgOpen against a different endpoint: the reply text on success, "" on
		// any failure after the parameters are built.
		final String url = "http://push.example:8100/game/pushMessage";
		List<BasicNameValuePair> params = getBasicParams(url);
		params.add(new BasicNameValuePair("msgId", String.valueOf(msgId)));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(url, params);
			Log.i("debug", "pushMessage" + resJson.toString());
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}

	/**
	 * Always returns a list, never null; it is empty when neither the server nor the cache yields
	 * usable data.
	 */
	public ArrayList<NotifyInfo> getNotifyData() {
		ArrayList<NotifyInfo> list = new ArrayList<NotifyInfo>();
		final String url = "http://push.example:8100/bigbear/pushMsg";
		ArrayList<BasicNameValuePair> param = getBasicParams(url);
		try {
			JSONObject resJson = HttpClientUtil.postJSON(url, param);
			// fall back to the cached data
			if(resJson == null){
				String localData =  DataFileUtil.getNotifyData(mContext);
				try {
					// If the cached text is missing or not valid JSON, resJson stays null and the
					// empty list is returned.
					resJson = new JSONObject(localData);
				} catch (Exception e) {
					 e.printStackTrace();
				}
			}
			if (null != resJson && resJson.has("data")) {
				JSONObject dataJson = resJson.getJSONObject("data");
				if (null != dataJson) {
					if(dataJson.has("switch")){
						int switchV = dataJson.getInt("switch");
						// Only a switch value of exactly 1 enables notifications; any other number
						// stores false.
						boolean value = (switchV == 1);
						PlayerConfig.saveShouldNotify(mContext, value);
					}
					if(dataJson.has("message_list")){
						JSONArray array = dataJson.getJSONArray("message_list");
						if (null != array) {
							int len = array.length();
							// Entries for which NotifyInfo.parse returns null are skipped. A
							// non-object element throws, which ends the loop, keeps the entries
							// gathered so far and skips the save below.
							for (int i = 0; i < len; i++) {
								JSONObject json = array.getJSONObject(i);
								NotifyInfo info = NotifyInfo.parse(mContext, json);
								if (null != info) {
									list.add(info);
								}
							}
						}
					}
					// The reply is cached only after it has been parsed and has a "data" object.
					// When the reply came from the cache, it is written back unchanged.
					DataFileUtil.save(mContext,resJson.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
