/*
 * Wraps each game-center server endpoint in a method that starts from the parameter list returned
 * by the inherited getBasicParams, appends call-specific name/value pairs, and posts them through
 * HttpClientUtil to a URL taken from URLConfig. Most methods return the reply as a string, either
 * the raw body from postString or a parsed JSONObject rendered by toString; some return the
 * JSONObject itself and some return nothing. Failures never reach the caller as exceptions once
 * the request is under way: they are logged and turned into an empty string, null or silence, so
 * callers must read those values as a failed request. The class holds no state of its own, and the
 * archive, PvP and PvE calls read the token from SdkAPI at call time instead of taking it as an
 * argument.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclass of BaseNet whose constructor only hands the Context to the base class, which supplies
 * the getBasicParams used by every request here except the GET in getUserMsgList(int, int).
 */
public class PlanNet extends BaseNet {

	public PlanNet(Context context) {
		super(context);
	}

	/**
	 * The list is built before the try block, so an exception from getBasicParams reaches the
	 * caller instead of becoming an empty string; the same holds for each method from here through
	 * rechargeGoods and for locationXY.
	 */
	public String getActionData() {
		List<BasicNameValuePair> params = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_ACTION_DATA, params);
			// If postJSON handed back null, this toString call would throw and the catch below
			// would turn it into the empty-string result.
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		// A parsed JSONObject always prints as at least {}, so an empty string here can only mean
		// the request or its parsing failed.
		return "";
	}

	/**
	 * Same shape as getActionData against a different endpoint; no call-specific pairs are added,
	 * as also in birdBigAd, getRecharge and getLogInit.
	 */
	public String birdAd() {
		List<BasicNameValuePair> params = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_BIRD_AD, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String birdBigAd() {
		List<BasicNameValuePair> params = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_BIRD_BIG_AD, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String getRecharge() {
		List<BasicNameValuePair> params = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_RECHARGE_DATA, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String getLogInit() {
		List<BasicNameValuePair> params = getBasicParams();
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_LOG_INIT, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String getPacksList() {
		// The only call in this class that uses the getBasicParams overload taking the endpoint
		// URL; the same constant is then used as the post target.
		List<BasicNameValuePair> params = getBasicParams(URLConfig.URL_GET_PACKS_LIST);
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_PACKS_LIST, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	/**
	 * Sends token and cdkey under the same keys as getPacks, so the two differ only in the
	 * endpoint they post to.
	 */
	public String getCDKey(String token, String cdkey) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_CDKEY_GOODS, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String shareApp(String type) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("type", type));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_APP_SHARE, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	public String getPacks(String token, String cdkey) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cdkey", cdkey));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_PACKS, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Uses postString, so the reply body is returned as-is without JSON parsing, and the score
	 * travels in plain text, unlike addRankData.
	 */
	public String getRate(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		try {
			return HttpClientUtil.postString(
					URLConfig.URL_GET_RATE, params);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Posts the score encrypted with a fixed isScore flag; addRankDataNew takes the same two
	 * arguments but sends the score unencrypted to another endpoint.
	 */
	public String addRankData(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		Log.i("addRankscore", score);

		// String.valueOf on a String returns it unchanged, or the four characters null when score
		// is null, so a missing score is encrypted as that text rather than failing.
		String updateScore = EncryptUtil.encrypt(String.valueOf(score));
		Log.i("addRankscore2", updateScore);

		params.add(new BasicNameValuePair("score", updateScore));
		// The flag is a fixed literal, the same value addGoods sends next to its own encrypted
		// data.
		params.add(new BasicNameValuePair("isScore", "2"));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_SCORE_BEAR, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	/**
	 * Counterpart of addRankData that forwards the score as given and omits the isScore flag.
	 */
	public String addRankDataNew(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_SCORE_BEAR_NEW, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	public String getAddRank(String token, String type) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("type", type));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_RANK_BEAR, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	public String updateNickName(String token, String nickname) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("nickname", nickname));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_UPDATE_USER_INFO, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	public String getChannelId(String token) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_CHANNELID_BEAR, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	public String putMyReward(String token, String phone) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("phone", phone));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_PUT_MYREWARD_BEAR, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	public String getPuzzlePieces(String token) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_PUZZLE_PIECES, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	public String addRechargeLog(String token, String score) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("score", score));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_RECHARGE_LOG, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	/**
	 * The data argument is forwarded untouched, unlike addGoods, which encrypts its data before
	 * sending.
	 */
	public String rechargeGoods(String token, String phone, String data) {
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("data", data));
		try {
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_RECHARGE_GOODS, params);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}
	
	/**
	 * 获取活动数据
	 * 
	 * @param token
	 */
	public String getPlanData(String token) {
		// Building the list sits inside the try here, so any failure, including one in
		// getBasicParams, yields the empty string.
		try {
			List<BasicNameValuePair> param = getBasicParams();
			// A null token is left out of the request entirely rather than sent as a pair with a
			// null value; getUserInfo and writePlaneLog apply the same rule.
			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_PLAN_DATA, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 获取用户信息
	 * 
	 * @param token
	 */
	public String getUserInfo(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_USER_TEARM, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 上传日志记录
	 * 
	 * @param token
	 * @param id
	 */
	public String writePlaneLog(String token, int id) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			if (token != null) {
				param.add(new BasicNameValuePair("token", token));
			}
			// The id is sent in decimal, e.g. 42 becomes "42", and it is added even when the token
			// was omitted.
			param.add(new BasicNameValuePair("id", String.valueOf(id)));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_WRITE_PLANE_LOG, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 上传定位
	 */
	public void locationXY(String token, double x, double y, String addr) {
		// Nothing is returned and the reply is ignored, so the caller learns neither success nor
		// failure.
		List<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("token", token));
		// Coordinates pass through Double.toString, so 116.4 is sent as 116.4 while 0.0001 is sent
		// in exponent form as 1.0E-4.
		params.add(new BasicNameValuePair("x", String.valueOf(x)));
		params.add(new BasicNameValuePair("y", String.valueOf(y)));
		// The address pair is only added for a non-null addr, whereas the token is added
		// unconditionally, even when null.
		if (addr != null)
			params.add(new BasicNameValuePair("address", addr));
		try {
			HttpClientUtil.postString(URLConfig.URL_GET_LOCATION_XY,
					params);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

	}

	/**
	 * 上传游戏积分统计接口
	 * 
	 * @param token
	 * @param data
	 */
	public String addGoods(String token, String data) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// Only data is encrypted; as in addRankData, a null data becomes the text null before
			// encryption.
			String new_data = EncryptUtil.encrypt(String.valueOf(data));
			param.add(new BasicNameValuePair("data", new_data));
			param.add(new BasicNameValuePair("isScore", "2"));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_GOODS, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 游戏积分提交接口
	 * 
	 * @param token
	 * @param data
	 */
	public String addScoreByMc(String token, String data) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// Same keys as addGoods, but data is sent unencrypted and without the isScore flag.
			param.add(new BasicNameValuePair("data", data));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_SCORE_MC, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 游戏积分获取接口
	 * 
	 * @param token
	 * @param type
	 */
	public String getScoreList(String token, String type) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_SCORE_LIST, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 获取用户消息列表
	 * 
	 * @param token
	 */
	public JSONObject getUserMsgList(String token) {
		// Returns the parsed object directly, so failure shows up as null rather than an empty
		// string.
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_USER_MSG_LIST, param);
			return resJson;
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Unlike the other requests, this one is a GET that sends none of the basic parameters; both
	 * ids are concatenated into the query in decimal, e.g. appid 3 and userid 1001 give
	 * app_id=3&uid=1001.
	 */
	public JSONObject getUserMsgList(int appid, int userid) {
		try {
			return HttpClientUtil
					.getJSON("http://users-api.example:8100"
							+ "/message/addUserMsg?app_id=" + appid + "&uid="
							+ userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取PK活动参与人数
	 * 
	 * @param token
	 */
	public String getPkUserCount(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_GET_PK_USER_COUNT, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * PK活动报名
	 * 
	 * @param token
	 * @param type
	 */
	public String pkBaomin(String token, String type) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_PK_BAOMIN, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 上传PK活动积分
	 * 
	 * @param token
	 * @param score
	 */
	public String addPkScore(String token, String score) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// The score argument is sent under the key data, not score.
			param.add(new BasicNameValuePair("data", score));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_ADD_PK_SCORE, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * 获取模块配置
	 * 
	 * @param token
	 * @param type
	 */
	public String getModelConfig(String token, String type) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));
			JSONObject resJson = HttpClientUtil.postJSON(
					URLConfig.URL_MODEL_CONFIG, param);
			return resJson.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Posts only the basic parameters and returns the parsed reply, or null on any failure.
	 */
	public JSONObject getAdList() {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			return HttpClientUtil.postJSON(URLConfig.URL_AD_LIST,
					param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	public JSONObject getGameInfo(String token, String uid) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));

			// Only the exact empty string suppresses uid; a null uid fails this equals test and is
			// added as a pair with a null value.
			if (!"".equals(uid)) {
				param.add(new BasicNameValuePair("uid", uid));
			}
			return HttpClientUtil.postJSON(
					URLConfig.URL_GET_GAME_INFO, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 提交等级接口
	 * 
	 * @param token
	 * @param level
	 */
	public JSONObject updateLevel(String token, int level) {
		// The level goes out as decimal text; like updateVip, the result is the parsed reply or
		// null on failure.
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("level", String.valueOf(level)));
			return HttpClientUtil.postJSON(URLConfig.URL_UPDATE_LEVEL, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 提交vip接口
	 * 
	 * @param token
	 * @param vip
	 */
	public JSONObject updateVip(String token, int vip) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("vip", String.valueOf(vip)));
			return HttpClientUtil.postJSON(URLConfig.URL_UPDATE_VIP, param);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 游戏中点击记录
	 * 
	 * @param token
	 * @param id
	 *            游戏内要标记的id
	 * @param type
	 */
	public void addGameClickLog(String token, int id, int type) {
		Log.i("HttpClientUtil", "(id = " + id + ") (type = " + type + ")");
		// The reply is discarded; this overload sends no param pair, while the four-argument
		// overload adds times under that key.
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("id", String.valueOf(id)));
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			HttpClientUtil.postJSON(URLConfig.URL_ADD_GAME_CLICK_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏中点击记录
	 * 
	 * @param token
	 * @param id
	 *            游戏内要标记的id
	 * @param type
	 * @param times
	 */
	public void addGameClickLog(String token, int id, int type, int times) {
		try {
			Log.i("HttpClientUtil", "(id = " + id + ") (type = " + type
					+ ") (times= " + times + ")");
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("id", String.valueOf(id)));
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			// The times count travels under the generic key param, e.g. 3 is sent as param=3.
			param.add(new BasicNameValuePair("param", String.valueOf(times)));
			HttpClientUtil.postJSON(URLConfig.URL_ADD_GAME_CLICK_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传游戏中在线时间
	 * 
	 * @param token
	 * @param loginTime
	 */
	public void addOnlineLog(String token, long loginTime) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// loginTime is sent as a decimal long, so whatever unit the caller uses reaches the
			// request unchanged.
			param.add(new BasicNameValuePair("time", String.valueOf(loginTime)));
			HttpClientUtil.postJSON(URLConfig.URL_ADD_ONLINE_LOG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts only the basic pairs and, like getAdList, returns the parsed object or null.
	 */
	public JSONObject getAppQuit() {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			return HttpClientUtil.postJSON(URLConfig.URL_GET_APP_QUIT, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取邮件列表
	 * 
	 * @param token
	 */
	public JSONObject getMailList(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postJSON(URLConfig.URL_GET_MAIL_LIST, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The integer score is sent in decimal and the reply is discarded, so failures are only
	 * printed.
	 */
	public void addChenJiu(String token, int score) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("score", String.valueOf(score)));
			HttpClientUtil.postJSON(URLConfig.URL_ADD_CHENJIU, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getChenJiu(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// The page size is the fixed literal 50; callers have no way to change it.
			param.add(new BasicNameValuePair("limit", "50"));
			return HttpClientUtil.postString(URLConfig.URL_GET_CHENJIU, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends the same three pairs as setKeyValue and returns the raw body; the two differ only in
	 * endpoint.
	 */
	public String updateKeyValue(String key, String vlaue, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("key", key));
			param.add(new BasicNameValuePair("value", vlaue));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_UPDATE_KEY_VALUE,
					param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String setKeyValue(String key, String vlaue, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("key", key));
			param.add(new BasicNameValuePair("value", vlaue));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_SET_KEY_VALUE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Arguments arrive as type then token, the reverse of most methods here, while the pair names
	 * sent are the usual ones.
	 */
	public String getZhengBaiSai(String type, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();

			param.add(new BasicNameValuePair("type", type));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil
					.postString(URLConfig.URL_GET_ZHENGBAISAI, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Argument order is data, type, token; data is sent as given, with no encryption.
	 */
	public String addScore(String data, String type, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("type", type));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_ADD_SCORE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only type needs conversion, via String.valueOf; the other four values arrive as text and all
	 * five pairs are added even when null.
	 */
	public String isSendShiWu(String gid, String data, String payLimit,
			int type, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("gid", gid));
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("payLimit", payLimit));
			param.add(new BasicNameValuePair("type", String.valueOf(type)));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_IS_SEND_SHIWU, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * Takes the same parameters as luckyWheelResult but returns the raw body instead of a parsed
	 * object.
	 */
	public String activityConfig(String data, String payLimit,String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("payLimit", payLimit));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_LUCKY_WHEEL_CONFIG, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the parsed reply, or null on failure, unlike activityConfig's empty string.
	 */
	public JSONObject luckyWheelResult(String data, String payLimit,String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data", data));
			param.add(new BasicNameValuePair("payLimit", payLimit));
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postJSON(URLConfig.URL_LUCKY_WHEEL_RESULT, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getJingJiConfig(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_CONFIG, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String addJingJiScore(String token, String data) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("data", data));
			return HttpClientUtil.postString(URLConfig.URL_ADD_JINGJI_SCORE, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * No token is sent, only the basic pairs and the caller's limit under a lowercase key.
	 */
	public String getJingJiRank(String limit) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("limit", limit));
			return HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_RANK, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getJingJiReward(String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			return HttpClientUtil.postString(URLConfig.URL_GET_JINGJI_REWARD, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Identifies the player by uid instead of a token and returns the parsed reply or null.
	 */
	public JSONObject getActData(String uid) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("uid", uid));
			return HttpClientUtil.postJSON(URLConfig.URL_GET_ACTDATA, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getCommonData(String data) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			// The argument is appended straight onto SERVER_ROOT as a path with no separator
			// added, e.g. data "game/info" posts to SERVER_ROOT followed by game/info, carrying
			// only the basic pairs.
			return HttpClientUtil.postString(URLConfig.SERVER_ROOT + data, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getCollectionData() {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			return HttpClientUtil.postString(URLConfig.URL_GET_COLLECTIONDATA, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String addRewards(String token, String type) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			param.add(new BasicNameValuePair("type", type));
			return HttpClientUtil.postString(URLConfig.URL_ADD_REWARDS, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Generic call: methodKey is the path appended to SERVER_ROOT, and methodValue is JSON object
	 * text whose top-level members become extra form pairs after the token.
	 */
	public String commonMethod(String methodKey, String methodValue, String token) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", token));
			// An empty methodValue skips parsing and posts only the basic pairs and token; text
			// that is not a JSON object throws JSONException, which the catch turns into an empty
			// string.
			if(!"".equals(methodValue)) {
				JSONObject json = new JSONObject(methodValue);
				// names() is null for an empty object
				JSONArray array = json.names();
    			int length = array == null ? 0 : array.length();
    			if(length > 0) {
    				// Each member becomes one pair in names() order, e.g.
    				// {"level":"3","mode":"hard"} adds level=3 and mode=hard; keys are unique
    				// after parsing, yet a member named token would add a second token pair.
    				for(int i = 0;i < length;i++) {
    					String key = array.getString(i);
    					String value = json.getString(key);
    					param.add(new BasicNameValuePair(key, value));
    				}
    			}
			}
			
			return HttpClientUtil.postString(URLConfig.SERVER_ROOT + methodKey, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String gameArchive(String gameData) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("data", gameData));
			// The token is read from SdkAPI.getToken when this runs, and the PvP and PvE methods
			// below take it the same way.
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			return HttpClientUtil.postString(URLConfig.URL_GAME_ARCHIVE, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getPvpUserList(String count, String score) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("count", count));
			param.add(new BasicNameValuePair("score", score));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_GET_PVP_USERLIST, param);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getPvpUserData(String fuid) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("fuid", fuid));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_GET_PVP_USERDATA, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * count, score and result are posted as given together with the current SdkAPI token, and the
	 * raw body is returned.
	 */
	public String addPvpScore(String count, String score, String result) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("count", count));
			param.add(new BasicNameValuePair("score", score));
			param.add(new BasicNameValuePair("result", result));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_ADD_PVP_SCORE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public String getPvpRank(String offset, String limit) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			// The keys are capitalized Offset and Limit, unlike the lowercase limit in
			// getJingJiRank and getChenJiu; getPveRank sends the same capitalized pair.
			param.add(new BasicNameValuePair("Offset", offset));
			param.add(new BasicNameValuePair("Limit", limit));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_GET_PVP_RANK, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Sends only the basic pairs and the SdkAPI token; addGamePve has the identical shape apart
	 * from the endpoint.
	 */
	public String gamePveInit() {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_GAME_PVE_INIT, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return "";
	}
	
	public String addGamePve() {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_ADD_GAME_PVE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * All five values are forwarded as text without checks, so their formatting, such as decimal
	 * places in time, is left to the caller.
	 */
	public String addPveScore(String count, String time, String score, String maxScore, String force) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("count", count));
			param.add(new BasicNameValuePair("time", time));
			param.add(new BasicNameValuePair("score", score));
			param.add(new BasicNameValuePair("maxScore", maxScore));
			param.add(new BasicNameValuePair("force", force));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_ADD_PVE_SCORE, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public String getPveRank(String offset, String limit) {
		try {
			List<BasicNameValuePair> param = getBasicParams();
			param.add(new BasicNameValuePair("Offset", offset));
			param.add(new BasicNameValuePair("Limit", limit));
			param.add(new BasicNameValuePair("token", SdkAPI.getToken()));
			
			return HttpClientUtil.postString(URLConfig.URL_GET_PVE_RANK, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}
}
