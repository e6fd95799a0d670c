/*
 * Holds the server root and, as public static strings, one endpoint address per server method,
 * each built by appending the method name to the root. All the derived strings are computed once,
 * in declaration order, when the class is first initialized, so they capture whatever SERVER_ROOT
 * held at that moment. The fields are not final: code elsewhere can reassign any single address at
 * run time, and every later read sees the new value. Reassigning SERVER_ROOT does not rebuild the
 * others. getFlag supplies a fixed environment tag alongside these addresses.
 */
package com.obtalor.gamecenter.sdk.offline.config;

// Runs and tests reach this host through the JVM proxy setting (http.proxyHost/http.proxyPort).
/**
 * Server addresses. Every API URL is SERVER_ROOT plus a method name.
 */
public class URLConfig {

	/**
	 * Must stay declared above every field that uses it, because static initializers run top to
	 * bottom and a later position would leave the root unset when the others are built. It ends in
	 * a slash, which is what lets each method name join as a plain path segment with no separator
	 * of its own.
	 */
	public static String SERVER_ROOT = "http://api.gamecenter.example/api/";
	/**
	 * Unlike the avatar root below, this one has no trailing slash, so anything appended to it
	 * joins its last segment directly rather than starting a new one.
	 */
	public static String CENTER_ROOT = SERVER_ROOT + "center";
	/**
	 * Ends in a slash, so a name appended to it becomes one more path segment under sysAvatar.
	 */
	public static String URL_SYS_AVATAR_ROOT = SERVER_ROOT + "sysAvatar/";

