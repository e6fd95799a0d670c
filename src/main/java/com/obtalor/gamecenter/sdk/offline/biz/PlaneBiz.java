/*
 * Wraps PlanNet network calls for the game center, mostly passing arguments through and returning
 * its string or JSON result unchanged. Methods up to getAdList reuse the PlanNet built in the
 * constructor, while getGameInfo and later ones build a new PlanNet per call. Two methods keep
 * local state in SharedPreferences: getUserMsgList merges server messages with a cached list to
 * count unread ones, and getLoginType compares stored app id, version code and channel id with
 * current values to classify the login. Private helpers pick an icon scale from screen size, find
 * the launcher activity, look up resource ids and broadcast a home-screen shortcut request.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.models.UserMsg;
import com.obtalor.gamecenter.sdk.offline.net.PlanNet;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaneBiz {

	/**
	 * Used for the package manager, the login-type preferences and the window service;
	 * getUserMsgList reads its preferences from Global.gameContext instead.
	 */
	public Context mContext = null;
	/**
	 * Shared PlanNet created once in the constructor and used by the forwarding methods up to
	 * getAdList.
	 */
	public PlanNet net = null;

	public PlaneBiz(Context mContext) {
		this.mContext = mContext;
		net = new PlanNet(mContext);
	}

	public String getPlanData(String token) {
		return net.getPlanData(token);
	}

	public String getUserInfo(String token) {
		return net.getUserInfo(token);
	}

	public String writePlaneLog(String token, int id) {
		return net.writePlaneLog(token, id);
	}

	public String getActionData() {
		return net.getActionData();
	}

	public String birdAd() {
		return net.birdAd();
	}

	public String birdBigAd() {
		return net.birdBigAd();
	}

	public String getRecharge() {
		return net.getRecharge();
	}

	public String getLogInit() {
		return net.getLogInit();
	}

	public String getPacksList() {
		return net.getPacksList();
	}

	public boolean isPackageInstalled(String packageName) {
		// getPackageInfo throws when the package is not installed; the exception is swallowed, so
		// that case, like any other failure, yields false.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					packageName, 0);
			if (pi != null) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public String getPacks(String token, String cdkey) {
		return net.getPacks(token, cdkey);
	}

	public String getCDKey(String token, String cdkey) {
		return net.getCDKey(token, cdkey);
	}

	public String getRate(String token, String score) {
		return net.getRate(token, score);
	}

	public String addRankData(String token, String score) {
		return net.addRankData(token, score);
	}

	public String addRankDataNew(String token, String score) {
		return net.addRankDataNew(token, score);
	}

	public String getAddRank(String token, String type) {
		return net.getAddRank(token, type);
	}

	public String putMyReward(String token, String phone) {
		return net.putMyReward(token, phone);
	}

	public String updateNickName(String token, String nickName) {
		return net.updateNickName(token, nickName);
	}

	public String getChannelId(String token) {
		return net.getChannelId(token);
	}

	public String getPuzzlePieces(String token) {
		return net.getPuzzlePieces(token);
	}

	public String addRechargeLog(String token, String score) {
		return net.addRechargeLog(token, score);
	}

	public String shareApp(String type) {
		return net.shareApp(type);
	}

	public String rechargeGoods(String token, String phone, String data) {
		return net.rechargeGoods(token, phone, data);
	}

	public void locationXY(String token, double x, double y, String addr) {
		net.locationXY(token, x, y, addr);
	}

	public String addGoods(String token, String data) {
		return net.addGoods(token, data);
	}

	public String getScoreList(String token, String type) {
		return net.getScoreList(token, type);
	}

	public String addScoreByMc(String token, String data) {
		return net.addScoreByMc(token, data);
	}

	/**
	 * Returns the number of unread messages after merging the server list with the list cached
	 * under "user_msg". A cached message whose id matches a server message overrides its read
	 * flag; cached messages absent from the server are kept and counted when unread. Example: the
	 * server sends id 1 unread and id 2 read (count 1); the cache holds id 1 read, id 3 unread and
	 * id 4 read; id 1 drops the count to 0, id 3 raises it to 1, id 4 is kept as read, so 1 is
	 * returned and ids 1 to 4 are saved.
	 */
	public int getUserMsgList(String token) {
		ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
		ArrayList<UserMsg> netList = new ArrayList<UserMsg>();
		// Preferences come from Global.gameContext, so it must be set before this call; a null
		// there throws outside any try block.
		SharedPreferences spf = Global.gameContext.getSharedPreferences(
				"user_msg_file", Context.MODE_PRIVATE);
		int msgAccount = 0;

		try {
			JSONObject json = net.getUserMsgList(token);
			if (json != null && json.has("status")) {
				int status = json.getInt("status");
				// Any other status, a missing status or a thrown exception leaves netList empty,
				// so the result then rests on the cache alone.
				if (status == 1) {
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						UserMsg userMsg = new UserMsg(jsonObject);
						// This count uses the server's isRead flag; it is corrected below where a
						// cached read flag replaces it.
						if (userMsg.isRead == 0) {
							msgAccount++;
						}
						netList.add(userMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// userMsgList holds the same UserMsg objects as netList, so read flags overwritten in the
		// loop below also reach the saved list.
		userMsgList.addAll(netList);

		ArrayList<UserMsg> readMsgList = new ArrayList<UserMsg>();
		try {
			String localValues = spf.getString("user_msg", "");
			if (!"".equals(localValues)) {
				JSONArray array = new JSONArray(localValues);
				for (int i = 0; i < array.length(); i++) {
					// Stays true only when no server message has this cached message's id.
					boolean isSame = true;
					JSONObject json = array.getJSONObject(i);
					UserMsg userMsg = new UserMsg(json);
					for (int j = 0; j < netList.size(); j++) {
						if (userMsg.id == netList.get(j).id) {
							// The count moves only when the cached flag flips the server's unread
							// state, which keeps the first loop's tally correct.
							if (netList.get(j).isRead == 0 && userMsg.isRead != 0) {
								msgAccount--;
							} else if (netList.get(j).isRead != 0 && userMsg.isRead == 0) {
								msgAccount++;
							}
							netList.get(j).isRead = userMsg.isRead;
							isSame = false;
						}
					}

					if (isSame) {
						if (userMsg.isRead == 0) {
							msgAccount++;
						} else {
							// Only read messages that exist solely in the cache become candidates
							// for pruning below.
							readMsgList.add(userMsg);
						}
						userMsgList.add(userMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With 10 or more merged messages, read messages no longer on the server are dropped
		// before saving; the count is unaffected because they were read. Below 10 they are kept.
		if (userMsgList.size() >= 10) {
			for (UserMsg msg : readMsgList) {
				userMsgList.remove(msg);
			}
		}

		// The merged list is written back on every call, even when the server request failed,
		// using a synchronous commit.
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("user_msg", new UserMsg().toJson(userMsgList));
		edit.commit();

		userMsgList = null;
		readMsgList = null;
		return msgAccount;
	}

	public String getPkUserCount(String token) {
		return net.getPkUserCount(token);
	}

	public String pkBaomin(String token, String type) {
		return net.pkBaomin(token, type);
	}

	public String addPkScore(String token, String score) {
		return net.addPkScore(token, score);
	}

	public String getModelConfig(String token, String type) {
		return net.getModelConfig(token, type);
	}

	/**
	 * Returns the "data" array only when status is 1 and data is present; every other case,
	 * including an exception, gives null.
	 */
	public JSONArray getAdList() {
		try {
			JSONObject json = net.getAdList();
			if (json != null && json.has("status")) {
				int status = json.getInt("status");
				if (status == 1) {
					if (json.has("data")) {
						return json.getJSONArray("data");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like updateLevel and updateVip, builds a fresh PlanNet and turns any exception into a null
	 * return.
	 */
	public JSONObject getGameInfo(String token, String uid) {
		try {
			return new PlanNet(mContext).getGameInfo(token, uid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject updateLevel(String token, int level) {
		try {
			return new PlanNet(mContext).updateLevel(token, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject updateVip(String token, int vip) {
		try {
			return new PlanNet(mContext).updateVip(token, vip);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the token from SdkAPI.getToken() rather than a parameter and ignores any failure, so
	 * the caller gets no sign of it.
	 */
	public void addChenJiu(int score) {
		try {
			new PlanNet(mContext).addChenJiu(SdkAPI.getToken(), score);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns an empty string on any exception; updateKeyValue and setKeyValue do the same.
	 */
	public String getChenJiu() {
		try {
			return new PlanNet(mContext).getChenJiu(SdkAPI.getToken());
		} catch (Exception e) {
			return "";
		}
	}

	public String updateKeyValue(String key, String vlaue) {
		try {
			return new PlanNet(mContext).updateKeyValue(key, vlaue, SdkAPI.getToken());
		} catch (Exception e) {
			return "";
		}
	}
	
	public String setKeyValue(String key, String vlaue) {
		try {
			return new PlanNet(mContext).setKeyValue(key, vlaue, SdkAPI.getToken());
		} catch (Exception e) {
			return "";
		}
	}

	// 设置登录类型
	private static final int NORMAL_LOGIN_TYPE = 0;
	private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
	private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private static final int FIRST_LOGIN_TYPE = 3;
	private static final int LOAD_IMG_SUCCESS = 1;
	private static final int LOAD_IMG_FAILED = 0;

	/**
	 * Classifies this launch against the app id, version code and channel id saved by the last
	 * non-normal login: 3 when nothing valid is saved or the app id changed, 2 when the channel
	 * changed, 1 when only the version code changed, 0 when all match. Example: saved app 5,
	 * channel "a", version 10; running version 11 of app 5 on channel "a" gives 1, version 11 is
	 * saved, and the next launch gives 0.
	 */
	public int getLoginType() {
		int curType = NORMAL_LOGIN_TYPE;/* 0.普通登录,否则为升级登录 */
		try {
			SharedPreferences sp = mContext.getSharedPreferences(
					"login_type_file", Context.MODE_PRIVATE);
			int appId = sp.getInt("login_appid_key", 0);
			int versionCode = sp.getInt("login_versioncode_key", 0);
			String channelId = sp.getString("login_channelid_key", "");
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(mContext.getPackageName(), 0);
			int curVersionCode = info.versionCode;
			String curChannelId = Utils.getChannelId(mContext);
			int curAppId = Global.appId;
			// A zero or empty stored value means the preferences were never written, so it counts
			// as a first login.
			if (appId == 0 || "".equals(channelId) || versionCode == 0) {
				curType = FIRST_LOGIN_TYPE;
			} else {
				if (appId == curAppId) {
					if (curChannelId.equals(channelId)) {
						if (curVersionCode == versionCode) {
							curType = NORMAL_LOGIN_TYPE;
						} else {
							curType = SAME_CHANNELID_UPDATE_TYPE;
						}
					} else {
						curType = DIFFERENT_CHANNELID_UPDATE_TYPE;
					}
				} else {
					curType = FIRST_LOGIN_TYPE;
				}
			}
			// Saving only on changes keeps the stored values equal to the current ones, so repeat
			// launches return 0. On an exception nothing is saved and the value assigned so far, 0
			// if none, is returned.
			if (curType != NORMAL_LOGIN_TYPE) {// /更新最新数据
				writeSharedPreferences(sp, curAppId, curVersionCode,
						curChannelId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curType;
	}

	private void writeSharedPreferences(SharedPreferences sp, final int appId,
			final int versionCode, final String channelId) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("login_appid_key", appId);
		editor.putInt("login_versioncode_key", versionCode);
		editor.putString("login_channelid_key", channelId);
		// commit writes synchronously, so the values are stored before getLoginType returns.
		editor.commit();
	}

	/**
	 * From here each method builds a new PlanNet and has no try block, so any exception it throws
	 * reaches the caller.
	 */
	public void addOnlineLog(String token, long loginTime) {
		new PlanNet(mContext).addOnlineLog(token, loginTime);
	}

	public String isSendShiWu(String gid, String data, String payLimit,
			int type, String token) {
		return new PlanNet(mContext).isSendShiWu(gid, data, payLimit, type,
				token);
	}

	public String activityConfig(String data, String payLimit, String token) {
		return new PlanNet(mContext).activityConfig(data, payLimit, token);
	}

	public JSONObject luckyWheelResult(String data, String payLimit,
			String token) {
		return new PlanNet(mContext).luckyWheelResult(data, payLimit, token);
	}

	public String getJingJiConfig(String token) {
		return new PlanNet(mContext).getJingJiConfig(token);
	}

	public String addJingJiScore(String token, String data) {
		return new PlanNet(mContext).addJingJiScore(token, data);
	}

	public String getJingJiRank(String limit) {
		return new PlanNet(mContext).getJingJiRank(limit);
	}

	public String getJingJiReward(String token) {
		return new PlanNet(mContext).getJingJiReward(token);
	}

	public String getCommonData(String data) {
		return new PlanNet(mContext).getCommonData(data);
	}

	public String getCollectionData() {
		return new PlanNet(mContext).getCollectionData();
	}

	public String addRewards(String token, String type) {
		return new PlanNet(mContext).addRewards(token, type);
	}

	public String commonMethod(String methodKey, String methodValue, String token) {
		return new PlanNet(mContext).commonMethod(methodKey, methodValue, token);
	}

	public String gameArchive(String gameData) {
		return new PlanNet(mContext).gameArchive(gameData);
	}
	
	public String getPvpUserList(String count, String score) {
		return new PlanNet(mContext).getPvpUserList(count, score);
	}
	
	public String getPvpUserData(String fuid) {
		return new PlanNet(mContext).getPvpUserData(fuid);
	}
	
	public String addPvpScore(String count, String score, String result) {
		return new PlanNet(mContext).addPvpScore(count, score, result);
	}
	
	public String getPvpRank(String offset, String limit) {
		return new PlanNet(mContext).getPvpRank(offset, limit);
	}
	
	public String gamePveInit() {
		return new PlanNet(mContext).gamePveInit();
	}
	
	public String addGamePve() {
		return new PlanNet(mContext).addGamePve();
	}
	
	public String addPveScore(String count, String time, String score, 
			String maxScore, String force) {
		return new PlanNet(mContext).addPveScore(count, time, score, 
				maxScore, force);
	}
	
	public String getPveRank(String offset, String limit) {
		return new PlanNet(mContext).getPveRank(offset, limit);
	}

	/**
	 * Static, so its handlers outlive any PlaneBiz instance; keyed by Context, with one Handler
	 * per Context bound to that Context's main looper.
	 */
	private static final HashMap<Context, Handler> handlers = new HashMap<Context, Handler>();

	/**
	 * Creates the Handler on the first request for a Context and returns the same one on later
	 * requests.
	 */
	private Handler getHandler(Context act) {
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					}
				}
			};
			handlers.put(act, mHandler);
		}
		return mHandler;
	}

	/**
	 * Picks an icon scale from the shorter screen side: 1 at 1000 px or more, 0.4 from 720 to 999,
	 * 0.2 below that. Example: a 1080x1920 portrait screen gives 1; a 1280x720 landscape screen
	 * gives 0.4 because its shorter side is 720.
	 */
	private float calc() {
		float scale = 0;
		Display display;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);// 得到窗口对象
		DisplayMetrics dm = new DisplayMetrics();
		display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width < height) {// 竖屏
			if (width >= 1000) {
				scale = 1;
			} else if (width >= 720 && width < 1000) {
				scale = 0.4f;
			} else {
				scale = 0.2f;
			}
		} else {
			if (height >= 1000) {
				scale = 1;
			} else if (height >= 720 && height < 1000) {
				scale = 0.4f;
			} else {
				scale = 0.2f;
			}
		}
		return scale;
	}

	/**
	 * Returns the class name of the first launcher activity belonging to this app's package, or an
	 * empty string if none is found or the query fails.
	 */
	private String getMainActivity() {
		try {
			String packageName = mContext.getPackageName();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> mApps = mContext.getPackageManager()
					.queryIntentActivities(mainIntent, 0);
			for (int i = 0; i < mApps.size(); i++) {
				ResolveInfo info = mApps.get(i);
				String name = info.activityInfo.packageName;
				if (name.equals(packageName)) {
					return info.activityInfo.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in this package.
	 */
	private int getId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

	/**
	 * Sends the launcher INSTALL_SHORTCUT broadcast with a name, an icon scaled by calc() and an
	 * intent that launches componentName; whether a shortcut appears depends on the launcher
	 * handling that broadcast.
	 */
	private void addShortcut(Context context, String name,
			Class<?> componentName, Bitmap bitmap) {
		String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
				SDKDrawableUtil.getInstance(mContext)
						.getBitmap(bitmap, calc()));
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.setClass(context, componentName);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
		context.sendBroadcast(addShortcutIntent);
	}
}
