/*
 * Posts score-related requests (score upload, coin spend and leaderboard fetch) on top of the base
 * parameters, and folds each reply into a ProtocolHead. Each call builds a fresh result and
 * returns it even on failure, so callers get default fields rather than null.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.models.ProtocolHead;
import com.obtalor.gamecenter.sdk.offline.models.Token;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScoreNet extends BaseNet {
	/**
	 * Shadows BaseNet.mContext; both are set to the same context in the constructor, so methods
	 * here and inherited methods see the same object.
	 */
	private Context mContext = null;

	public ScoreNet(Context context) {
		super(context);
		mContext = context;
	}

	public final static String MD5Key = "YOUR_MD5_KEY";

	/**
	 * The score is encrypted through EncryptUtil before sending. A negative boss or plane value
	 * leaves that field out, and a null token or uuid is also left out. A non-null uuid is added
	 * after the base "uuid" pair, so two uuid pairs are posted.
	 */
	public ProtocolHead uploadScore(Token token, String uuid, int score, String singing, int boss, int plane, int type) {

		ProtocolHead result = new ProtocolHead();
		ArrayList<BasicNameValuePair> param = getBasicParams();
		if (null != token && null != token.value) {
			param.add(new BasicNameValuePair("token", token.value));
		}		
		String updateScore = EncryptUtil.encrypt(String.valueOf(score));
		param.add(new BasicNameValuePair("score", updateScore));
		if (null != uuid) {
			param.add(new BasicNameValuePair("uuid", uuid));
		}
		if (boss >= 0) {
			param.add(new BasicNameValuePair("boss", String.valueOf(boss)));
		}
		if (plane >= 0) {
			param.add(new BasicNameValuePair("plane", String.valueOf(plane)));
		}
		param.add(new BasicNameValuePair("type", String.valueOf(type)));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_UPLOAD_SCORE, param);
			if (resJson != null) {
				Log.d("debug", resJson.toString());
				if(resJson.has("status")){
					result.status = resJson.getInt("status");
				}
				// The reply's "data" text, not "msg", is copied into result.msg.
				if(resJson.has("data")){
					result.msg = resJson.getString("data");
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		} 
		return result;
	}

	/**
	 * The network call is made only when a token value is present; otherwise the default
	 * ProtocolHead comes back without any request. The json text is posted under "score".
	 */
	public ProtocolHead consumeCoin(Token token, String json) {
		ProtocolHead protocol = new ProtocolHead();
		List<BasicNameValuePair> nameValuePairs = getBasicParams();
		nameValuePairs.add(new BasicNameValuePair("score", json));
		if (null != token && null != token.value) {
			nameValuePairs.add(new BasicNameValuePair("token", token.value));
			try {
				JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_CONSUME_COIN, nameValuePairs);
				if (null != resJson && resJson.has("status")) {
					protocol.status = resJson.getInt("status");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return protocol;
	}

	/**
	 * city is sent only when positive; rtype and limit are always sent.
	 */
	public ProtocolHead getRankData(Token token, int city, int rtype, int limit) {
		Log.i("Unity", "start to getData at "+System.currentTimeMillis());
		ProtocolHead result = new ProtocolHead();
		ArrayList<BasicNameValuePair> param = getBasicParams();
		if (null != token && null != token.value) {
			param.add(new BasicNameValuePair("token", token.value));
		}
		if (city > 0) {
			param.add(new BasicNameValuePair("city", String.valueOf(city)));
		}
		param.add(new BasicNameValuePair("rtype", String.valueOf(rtype)));
		param.add(new BasicNameValuePair("limit", String.valueOf(limit)));

		try {
			JSONObject resJson = HttpClientUtil.postJSON(URLConfig.URL_GET_RANK_DATA, param);
			if (resJson != null) {
				// msg is read with optString before status, so a reply without "status" still
				// keeps its data text; getInt then throws and the exception is caught.
				result.msg = resJson.optString("data");
				result.status = resJson.getInt("status");
			} else {
				result.msg = "";
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return result;
	}	

}