	/**
	 * The endpoint fields from here on all follow one pattern: the root plus the method name
	 * spelled exactly as quoted. The field name's spelling and case do not affect the address, but
	 * the quoted text does; this one resolves to the root followed by checkVersion. Adding an
	 * endpoint means one more field of this form anywhere below the root.
	 */
	public static String ULR_CHECK_VERSION = SERVER_ROOT + "checkVersion";
	public static String URL_ADD_CHENJIU = SERVER_ROOT + "addChenjiu";
	public static String URL_ADD_GAME_CLICK_LOG = SERVER_ROOT + "addGameClickLog";
	public static String URL_ADD_GAME_PVE = SERVER_ROOT + "addGamePve";
	public static String URL_ADD_GOODS = SERVER_ROOT + "addGoods";
	public static String URL_ADD_JINGJI_SCORE = SERVER_ROOT + "addJingjiScore";
	public static String URL_ADD_ONLINE_LOG = SERVER_ROOT + "addOnlineLog";
	public static String URL_ADD_PK_SCORE = SERVER_ROOT + "addPkScore";
	public static String URL_ADD_PVE_SCORE = SERVER_ROOT + "addPveScore";
	public static String URL_ADD_PVP_SCORE = SERVER_ROOT + "addPvpScore";
	public static String URL_ADD_RECHARGE_GOODS = SERVER_ROOT + "addRechargeGoods";
	public static String URL_ADD_RECHARGE_LOG = SERVER_ROOT + "addRechargeLog";
	public static String URL_ADD_REWARDS = SERVER_ROOT + "addRewards";
	public static String URL_ADD_SCORE = SERVER_ROOT + "addScore";
	public static String URL_ADD_SCORE_BEAR = SERVER_ROOT + "addScoreBear";
	public static String URL_ADD_SCORE_BEAR_NEW = SERVER_ROOT + "addScoreBearNew";
	public static String URL_ADD_SCORE_MC = SERVER_ROOT + "addScoreMc";
	/**
	 * The quoted names keep their own casing, independent of the field names; adList starts lower
	 * case while its field is upper case, and reformatting the quoted text would change the
	 * address.
	 */
	public static String URL_AD_LIST = SERVER_ROOT + "adList";
	public static String URL_BEAR_ACTION = SERVER_ROOT + "bearAction";
	public static String URL_BEAR_ACTIVITY_PAGE = SERVER_ROOT + "bearActivityPage";
	public static String URL_BEAR_KEFU = SERVER_ROOT + "bearKefu";
	public static String URL_BEAR_MY_DJJ = SERVER_ROOT + "bearMyDjj";
	public static String URL_BEAR_OLD_RANK = SERVER_ROOT + "bearOldRank";
	public static String URL_BEAR_RECHARGE_PAGE = SERVER_ROOT + "bearRechargePage";
	public static String URL_CHECK_EMAIL_EXISTS = SERVER_ROOT + "checkEmailExists";
	public static String URL_CHECK_USERNAME_EXISTS = SERVER_ROOT + "checkUsernameExists";
	public static String URL_CONSUME_COIN = SERVER_ROOT + "consumeCoin";
	public static String URL_GAME_ARCHIVE = SERVER_ROOT + "gameArchive";
	public static String URL_GAME_PVE_INIT = SERVER_ROOT + "gamePveInit";
	public static String URL_GET_ACTDATA = SERVER_ROOT + "getActdata";
	public static String URL_GET_ACTION_DATA = SERVER_ROOT + "getActionData";
	public static String URL_GET_ADD_CODE_INFO = SERVER_ROOT + "getAddCodeInfo";
	public static String URL_GET_AD_INFO = SERVER_ROOT + "getAdInfo";
	public static String URL_GET_ALL_PARAM = SERVER_ROOT + "getAllParam";
	public static String URL_GET_APP_INFO = SERVER_ROOT + "getAppInfo";
	public static String URL_GET_APP_QUIT = SERVER_ROOT + "getAppQuit";
	public static String URL_GET_APP_SHARE = SERVER_ROOT + "getAppShare";
	public static String URL_GET_BIRD_AD = SERVER_ROOT + "getBirdAd";
	public static String URL_GET_BIRD_BIG_AD = SERVER_ROOT + "getBirdBigAd";
	public static String URL_GET_CDKEY_GOODS = SERVER_ROOT + "getCdkeyGoods";
	public static String URL_GET_CHANNELID_BEAR = SERVER_ROOT + "getChannelidBear";
	public static String URL_GET_CHENJIU = SERVER_ROOT + "getChenjiu";
	public static String URL_GET_COLLECTIONDATA = SERVER_ROOT + "getCollectiondata";
	public static String URL_GET_GAME_INFO = SERVER_ROOT + "getGameInfo";
	public static String URL_GET_IP_USER = SERVER_ROOT + "getIpUser";
	public static String URL_GET_JINGJI_CONFIG = SERVER_ROOT + "getJingjiConfig";
	public static String URL_GET_JINGJI_RANK = SERVER_ROOT + "getJingjiRank";
	public static String URL_GET_JINGJI_REWARD = SERVER_ROOT + "getJingjiReward";
	public static String URL_GET_LOCATION_XY = SERVER_ROOT + "getLocationXy";
	public static String URL_GET_LOG_INIT = SERVER_ROOT + "getLogInit";
	public static String URL_GET_MAIL_LIST = SERVER_ROOT + "getMailList";
	public static String URL_GET_PACKS = SERVER_ROOT + "getPacks";
	public static String URL_GET_PACKS_LIST = SERVER_ROOT + "getPacksList";
	public static String URL_GET_PK_USER_COUNT = SERVER_ROOT + "getPkUserCount";
	public static String URL_GET_PLAN_DATA = SERVER_ROOT + "getPlanData";
	public static String URL_GET_PUZZLE_PIECES = SERVER_ROOT + "getPuzzlePieces";
	public static String URL_GET_PVE_RANK = SERVER_ROOT + "getPveRank";
	public static String URL_GET_PVP_RANK = SERVER_ROOT + "getPvpRank";
	public static String URL_GET_PVP_USERDATA = SERVER_ROOT + "getPvpUserdata";
	public static String URL_GET_PVP_USERLIST = SERVER_ROOT + "getPvpUserlist";
	public static String URL_GET_RANK_BEAR = SERVER_ROOT + "getRankBear";
	public static String URL_GET_RANK_DATA = SERVER_ROOT + "getRankData";
	public static String URL_GET_RATE = SERVER_ROOT + "getRate";
	public static String URL_GET_REAL_GOODS = SERVER_ROOT + "getRealGoods";
	public static String URL_GET_RECHARGE_AD = SERVER_ROOT + "getRechargeAd";
	public static String URL_GET_RECHARGE_DATA = SERVER_ROOT + "getRechargeData";
	public static String URL_GET_SCORE_LIST = SERVER_ROOT + "getScoreList";
	public static String URL_GET_USER_INFO = SERVER_ROOT + "getUserInfo";
	public static String URL_GET_USER_MSG_LIST = SERVER_ROOT + "getUserMsgList";
	public static String URL_GET_USER_TEARM = SERVER_ROOT + "getUserTearm";
	public static String URL_GET_WEBPAGE = SERVER_ROOT + "getWebpage";
	public static String URL_GET_ZHENGBAISAI = SERVER_ROOT + "getZhengbaisai";
	public static String URL_IS_SEND_SHIWU = SERVER_ROOT + "isSendShiwu";
	public static String URL_KEEP_TOKEN = SERVER_ROOT + "keepToken";
	public static String URL_LUCKY_WHEEL_CONFIG = SERVER_ROOT + "luckyWheelConfig";
	public static String URL_LUCKY_WHEEL_RESULT = SERVER_ROOT + "luckyWheelResult";
	public static String URL_MODEL_CONFIG = SERVER_ROOT + "modelConfig";
	public static String URL_PK_BAOMIN = SERVER_ROOT + "pkBaomin";
	public static String URL_PUT_MYREWARD_BEAR = SERVER_ROOT + "putMyrewardBear";
	public static String URL_QUICK_REG = SERVER_ROOT + "quickReg";
	public static String URL_SET_KEY_VALUE = SERVER_ROOT + "setKeyValue";
	public static String URL_SHOW_COIN = SERVER_ROOT + "showCoin";
	public static String URL_UPDATE_AVATAR = SERVER_ROOT + "updateAvatar";
	public static String URL_UPDATE_KEY_VALUE = SERVER_ROOT + "updateKeyValue";
	public static String URL_UPDATE_LEVEL = SERVER_ROOT + "updateLevel";
	public static String URL_UPDATE_PASSWORD = SERVER_ROOT + "updatePassword";
	public static String URL_UPDATE_USER = SERVER_ROOT + "updateUser";
	public static String URL_UPDATE_USERNAME = SERVER_ROOT + "updateUsername";
	public static String URL_UPDATE_USER_INFO = SERVER_ROOT + "updateUserInfo";
	public static String URL_UPDATE_VIP = SERVER_ROOT + "updateVip";
	public static String URL_UPLOAD_AVATAR_WEB = SERVER_ROOT + "uploadAvatarWeb";
	public static String URL_UPLOAD_SCORE = SERVER_ROOT + "uploadScore";
	/**
	 * Login, logout and registration are ordinary entries of the same form; nothing here adds
	 * parameters, so any query or body is built by the caller.
	 */
	public static String URL_USER_LOGIN = SERVER_ROOT + "userLogin";
	public static String URL_USER_LOGOUT = SERVER_ROOT + "userLogout";
	public static String URL_USER_REG = SERVER_ROOT + "userReg";
	public static String URL_WRITE_PLANE_LOG = SERVER_ROOT + "writePlaneLog";

	/** Environment tag; keeps the saved records of different environments apart. */
	public static String getFlag() {
		// Always returns the same literal, independent of SERVER_ROOT, so repointing the addresses
		// above does not change the tag.
		return "release";
	}
}
