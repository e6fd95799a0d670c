/*
 * Static entry point that a game calls, from Java or from Unity, to reach the SDK's account,
 * ranking, mail, activity, advertising and web-page services. An init method stores the Activity
 * in Global.gameContext, and many methods here read it afterwards, so one of the init methods must
 * run before the rest. Many calls come in pairs. The plain method blocks the caller on a PlaneBiz
 * or other biz call and returns the string. The method ending in T runs the same call on a new
 * thread and, when a callback is named and the result is non-null, passes the result to Unity
 * through SingleAPI.sendMessageToUnity. UI work is posted as a message code to a per-Activity
 * Handler on the main looper, with data carried in Message.obj or in static fields set just before
 * posting. Server calls take their session token from getToken, which falls back to a guarded
 * fastLogin when no account is current.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import static com.obtalor.gamecenter.sdk.offline.Global.activityData;
import static com.obtalor.gamecenter.sdk.offline.Global.activityList;
import static com.obtalor.gamecenter.sdk.offline.Global.gameContext;
import static com.obtalor.gamecenter.sdk.offline.Global.totalPrice;
import static com.obtalor.gamecenter.sdk.offline.config.Constants.curPosition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.biz.ActivityBiz;
import com.obtalor.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.obtalor.gamecenter.sdk.offline.biz.AllParamBiz;
import com.obtalor.gamecenter.sdk.offline.biz.GameAdBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MailBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MoneyTreeBiz;
import com.obtalor.gamecenter.sdk.offline.biz.NewYearBiz;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.biz.SignBiz;
import com.obtalor.gamecenter.sdk.offline.biz.ZhengBaBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.listener.CdKeyCallback;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.obtalor.gamecenter.sdk.offline.listener.UserMsgListener;
import com.obtalor.gamecenter.sdk.offline.log.ConsumeLog;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.ActivityCenter;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.models.UserMsg;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ActivityCenterDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CheckCodeNewDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CheckIconDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ExitGameDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.FullDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.LotteryDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MailDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MessageDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.RankListDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.RechargeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ShowInfoDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.SignDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.PackageInfoUtil;
import com.obtalor.gamecenter.sdk.offline.utils.PathConfig;
import com.obtalor.gamecenter.sdk.offline.utils.PlayerConfig;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.UrlUtils;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAPI {

	private static final String TAG = "SdkAPI";

	/**
	 * Name of the Unity object that initGameCenter's worker sends "1" to after its login attempt.
	 * It is set only by initAPIT and stays null until that runs.
	 */
	private static String unityCallback = null;

	/** 初始化SDK
	 * 
	 * @param applicationContext
	 *            主Activity
	 * @param appId
	 *            APPID
	 * 
	 */
	public static void initAPIT(final Activity applicationContext, int appId, String callback) {
		// Shared setup runs first, then the host is marked as Unity. Whichever init method runs
		// last decides Constants.curDeveloperType, because initGameCenter overwrites it by probing
		// for the Unity player class.
		initData(applicationContext, appId);
		Constants.curDeveloperType = Constants.UNITY_DEVELOPER;
		// Stored for initGameCenter's worker to read. Call this before initGameCenter, or the
		// worker finds no callback name and skips the notification.
		unityCallback = callback;
		Log.d("debug", (applicationContext == null ? "null" : "not null") + " init start + appId = " + appId + " callback ="
				+ callback);
	}

	public static void initAPI(final Activity applicationContext, int appId) {
		// Same setup as initAPIT, but marks the host as Java and leaves unityCallback as it was.
		initData(applicationContext, appId);
		Constants.curDeveloperType = Constants.JAVA_DEVELOPER;
		Log.d("debug", (applicationContext == null ? "null" : "not null") + " init start + appId = " + appId);

	}

	/**
	 * Setup shared by every init method. Only the first Activity passed in becomes
	 * Global.gameContext; later calls keep the stored one, so handlers and dialogs stay bound to
	 * the first Activity.
	 */
	private static void initData(final Activity applicationContext, int appId) {
		Log.initLog(applicationContext);
		if (Global.gameContext == null) {
			Global.gameContext = applicationContext;
		}

		
		// The app id read through Utils.getAppId wins over the argument. If that lookup throws or
		// returns text that is not a number, the argument is used instead. Example: a configured
		// "1024" gives appId 1024 even when 7 is passed, while an unparsable value with 7 passed
		// gives 7. gameId is set to the same value in both branches.
		try {
			Global.appId = Integer.parseInt(Utils.getAppId(applicationContext));
			Global.gameId = Global.appId;
		} catch (Exception e) {
			Global.appId = appId;
			Global.gameId = appId;
		}
		// -1 means the login type has not been fetched yet, so PlaneBiz is asked once and later
		// init calls reuse the stored value.
		if (Global.loginType == -1) {
			Global.loginType = new PlaneBiz(applicationContext).getLoginType();
		}

		PathConfig.init(applicationContext);
		// The current epoch time in milliseconds is saved as the last login time on every init
		// call, including repeated ones.
		PlayerConfig.saveLastLoginTime(applicationContext, System.currentTimeMillis());
	}
	
	
	public static void initGameCenter(final Activity applicationContext) {
		
		// -1 is the fallback app id, so Global.appId ends up as -1 unless the configured id
		// parses.
		initData(applicationContext, -1);
		
		try{
			// Probes for the Unity player class. If the class loads, the host is treated as Unity.
			// Any Throwable, such as a missing class or a linkage error, selects Java instead.
			Class.forName("com.unity3d.player.UnityPlayer");
		    Constants.curDeveloperType = Constants.UNITY_DEVELOPER;
		}catch(Throwable e){
			e.printStackTrace();
			Constants.curDeveloperType = Constants.JAVA_DEVELOPER;
		}
		
		Log.d("debug", " initGameCenter start");
		// Network work runs on a background thread in a fixed order. fastLogin goes first so that
		// getToken can find an account for the parameter request and the sign-in request that
		// follow it.
		new Thread() {
			
			@Override
			public void run() {
				SdkAPI.fastLogin();
				// Unity gets "1" once fastLogin returns, whatever its outcome, because the
				// returned Protocol is not inspected. An empty callback name is treated the same
				// as none.
				if(unityCallback!=null&&!"".equals(unityCallback)){
					SingleAPI.sendMessageToUnity(unityCallback, "1");
				}
				
				AllParamBiz.getInstance(getContext()).getAllParam(SdkAPI.getToken());
				
				SignBiz.getInstance(getContext()).getSignInfo("");
				
				
			}
		}.start();
	}
	
	
	/**
	 * The VIP level is boxed into an Integer in Message.obj and unboxed by the
	 * MSG_ONLINE_CHAT_ROOM case, which builds the chat page address on the main thread.
	 * gameContext must be an Activity, because it is cast before the handler lookup.
	 */
	public static void onlineChatRoom(int vipLevel){
		Log.i(TAG,"onlineChatRoom");
		Message msg = new Message();
		msg.obj=vipLevel;
		msg.what = MSG_ONLINE_CHAT_ROOM;
		getHandler((Activity) gameContext).sendMessage(msg);
	}
	
	
	

	/**
	 * Generic passthrough. The key and value go to PlaneBiz.commonMethod together with the current
	 * token, and the raw reply string comes back on the calling thread.
	 */
	public static String commonMethod(String methodKey,String methodValue) {
		Log.i(TAG, "commonMethod (methodKey=" + methodKey+ ", methodValue=" + methodValue + ")");
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.commonMethod(methodKey,methodValue,SdkAPI.getToken());
	}
	/**
	 * Every reply sent to Unity is a JSON object that carries the method key under "name". An
	 * empty server string becomes {"status":0,"data":"","name":key}. A non-empty reply is parsed
	 * and tagged with the key, and if parsing fails the same status-0 object is sent. Example: key
	 * "buy" with reply {"status":1} sends {"status":1,"name":"buy"}.
	 */
	public static void commonMethodT(final String methodKey,final String methodValue, final String callback) {
		Log.i(TAG, "commonMethodT (methodKey=" + methodKey+ ", methodValue=" + methodValue + ", callback=" + callback + ")");
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.commonMethod(methodKey,methodValue,SdkAPI.getToken());
				if("".equals(ret)){
					if (callback != null ) {
						try {
							JSONObject json = new JSONObject();
							json.put("status", 0);
							json.put("data", "");
							json.put("name", methodKey);
							SingleAPI.sendMessageToUnity(callback, json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					try{
						JSONObject json = new JSONObject(ret);
						json.put("name", methodKey);
						if (callback != null) {
							SingleAPI.sendMessageToUnity(callback, json.toString());
						}
					}catch(Exception ex){
						ex.printStackTrace();
						try {
							JSONObject json = new JSONObject();
							json.put("status", 0);
							json.put("data", "");
							json.put("name", methodKey);
							SingleAPI.sendMessageToUnity(callback, json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Blocking fetch of the action data. The caller's thread waits on PlaneBiz.
	 */
	public static String getActionData() {
		Log.i(TAG, "getActionData()");
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getActionData();
	}
	
	public static void getActionDataT(final String callback) {
		Log.i(TAG, "getActionDataT callback=" + callback);
		new Thread() {
			@Override
			public void run() {
				Log.d("Unity", "post message : " + callback);

				PlaneBiz biz = new PlaneBiz(gameContext);
				Log.d("Unity", "post message2 : " + callback);
				String ret = biz.getActionData();
				Log.d("Unity", "post message3 : " + callback);
				if (callback != null) {
					// An empty reply is swapped for {"status":0,"data":0}, so Unity always
					// receives a parsable JSON object rather than an empty string.
					if(ret.length()==0){
						ret = "{\"status\":0,\"data\":0}";
					}
					Log.d("Unity", "post message4 : " + ret);
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Blocking fetch of the pack list. The T variant below runs the same call on a worker thread
	 * and stays silent when the result is null or no callback is named.
	 */
	public static String getPacksList() {
		Log.i(TAG, "getPacksList");
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getPacksList();
	}
	
	public static void getPacksListT(final String callback) {
		Log.i(TAG, "getPacksListT callback=" + callback);
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getPacksList();
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	
	/**
	 * Prefers the in-memory Global.curAccount and falls back to the last stored login record.
	 * Returns "" when neither exists. A null nickname is concatenated with "", so it comes back as
	 * the text "null".
	 */
	public static String getNickNameT() {
		Log.i(TAG, "getNickNameT()");
		Account account = Global.curAccount;
		if (account == null) {
			account = new AccountBiz(gameContext).getLastLoginRecord();
		}
		if (account != null)
			return account.nickname + "";
		else
			return "";
	}
	
	
	public static String getChannelId() {
		Log.i(TAG, "getChannelId()");
		// Reads the channel id from the stored game context, so this must run after an init method
		// has stored it.
		return Utils.getChannelId(gameContext);
	}
	
	
	/**
	 * Value returned by GetUuid whenever any device lookup throws.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * Derives a stable UUID string from three device identifiers. The Android ID's hashCode fills
	 * the most significant 64 bits. The least significant 64 bits combine the device ID's hash,
	 * shifted into the upper half, with the SIM serial's hash. The same inputs always produce the
	 * same string.
	 */
	public static String GetUuid(Activity mContext) {
		Log.i(TAG, "GetUuid()");
		String uniqueId = DEFAULT_UUID;
		try {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Each identifier is concatenated onto "", so a null value becomes the string "null"
			// and still hashes instead of throwing.
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uniqueId = deviceUuid.toString();
		} catch (Exception e) {
			uniqueId = DEFAULT_UUID;
		}

		return uniqueId;
	}


	/**
	 * Looks up the uid the same way getNickNameT looks up the nickname. Here any exception during
	 * the lookup is caught and returns "" instead of propagating.
	 */
	public static String getUid() {
		Log.i(TAG, "getUid()");
		try {
			Account account = Global.curAccount;
			if (account == null) {
				account = new AccountBiz(gameContext).getLastLoginRecord();
			}
			if (account == null)
				return "";
			else {
				Log.i(TAG, "uid = " + account.uid);
				return account.uid + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getAppId() {
		Log.i(TAG, "getAppId()");
		return Global.appId;
	}

	/**
	 * Returns the stored Activity context, which is null until an init method has run.
	 */
	public static Context getContext() {
		Log.i(TAG, "getContext()");
		return Global.gameContext;
	}
	
	/**
	 * Sends the new nickname with the current token and blocks until PlaneBiz replies. The T
	 * variant forwards a non-null reply to Unity from a worker thread.
	 */
	public static String updateNickName(String nickname) {
		Log.i(TAG, "updateNickName nickname=" + nickname);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.updateNickName(token, nickname);
	}
	
	public static void updateNickNameT(final String nickname, final String callback) {
		Log.i(TAG, "updateNickNameT nickname=" + nickname+" callback="+callback);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.updateNickName(token, nickname);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Redeems a code directly, without showing any dialog. The T variant does the same on a worker
	 * thread and forwards the server reply to Unity.
	 */
	public static String getCDKey(String cdkey) {
		Log.i(TAG, "getCDKey cdkey=" + cdkey);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getCDKey(token, cdkey);
	}
	
	public static void getCDKeyT(final String cdkey, final String callback) {
		Log.i(TAG, "getCDKeyT cdkey=" + cdkey+" callback="+callback);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getCDKey(token,cdkey);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Java entry point. The callback travels in Message.obj to the MSG_SHOW_CDKEY_JAVA case, which
	 * opens the input dialog on the main thread and keeps the callback in mCallback so
	 * MSG_SHOW_CDKEY_RESULT can reach it.
	 */
	public static void showCDKey(CdKeyCallback callback) {
		Log.i(TAG, "showCDKey");
		Message msg = new Message();
		msg.what = MSG_SHOW_CDKEY_JAVA;
		msg.obj= callback;
		getHandler((Activity) gameContext).sendMessage(msg);
	}
	
	/**
	 * Unity entry point. The callback object name travels in Message.obj, and the MSG_SHOW_CDKEY
	 * case casts it back to String before building the dialog.
	 */
	public static void showCDKeyT(final String callback) {
		Log.i(TAG, "showCDKeyT callback ="+callback);
		Message msg = new Message();
		msg.what = MSG_SHOW_CDKEY;
		msg.obj= callback;
		getHandler((Activity) gameContext).sendMessage(msg);
	}
	
	
	/**
	 * Posts the score string exactly as given. addRankDataNew below uses a different PlaneBiz
	 * call, which is also the one uploadRankData uses for the assembled rank JSON.
	 */
	public static String addRankData(String score) {
		Log.i(TAG, "addRankData score ="+score);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.addRankData(token, score);
	}
	public static String addRankDataNew(String score) {
		Log.i(TAG, "addRankDataNew score ="+score);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.addRankDataNew(token, score);
	}
	public static void addRankDataT(final String score, final String callBack) {
		Log.i(TAG, "addRankDataT score ="+score +" callback="+callBack);
		// isInstallXiu returns false, so this guard always lets the upload thread start.
		if(!isInstallXiu()){
			new Thread() {
				@Override
				public void run() {
					String token = getToken();
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.addRankData(token, score);
					if (callBack != null && ret != null) {
						SingleAPI.sendMessageToUnity(callBack, ret);
					}
				}
			}.start();
		}
	}
	
	public static void addRankDataNewT(final String score, final String callBack) {
		Log.i(TAG, "addRankDataNewT score ="+score +" callback="+callBack);
		if(!isInstallXiu()){
			new Thread() {
				@Override
				public void run() {
					String token = getToken();
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.addRankDataNew(token, score);
					if (callBack != null && ret != null) {
						SingleAPI.sendMessageToUnity(callBack, ret);
					}
				}
			}.start();
		}
	}
	
	public static void setGameScore(int score){
		Log.i(TAG, "setGameScore score ="+score);
		// This setter and the ones after it only fill the shared Global.rankData object. Nothing
		// is sent until uploadRankData or uploadRankDataT serialises it, so set every field first.
		Global.rankData.setScore(score);
	}
	
	public static void setGameData(String data){
		Log.i(TAG, "setGameData data ="+data);
		Global.rankData.setData(data);
	}
	
	public static void setGameTime(int time){
		Log.i(TAG, "setGameTime time ="+time);
		Global.rankData.setTime(time);
	}
	
	public static void setGameDistance(int distance){
		Log.i(TAG, "setGameDistance distance ="+distance);
		Global.rankData.setDistance(distance);
	}
	
	public static void setGameDeadRoadName(int deadRoadName){
		Log.i(TAG, "setGameDeadRoadName deadRoadName ="+deadRoadName);
		Global.rankData.setDeadRoadName(deadRoadName);
	}
	
	public static void setGameOtherScore(int otherScore){
		Log.i(TAG, "setGameOtherScore otherScore ="+otherScore);
		Global.rankData.setOtherScore(otherScore);
	}
	
	public static void setGameBaseScore(int baseScore){
		Log.i(TAG, "setGameBaseScore baseScore ="+baseScore);
		Global.rankData.setBaseScore(baseScore);
	}
	
	public static void uploadRankDataT(final String callBack) {
		Log.i(TAG, "uploadRankDataT callBack ="+callBack);
		if(!isInstallXiu()){
			new Thread() {
				@Override
				public void run() {
					String token = getToken();
					PlaneBiz biz = new PlaneBiz(gameContext);
					// The rank object is serialised when the worker runs, not when this method is
					// called. A setter called just after uploadRankDataT can therefore still end
					// up in the upload.
					String ret = biz.addRankDataNew(token, Global.rankData.toJson(Global.rankData));
					if (callBack != null && ret != null) {
						SingleAPI.sendMessageToUnity(callBack, ret);
					}
				}
			}.start();
		}
	}
	
	
	
	/**
	 * Synchronous upload of the assembled rank data. The "" fallback is reached only when
	 * isInstallXiu returns true.
	 */
	public static String uploadRankData() {
		Log.i(TAG, "uploadRankData");
		if(!isInstallXiu()){
			String token = getToken();
			PlaneBiz biz = new PlaneBiz(gameContext);
			return biz.addRankDataNew(token, Global.rankData.toJson(Global.rankData));
		}
		return "";
	}
	

	/**
	 * Java callback variant. finish runs on the worker thread, not the UI thread, and receives the
	 * reply even when it is null. callBack must be non-null, or the worker fails when it tries to
	 * deliver the result.
	 */
	public static void addRankDataJ(final String score, final CallBack callBack) {
		Log.i(TAG, "addRankDataJ score=" + score+" callback="+callBack);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.addRankData(token, score);
				callBack.finish(ret);
			}
		}.start();
	}
	
	/**
	 * Returns the message count that PlaneBiz reports for the current token. The T variant sends
	 * the same count to Unity as a decimal string.
	 */
	public static int getUserMsgList() {
		Log.i(TAG, "getUserMsgList");
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		int num = biz.getUserMsgList(token);
		Log.i(TAG, "getUserMsgList==" + num);
		return num;
	}
	
	public static void getUserMsgListT(final String callback) {
		Log.i(TAG, "getUserMsgListT callback="+callback);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				int ret = biz.getUserMsgList(token);
				if (callback != null) {
					SingleAPI.sendMessageToUnity(callback, String.valueOf(ret));
				}
			}
		}.start();
	}
	
	public static void showUserMsg(UserMsgListener listener){
		Log.i(TAG, "showUserMsg");
		// Uses 6 as the default iconNum.
		showUserMsg(6, listener);
	}
	
		
	public static void showUserMsg(int iconNum,UserMsgListener listener){
		Log.i(TAG, "showUserMsg  iconNum = "+iconNum);
		// Builds and shows the dialog on the caller's thread, unlike showUserMsgT, which routes
		// through the main-thread handler. Call this from the UI thread.
		new UserMsgDialog(gameContext, iconNum,listener).show();
	}
	public static void showUserMsgT(){
		Log.i(TAG, "showUserMsgT");
		Handler handler = getHandler((Activity) gameContext);
		handler.sendEmptyMessage(MSG_SHOW_USER_MSG);
	}
	
	public static void saveUserMsg(final int msgId){
		Log.i(TAG, "saveUserMsg msgId="+msgId);
		UserMsg userMsg = new UserMsg();
	  	// A fresh UserMsg model records the given message id.
	  	userMsg.saveUserMsg(msgId);
	}

	public static void saveUserMsgT(final int msgId){
		Log.i(TAG, "saveUserMsgT msgId="+msgId);
		UserMsg userMsg = new UserMsg();
	  	userMsg.saveUserMsg(msgId);
	}
	
	public static void showInitAd(String list){
		Log.i(TAG, "showInitAd "+list);
		showInitAdT(list);
	}
	/**
	 * The JSON list is parsed only to pick up an optional totalPrice into Global.totalPrice. If
	 * parsing fails, the error is logged and the list is still stored in Global.activityList for
	 * the ad code to read. Without a network connection nothing is posted and no ad appears.
	 */
	public static void showInitAdT(String list) {
		Log.i(TAG, "showInitAdT "+list);
		try {
			JSONObject json = new JSONObject(list);
			if(json.has("totalPrice")){
				totalPrice = json.getInt("totalPrice");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activityList = list;
		if(!SysCaller.isNetWorking(gameContext)){
			Log.i(TAG, "GameAd no net");
		}else{
			Handler handler = getHandler((Activity) gameContext);
			handler.sendEmptyMessage(MSG_SHOW_INIT_AD);
		}
	}

	/**
	 * Follows the same flow as showInitAdT, but the list comes from serialising
	 * Global.activityData, which the setPlayer methods fill.
	 */
	public static void getAdPage() {
		Log.i(TAG, "getAdPage()");
		activityList = activityData.toJson(activityData);
		Log.i(TAG, activityList.toString());
		try {
			JSONObject json = new JSONObject(activityList);
			if(json.has("totalPrice")){
				totalPrice = json.getInt("totalPrice");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!SysCaller.isNetWorking(gameContext)){
			Log.i(TAG, "GameAd no net");
		}else{
			Handler handler = getHandler((Activity) gameContext);
			handler.sendEmptyMessage(MSG_SHOW_INIT_AD);
		}
		//全屏广告
		if(Global.isShowFullPage){
			Handler handler = getHandler((Activity) gameContext);
			handler.sendEmptyMessage(MSG_SHOW_FULL_PAGE);
		}
	}
	
	/**
	 * Posts the sign-in dialog. The handler passes SignBiz's curSignData as it stands when the
	 * message is processed.
	 */
	public static void getSignPage() {
		Handler handler = getHandler((Activity) gameContext);
		handler.sendEmptyMessage(MSG_SHOW_SIGN_DIALOG);
	}


	public static void showInitAdByPositionT(int position) {
		Log.i(TAG, "showInitAdByPositionT "+position);
		if(!SysCaller.isNetWorking(gameContext)){
			Log.i(TAG, "GameAd no net");
		}else{
			// Constants.curPosition is a shared static read by the MSG_SHOW_INIT_BY_POSITION case.
			// It is written only when a message will actually be posted. A second call before the
			// handler runs replaces the first position.
			curPosition = position;
			Handler handler = getHandler((Activity) gameContext);
			handler.sendEmptyMessage(MSG_SHOW_INIT_BY_POSITION);
		}
	}
	
	
	/**
	 * Type 1 refreshes the mail list instead of replying, so Unity gets no callback for that type.
	 * Every other type forwards the result string. Exceptions are logged and produce no reply.
	 */
	public static void isSendShiWuT(final String gid, final String data,final String payLimit,final int type, final String callback) {
		Log.i(TAG, "isSendShiWuT (gid="+gid+") (data="+data+") (payLimit="+payLimit+") (type="+type+")(callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				try {
					String result = new PlaneBiz(gameContext).isSendShiWu(gid, data,payLimit, type, SdkAPI.getToken());
					if(type == 1){
						MailBiz.getInstance().getMailList(SdkAPI.getToken());
					}else{
						SingleAPI.sendMessageToUnity(callback, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//异步活动配置接口
	public static void activityConfig(final String data,final String payLimit,final String callback) {
		// Forwards the activity configuration reply for the given data and payment limit to Unity
		// on a worker thread.
		Log.i(TAG, "activityConfig (data="+data+") (payLimit="+payLimit+")(callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				try {
					String result = new PlaneBiz(gameContext).activityConfig(data, payLimit,SdkAPI.getToken());
					SingleAPI.sendMessageToUnity(callback, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * A null reply reaches Unity as an empty string. Otherwise the mail list is refreshed when
	 * data.isInGame is present and is not 1, and then the full reply is forwarded. A missing
	 * isInGame skips the refresh. Example: {"data":{"isInGame":0}} triggers a refresh, while
	 * {"data":{"isInGame":1}} does not.
	 */
	public static void luckyWheelResult(final String data,final String payLimit,final String callback) {
		Log.i(TAG, "luckyWheelResult (data="+data+") (payLimit="+payLimit+")(callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject result = new PlaneBiz(gameContext).luckyWheelResult(data, payLimit,SdkAPI.getToken());
					if(result == null){
						SingleAPI.sendMessageToUnity(callback, "");
					}else{
						if (result.has("data")) {
							JSONObject json = result.getJSONObject("data");
							if (json != null && json.has("isInGame")) {
								int ret = json.getInt("isInGame");
								if (ret != 1) {
									// 刷新邮件
									MailBiz.getInstance().getMailList(SdkAPI.getToken());
								}
							}
						}
						SingleAPI.sendMessageToUnity(callback, result.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//异步充值资料补充接口
	public static void updateUserT(final String nickName, final String phoneNumber,final String callback) {
		// Goes through AccountBiz rather than PlaneBiz, using the current token, and forwards the
		// result without changing it.
		Log.i(TAG, "updateUserT (nickName="+nickName+") (phoneNumber="+phoneNumber+")(callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					String result = new AccountBiz(gameContext).updateUser(nickName, phoneNumber,SdkAPI.getToken());
					SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	
	//异步获取竞技场配置
	public static void getJingJiConfigT(final String callback) {
		Log.i(TAG, "getJingJiConfigT (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				// Fetches the arena configuration with the current token and forwards it to Unity.
				String result = new PlaneBiz(gameContext).getJingJiConfig(SdkAPI.getToken());
				SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	//异步更新竞技场成绩
	public static void addJingJiScoreT(final String data,final String callback) {
		Log.i(TAG, "addJingJiScoreT (data= "+data+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				try {
					// The score payload is encrypted with EncryptUtil before PlaneBiz sends it.
					// The other arena calls pass plain values.
					String enData = EncryptUtil.encrypt(data);
					String result = new PlaneBiz(gameContext).addJingJiScore(SdkAPI.getToken(), enData);
					SingleAPI.sendMessageToUnity(callback, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	//异步获取竞技场段位排行
	public static void getJingJiRankT(final String limit,final String callback) {
		Log.i(TAG, "getJingJiRankT (limit= "+limit+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				// This rank query passes only the limit and no token.
				String result = new PlaneBiz(gameContext).getJingJiRank(limit);
				SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	//异步获取奖励信息
	public static void getJingJiRewardT(final String callback) {
		Log.i(TAG, "getJingJiRewardT (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
				String result = new PlaneBiz(gameContext).getJingJiReward(SdkAPI.getToken());
				SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	
	
	/**
	 * The listener travels in Message.obj and is cast back in the MSG_SHOW_CHECK_ICON case, where
	 * the dialog is shown on the main thread.
	 */
	public static void checkIcon(CheckCodeListener listener) {
		Log.i(TAG, "checkIcon");
		Message msg = new Message();
		msg.what = MSG_SHOW_CHECK_ICON;
		msg.obj= listener;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}
	
	public static void checkCode(CheckCodeListener listener) {
		Log.i(TAG, "checkCode");
		Message msg = new Message();
		msg.what = MSG_SHOW_CHECK_CODE;
		msg.obj= listener;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}
	
	/**
	 * The text and button count for showMessage are kept here rather than in the Message. The
	 * handler shows whatever the latest call stored, so two calls made before the main thread runs
	 * both display the second text.
	 */
	private static String mText="";
	private static int mButtonNum = 0;
	public static void showMessage(int buttonNum,String text,CheckCodeListener listener) {
		Log.i(TAG, "showMessage");
		mText = text;
		mButtonNum = buttonNum;
		Message msg = new Message();
		msg.what = MSG_SHOW_MESSAGE;
		msg.obj= listener;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}
	
	public static void showStoreT() {
		Log.i(TAG, "showStore");
		Handler handler = getHandler((Activity) gameContext);
		handler.sendEmptyMessage(MSG_SHOW_STORE);
	}

	public static void showStore() {
		
	}

	/**
	 * Hands the consumption log to ConsumeLog, then blocks the calling thread for 300 ms. An
	 * interrupt during the pause is only logged.
	 */
	public static void addOnlineLog() {
		Log.i(TAG, "addOnlineLog");
		ConsumeLog.sendConsumeLog();
		try {
			Thread.sleep(300L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static JSONObject getGameInfo() {
		Log.i(TAG, "getGameInfo");
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		// An empty uid string asks for the current player's info. The overload below passes the
		// given uid in decimal.
		return biz.getGameInfo(token, "");
	}
	
	public static JSONObject getGameInfo(int uid) {
		Log.i(TAG, "getGameInfo uid="+uid);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getGameInfo(token, uid+"");
	}
	
	/**
	 * Sends the level with the current token and returns PlaneBiz's JSON reply on the calling
	 * thread.
	 */
	public static JSONObject updateLevel(int level) {
		Log.i(TAG, "updateLevel level="+level);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.updateLevel(token, level);
	}
	
	public static JSONObject updateVip(int vip){
		Log.i(TAG, "updateVip");
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.updateVip(token, vip);
	}
	
	/**
	 * Toasts need a looper thread, so the text is posted to the main-thread handler rather than
	 * shown here.
	 */
	public static void showToastT(String strToast) {
		Log.i(TAG, "showToastT "+strToast);
		Message msg = new Message();
		msg.obj = strToast;
		msg.what = MSG_SHOW_UNITY_TOAST;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}

	/**
	 * The exit dialog uses the listener stored by the most recent showExitGame(listener) call, or
	 * null if there has been none.
	 */
	public static void showExitGame() {
		Log.i(TAG, "showExitGame");
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}

	
	private static OnExitGameListener mListener = null;
	private static int mGoldNum;
	private static int mDiamondNum;
	public static void showExitGame(OnExitGameListener listener){
		Log.i(TAG, "showExitGame");
		// The listener is stored before the no-arg path posts, because the MSG_SHOW_EXIT case
		// reads mListener when it runs.
		mListener = listener;
        showExitGame();
	}
	
	public static void getMailList() {
		Log.i(TAG, "getMailList");
		MailBiz.getInstance().getMailList(getToken());
	}

	/**
	 * The list is placed in Global.activityList for the mail dialog to read. The handler opens the
	 * dialog without a close listener.
	 */
	public static void showMailDialogT(String list){
		Log.i(TAG, "showMailDialogT list="+list);
		activityList = list;
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}
	/**
	 * Builds the list by serialising Global.activityData instead of taking it from the caller,
	 * then follows the same path as showMailDialogT.
	 */
	public static void getMailPage(){
		Log.i(TAG, "getMailPage");
		activityList = activityData.toJson(activityData);
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}
	/**
	 * Shows the mail dialog directly on the caller's thread with a close listener. Call this from
	 * the UI thread.
	 */
	public static void showMailDialog(String list,MailCloseListener listener ){
		Log.i(TAG, "showMailDialog list="+list);
		activityList = list;
		new MailDialog(gameContext,listener).show();
	}

	public static int getNeverReadMailNum() {
		Log.i(TAG, "getNeverReadMailNum");
		// The unread count comes from the MailBiz singleton, so it reflects the last mail list
		// that was fetched.
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	/**
	 * Fire-and-forget upload on a worker thread. No result is returned or forwarded.
	 */
	public static void addChenJiu(final int score) {
		Log.i(TAG, "addChenJiu score" + score);
		new Thread() {
			public void run() {
				new PlaneBiz(gameContext).addChenJiu(score);
			}
		}.start();
	}

	public static void addRankScore(final int score) {
		Log.i(TAG, "addRankScore score" + score);
		addChenJiu(score);
	}

	public static String getRankList() {
		Log.i(TAG, "getRankList");
		return new PlaneBiz(gameContext).getChenJiu();
	}

	/**
	 * Replies to a fixed Unity object name, "getAchievementRank", rather than to a callback name
	 * supplied by the caller.
	 */
	public static void getChenJiu() {
		Log.i(TAG, "getChenJiu");
		new Thread() {
			public void run() {
				String rankList = new PlaneBiz(gameContext).getChenJiu();
				SingleAPI.sendMessageToUnity("getAchievementRank", rankList);
			}
		}.start();
	}

	/**
	 * Blocking key-value write through PlaneBiz. setKeyValue below is a separate PlaneBiz call
	 * with the same arguments.
	 */
	public static String updateKeyValue(String key, String vlaue){
		Log.i(TAG, "updateKeyValue key="+key+" value="+vlaue);
		return new PlaneBiz(gameContext).updateKeyValue(key, vlaue);
	}
	
	public static String setKeyValue(String key, String vlaue){
		Log.i(TAG, "setKeyValue key="+key+" value="+vlaue);
		return new PlaneBiz(gameContext).setKeyValue(key, vlaue);
	}
	
	
	public static void getZhengBaiSaiT(String type ,final String callback){
		Log.i(TAG, "getZhengBaiSaiT type="+type+" callback="+callback);
		new Thread() {
			public void run() {
				// Uses the ZhengBaBiz singleton bound to the stored context. The type is captured
				// because it is effectively final.
				String result = ZhengBaBiz.getInstance(gameContext).getZhengBaiSai(type, SdkAPI.getToken());
				SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	
	public static void addScoreT(final String data,String type ,final String callback){
		Log.i(TAG, "addScoreT data="+data +" type="+type+" callback="+callback);
		new Thread() {
			@Override
			public void run() {
				String result = ZhengBaBiz.getInstance(gameContext).addScore(data,type, SdkAPI.getToken());
				SingleAPI.sendMessageToUnity(callback, result);
			}
		}.start();
	}
	
	
	/**
	 * Returns false without posting anything when ActivityCenterBiz has no centres loaded.
	 * Otherwise it serialises activityData into activityList for the page and posts. The handler
	 * checks the centre list again when it runs.
	 */
	public static boolean getActivityPage() {
		Log.i(TAG, "getActivityPage");
		ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(gameContext).activityCenters;
		if(activityCenters!=null&&activityCenters.size()>0){
			// 获取活动中心：发送数据
			activityList = Global.activityData.toJson(Global.activityData);
			getHandler((Activity) gameContext).sendEmptyMessage(MSG_SHOW_ACTIVITY_PAGE);
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Works like getActivityPage, but takes the list from the caller. activityList is overwritten
	 * only when there is at least one centre.
	 */
	public static boolean showActivityPageT(String list){
		Log.i(TAG, "showActivityPageT list="+list);
		ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(gameContext).activityCenters;
		if(activityCenters!=null&&activityCenters.size()>0){
			activityList = list;
			getHandler((Activity) gameContext).sendEmptyMessage(MSG_SHOW_ACTIVITY_PAGE);
			return true;
		}else{
			return false;
		}
	}
	
	
	public static void isShowAd(String adId,boolean isShow){
		Log.i(TAG, "isShowAd adId:"+adId+"isShow:"+isShow);
		try{
			// A non-numeric adId makes Integer.valueOf throw. The error is logged and no ad state
			// changes.
			GameAdBiz.getInstance(gameContext).isShowAd(Integer.valueOf(adId),isShow);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void refreshActivityData(String value){
		Log.i(TAG, "refreshActivityData value:"+value);
		ActivityBiz.getInstance(gameContext).refreshActivityData(value);
	}
	
	
	/**
	 * Fetches the rank for the given type with the current token and returns it on the calling
	 * thread.
	 */
	public static String getAddRank(String type) {
		Log.i(TAG, "getAddRank type:"+type);
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getAddRank(token, type);
	}
	
	public static void getAddRankT(final String type, final String callback) {
		Log.i(TAG, "getAddRankT type:"+type);
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getAddRank(token, type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Fetches the model configuration for the given type with the current token, blocking the
	 * caller.
	 */
	public static String getModelConfig(String type){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getModelConfig(token, type);
	}
	
	public static void getModelConfigT(final String type, final String callback) {
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getModelConfig(token, type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Returns true only when one specific package is installed. The argument serves only as the
	 * context for the check.
	 */
	@SuppressWarnings("unused")
	public static boolean isInstall(Activity context){
		if(SysCaller.isInstall(context,"com.vivo.game")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Writes synchronously, with commit, to the private "config" preferences file, which is the
	 * same file getConfig reads.
	 */
	@SuppressWarnings("unused")
	public static final void saveConfig(String key,String value) {
		SharedPreferences sp = gameContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * Shows the info dialog on the caller's thread.
	 */
	@SuppressWarnings("unused")
	public static void showDialog(String text) {
		ShowInfoDialog dialog = new ShowInfoDialog(gameContext,text);
		dialog.show();
	}
	
	/**
	 * Blocking recharge query. Unlike most calls in this class, it sends no token.
	 */
	public static String getRecharge() {
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getRecharge();
	}
	
	public static void getRechargeT(final String callback) {
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getRecharge();
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * A non-empty Constants.logInitJson is returned as a cached value. Only an empty one triggers
	 * the PlaneBiz request. This method does not store the fetched value itself.
	 */
	public static String getLogInit() {
		if(!"".equals(Constants.logInitJson)){
			return Constants.logInitJson;
		}
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getLogInit();
	}
	
	public static void getLogInitT(final String callback) {
		// With a cached value, the reply goes to Unity synchronously on the caller's thread.
		// Otherwise a worker thread fetches it.
		if(!"".equals(Constants.logInitJson)){
			if(callback!=null){
				SingleAPI.sendMessageToUnity(callback, Constants.logInitJson);
			}
		}else{
			new Thread() {
				@Override
				public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.getLogInit();
					if (callback != null && ret != null) {
						SingleAPI.sendMessageToUnity(callback, ret);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Sends the score data with the current token on a worker thread and forwards a non-null
	 * reply.
	 */
	public static void addScoreByMcT(final String data,final String callback){
		new Thread(){
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String token = getToken();
				String ret = biz.addScoreByMc(token, data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static String getScoreList(String type){
		PlaneBiz biz = new PlaneBiz(gameContext);
		String token = getToken();
		return biz.getScoreList(token , type);
	}
	
	public static void getScoreListT(final String type,final String callback){
		new Thread(){
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String token = getToken();
				String ret = biz.getScoreList(token , type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static String rechargeGoods(String phone,String data){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.rechargeGoods(token, phone, data);
	}
	
	public static void rechargeGoodsT(final String phone,final String data,final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.rechargeGoods(token, phone, data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Calls PlaneBiz.addGoods with the current token, despite the method's name.
	 */
	public static void myGoodsT(final String data,final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.addGoods(token, data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Requests the packs for a code with the current token. This is a separate PlaneBiz call from
	 * getCDKey.
	 */
	public static void getPacksT(final String cdkey,final String callback) {
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getPacks(token,cdkey);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	// 是否安装秀堡
	public static boolean isInstallXiu(){
		// Returns false unconditionally, so none of the rank-upload guards that test it stop an
		// upload.
		Log.i(TAG, "isInstallXiu");
		return false;
	}
	
	
	/**
	 * Sends the phone number with the current token and returns the reply on the calling thread.
	 */
	public static String putMyReward(String phone){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.putMyReward(token, phone);
	}
	
	public static void putMyRewardT(final String phone,final String callback){
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.putMyReward(token, phone);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
			
		}.start();
	}
	
	
	/**
	 * Fetches the rate for a score with the current token, blocking the caller.
	 */
	public static String getRate(String score){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getRate(token , score);
	}
	
	public static void getRateT(final String score,final String callback){
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getRate(token, score);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
		
	}
	
	/**
	 * Fetches the puzzle pieces for the current token, blocking the caller.
	 */
	public static String getPuzzlePieces(){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getPuzzlePieces(token);
	}
	
	public static void getPuzzlePiecesT(final String callback){
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getPuzzlePieces(token);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
		
	}
	
	
	/**
	 * Blocking recharge-log upload. addRechargeLogT further down does the same on a worker thread.
	 */
	public static String addRechargeLog(String score){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.addRechargeLog(token, score);
	}

	
	
	/**
	 * Share request without a token. The T variant forwards a non-null reply.
	 */
	public static String shareApp(String type){
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.shareApp(type);
	}
	
	public static void shareAppT(final String type,final String callback){
		new Thread(){
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.shareApp(type);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Blocking ad lookups without a token. birdBigAd below queries a separate PlaneBiz endpoint.
	 */
	public static String birdAd(){
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.birdAd();
	}
	
	public static void birdAdT(final String callback){
		new Thread(){
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.birdAd();
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static String birdBigAd(){
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.birdBigAd();
	}
	
	public static void birdBigAdT(final String callback){
		new Thread(){
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.birdBigAd();
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	
	/**
	 * Delegates the installed-package check to PlaneBiz for any package name.
	 */
	public static boolean isPackageInstalled(String packageName){
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.isPackageInstalled(packageName);
	}
	
	public static void addRechargeLogT(final String score,final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.addRechargeLog(token, score);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * The PK calls in this group all attach the current token. Each one has a blocking form and a
	 * T form.
	 */
	public static String getPkUserCount(){
		
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.getPkUserCount(token);
	}
	
	public static void getPkUserCountT(final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getPkUserCount(token);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static String pkBaomin(String type){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.pkBaomin(token,type);
	}
	
	public static void pkBaominT(final String type, final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.pkBaomin(token,type);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static String addPkScore(String score){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(gameContext);
		return biz.addPkScore(token,score);
	}
	
	public static void addPkScoreT(final String score, final String callback){
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.addPkScore(token,score);
				if(callback!=null&&ret!=null){
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	@SuppressWarnings("unused")
	public static void showWifiSettingPage(){
		// API levels above 10 open the main settings screen, and older ones open the wireless
		// settings. Nothing happens when no context is stored.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1 ) {
			if (gameContext != null) {
				gameContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}
		} else {
			if (gameContext != null) {
				gameContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
	}
	
	
	
	/**
	 * Reads the current account's token. When no account is current, it runs fastLogin
	 * synchronously on the calling thread but still returns "" for this call; a later call can see
	 * the new account. Only a mask is logged in place of the token.
	 */
	public static String getToken() {
		Log.i(TAG, "getToken");
		String token = "";
		Account account = AccountAPI.getCurrentAccount();
		if (account != null) {
			token = account.token.value;
		} else {
			fastLogin();
		}
		Log.i(TAG, "getToken  " + (token.length() > 0 ? "***" : ""));
		return token;
	}

	/**
	 * Returns "" when no context is stored yet or when the telephony lookup throws.
	 */
	public static String getImei() {
		Log.i(TAG, "getImei");
		try {
			if (gameContext == null)
				return "";
			TelephonyManager tm = (TelephonyManager) gameContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the current account's login time, or 0 when no account is current.
	 */
	@SuppressWarnings("unused")
	private static long getLoginTime() {
		Account account = AccountAPI.getCurrentAccount();
		long loginTime = 0L;
		if (account != null) {
			loginTime = account.loginTime;
		}
		return loginTime;
	}

	public static void showBearActivityPage() {
		// Returns silently when no context is stored, so no web dialog is attempted before init.
		if (!checkIsInit())
			return;
		SingleAPI.showWebViewByDialog(
				URLConfig.URL_BEAR_ACTIVITY_PAGE, null);
	}

	public static void showBearRecharge(String list) {
		String url = URLConfig.URL_BEAR_RECHARGE_PAGE;
		HashMap<String, String> param = new HashMap<String, String>();
		// String.valueOf turns a null list into the text "null", so the list parameter is always
		// present in the request.
		list = String.valueOf(list);
		param.put("list", list);
		SingleAPI.showWebViewByDialog(url, param);
	}

	public static void showMyDaiJinJuan(String list) {
		String url = URLConfig.URL_BEAR_MY_DJJ;
		HashMap<String, String> param = new HashMap<String, String>();
		list = String.valueOf(list);
		param.put("list", list);
		// "isScore" is set to "2" in this request and in several of the web-page requests below.
		param.put("isScore", "2");
		SingleAPI.showWebViewByDialog(url, param);
	}


	public static void showBearAction(String type, String list) {
		String url = URLConfig.URL_BEAR_ACTION;
		HashMap<String, String> param = new HashMap<String, String>();
		// Only the list is encrypted here. The type id is sent as plain text.
		list = EncryptUtil.encrypt(String.valueOf(list));
		param.put("list", list);
		param.put("isScore", "2");
		param.put("typeId", String.valueOf(type));
		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * Opens the customer-service page with an empty parameter map.
	 */
	public static void showKefu() {
		Log.i(TAG, "showKefu");
		String url = URLConfig.URL_BEAR_KEFU;
		HashMap<String, String> param = new HashMap<String, String>();
		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * Opens any URL in the web dialog with no extra parameters. The chat-room handler cases use it
	 * after formatting their address.
	 */
	public static void openDialogUrl(String url) {
		Log.i(TAG, "openDialogUrl url="+url);
		HashMap<String, String> param = new HashMap<String, String>();
		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * The key is sent in plain text and the data is encrypted, and both are posted to the centre
	 * root page.
	 */
	@SuppressWarnings("unused")
	public static void openCenter(String key, String data) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isScore", "2");
		param.put("key", String.valueOf(key));
		data = EncryptUtil.encrypt(String.valueOf(data));
		param.put("data", data);
		SingleAPI.showWebViewByDialog(URLConfig.CENTER_ROOT, param);
	}

	public static void oldRank(String list, String Scroe) {
		Log.i("oldRank", Scroe);
		// The page address goes through UrlUtils.getUrlConfig. The list and the score are each
		// encrypted, and the score is sent under the key "Scroe".
		String url = UrlUtils.getInstance(Global.gameContext).getUrlConfig(URLConfig.URL_BEAR_OLD_RANK);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isScore", "2");
		list = EncryptUtil.encrypt(String.valueOf(list));
		param.put("list", list);
		Scroe = EncryptUtil.encrypt(String.valueOf(Scroe));
		Log.i("oldRank", Scroe);
		param.put("Scroe", Scroe);
		
		SingleAPI.showWebViewByDialog(url, param);
	}
	
	/**
	 * The MSG_SHOW_ACTIVITY_PAGE case calls this for a single type-0 centre, passing activityList
	 * and that centre's id.
	 */
	@SuppressWarnings("unused")
	public static void activityPage(String list,String id) {
		Log.i(TAG, "activityPage list="+list+" id="+id);
		String url =  UrlUtils.getInstance(gameContext).getUrlConfig("http://activity.example:8100/activity/");
		HashMap<String, String> param = new HashMap<String, String>();
		list = EncryptUtil.encrypt(String.valueOf(list));
		param.put("data", list);
		param.put("id", id);
		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * The counts go into static fields that the MSG_SHOW_LOTTERY_PAGE case reads. A later call
	 * made before the handler runs replaces them.
	 */
	public static void showLotteryPage(int goldNum,int diamondNum) {
		Log.i(TAG, "showLotteryPage goldNum="+goldNum+" diamondNum="+diamondNum);
		mGoldNum = goldNum;
		mDiamondNum = diamondNum;
		getHandler((Activity) gameContext).sendEmptyMessage(MSG_SHOW_LOTTERY_PAGE);
	}

	public static void showMoneyTreePage(boolean isShowCharge) {
		Log.i(TAG, "showMoneyTreePage isShowCharge="+isShowCharge);
		Message msg = new Message();
		msg.what = MSG_SHOW_MONEY_TREE_PAGE;
		// The flag is boxed into a Boolean in Message.obj and unboxed by the handler case.
		msg.obj = isShowCharge;
		getHandler((Activity) gameContext).sendMessage(msg);
	}
	
	public static void setMoneyTreeChargePoint(String chargePoint){
		Log.i(TAG, "setMoneyTreeChargePoint chargePoint="+chargePoint);
		// Passes the charge point straight to the MoneyTreeBiz singleton.
		MoneyTreeBiz.getInstance(gameContext).setMoneyTreeChargePoint(chargePoint);
	}
	/**
	 * Static parameters for the new-year page, written by showNewYearPage and read by the
	 * MSG_SHOW_NEW_YEAR_PAGE case on the main thread.
	 */
	private static int curAmount = 0;
	private static int curSignInSwitch = 0;
	private static int curVersion= 0;
	private static String curDate= "";
	@SuppressWarnings("unused")
	private static boolean showGift = false;
	/**
	 * All five values are stored before the message is sent, because the handler takes them from
	 * the statics rather than from the Message.
	 */
	public static void showNewYearPage(int amount,int signInSwitch , int version,String date,boolean isShowGift){
		Log.i(TAG, "showNewYearPage amount="+amount+" signInSwitch="+signInSwitch+" version="+version+" date="+date+" isShowGift="+isShowGift);
		
		Message msg = new Message();
		msg.what = MSG_SHOW_NEW_YEAR_PAGE;
		curAmount = amount;
		curDate = date;
		curSignInSwitch = signInSwitch;
		curVersion = version;
		showGift = isShowGift;
		getHandler((Activity) gameContext).sendMessage(msg);
	}
	
	public static void checkExchange(String json,boolean isCanExchange){
		Log.i(TAG, "checkExchange json="+json+" isCanExchange="+isCanExchange);
		// Passes the exchange check straight to the NewYearBiz singleton.
		NewYearBiz.getInstance().checkExchange(json,isCanExchange);
	}
	
	public static void showWebPage(String id){
		Log.i(TAG, "id = "+id);
		String url = UrlUtils.getInstance(gameContext).getUrlConfig("http://activity.example:8100/activity/");
		// Global.activityList is refreshed from activityData before it is encrypted, so the page
		// receives the current player fields.
		activityList = activityData.toJson(activityData);
		HashMap<String, String> param = new HashMap<String, String>();
		String list = EncryptUtil.encrypt(String.valueOf(activityList));
		param.put("data", list);
		param.put("id", id);
		SingleAPI.showWebViewByDialog(url, param);
	}
	public static void setPlayerScore(int score){
		// The setPlayer methods fill Global.activityData. Nothing is sent at once: getAdPage,
		// getMailPage, getActivityPage and showWebPage serialise the object when they run.
		activityData.setScore(score);
	}
	
	public static void setPlayerData(String data){
		activityData.setData(data);
	}
	public static void setPlayerDayCharge(int dayCharge){
		activityData.setDayCharge(dayCharge);
	}
	public static void setPlayerTotalPrice(int totalPrice){
		activityData.setTotalPrice(totalPrice);
	}
	public static void setPlayerLevel(int level){
		activityData.setLevel(level);
	}
	public static void setPlayerDropCount(String dropCount){
		activityData.setDropCount(dropCount);
	}

	/**
	 * Sends the given data to PlaneBiz.getCommonData without a token and forwards a non-null
	 * reply.
	 */
	public static void getCommonDataT(final String data,final String callback) {
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getCommonData(data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	public static void getCollectionDataT(final String callback){
		new Thread(){
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.getCollectionData();
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
		
	}
	
	/**
	 * Requests the rewards for a type with the current token and forwards a non-null reply to
	 * Unity.
	 */
	public static void addRewardsT(final String type ,final String callback){
		new Thread(){
			public void run() {
				PlaneBiz biz = new PlaneBiz(gameContext);
				String ret = biz.addRewards(SdkAPI.getToken(), type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	
	/**
	 * Set while one fastLogin is in progress. It is checked and set only under the class lock.
	 */
	private static boolean isLoging = false;

	public static Protocol<Account> fastLogin() {
		// The check-and-set runs under the class lock, so only one thread starts a login. The
		// login itself runs outside the lock, and concurrent callers get null at once instead of
		// waiting. It also returns null when no context is stored.
		synchronized (SdkAPI.class) {
			if (isLoging) {
				return null;
			}
			if (!checkIsInit())
				return null;
			isLoging = true;
		}
		Protocol<Account> data = new AccountBiz(gameContext)
				.fastLogin(null, null);
		isLoging = false;
		return data;
	}

	@SuppressWarnings("unused")
	private static boolean checkIsInit() {
		boolean result = false;
		if (gameContext != null) {
			result = true;
		}
		return result;
	}

	@SuppressWarnings("unused")
	private static void showToast(String msg) {
		Toast.makeText(gameContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The listener travels in Message.obj to the MSG_SHOW_RECHARGE case, which opens the recharge
	 * dialog on the main thread.
	 */
	public static void checkcharge(CheckCodeListener listener){
		Message msg = new Message();
		msg.what = MSG_SHOW_RECHARGE;
		msg.obj= listener;
		Handler handler = getHandler((Activity) gameContext);
		handler.sendMessage(msg);
	}

	/**
	 * Sends the archive data without a token and forwards a non-null reply to Unity.
	 */
	public static void gameArchiveT(final String gameData,final String callback){
		Log.i(TAG, "gameArchiveT()"
				+"  ===>  (gameData="+gameData+" ) (callback = "+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.gameArchive(gameData);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	
	/**
	 * The PvP and PvE calls below pass only their own arguments to PlaneBiz, with no token.
	 */
	public static void getPvpUserListT(final String count,final String score,final String callback){
		Log.i(TAG, "getPvpUserListT()"
				+"  ===>  (count="+count+") (score = "+score+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.getPvpUserList(count, score);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	
	public static void getPvpUserDataT(final String fuid,final String callback){
		Log.i(TAG, "getPvpUserDataT()"
				+"  ===>  (fuid="+fuid+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.getPvpUserData(fuid);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	
	public static void addPvpScoreT(final String count,final String score,final String result,final String callback){
		Log.i(TAG, "addPvpScoreT()" +
				"  ===>  (count="+count+") (score="+score+") (result="+result+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.addPvpScore(count, score, result);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	
	public static void getPvpRankT(final String offset,final String limit,final String callback){
		Log.i(TAG, "getPvpRankT()" +
				"  ===>  (offset="+offset+") (limit="+limit+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.getPvpRank(offset, limit);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	public static void gamePveInitT(final String callback){
		Log.i(TAG, "gamePveInitT()"
				+"  ===> (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.gamePveInit();
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	public static void addGamePveT(final String callback){
		Log.i(TAG, "addGamePveT()"
				+"  ===> (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.addGamePve();
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	public static void addPveScoreT(final String count,final String time,final String score,final String maxScore,final String force,final String callback){
		Log.i(TAG, "addPveScoreT()" +
				"  ===>  (count="+count+") (time="+time+") (score="+score+") (maxScore="+maxScore+") (force="+force+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.addPveScore(count, time, score, maxScore, force);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	public static void getPveRankT(final String offset,final String limit,final String callback){
		Log.i(TAG, "getPveRankT()" +
				"  ===>  (offset="+offset+") (limit="+limit+") (callback="+callback+")");
		new Thread() {
			@Override
			public void run() {
					PlaneBiz biz = new PlaneBiz(gameContext);
					String ret = biz.getPveRank(offset, limit);
					if(callback!=null&&ret!=null){
						SingleAPI.sendMessageToUnity(callback, ret);
					}
			}
		}.start();
	}
	
	public static String getPackageSignTime(){
		return PackageInfoUtil.getInstance(gameContext).getPackageSignTime();
	}

	private static String rankPageType = "";
	/**
	 * A null or empty rank type falls back to "0". The value is kept in a static field for the
	 * MSG_SHOW_RANK_PAGE case to read.
	 */
	public static void getRankPage(String rankType) {
		if(rankType == null || "".equals(rankType)){
			rankPageType="0";
		}else{
			rankPageType=rankType;
		}
		getHandler((Activity) gameContext).sendEmptyMessage(MSG_SHOW_RANK_PAGE);
	}
	
	/**
	 * Caches one Handler per Activity, so repeated posts for the same Activity reuse it.
	 */
	@SuppressLint("HandlerLeak") 
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

    /**
     * Returns the cached Handler for act, or creates one on act's main looper, so each message is
     * handled on the UI thread whatever thread posted it. Codes without a case fall through to
     * default and are dropped.
     */
    static Handler getHandler(final Activity act) {
        Handler mHandler = handlers.get(act);
        if (mHandler == null) {
            mHandler = new Handler(act.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    
                    case MSG_SHOW_TOAST: {
                        // toString accepts any object in Message.obj, unlike the Unity toast case,
                        // which casts to String.
                        String str = msg.obj.toString();
                        showToast(str);
                        break;
                    }
                    
                    case MSG_SHOW_USER_MSG:{
                    	// Passes 6 and 1 to the dialog constructor without a listener, unlike the
                    	// Java showUserMsg path.
                    	new UserMsgDialog(gameContext,6,1).show();
                    	break;
                    }
                    
                    case MSG_SHOW_INIT_AD:{
                    	GameAdBiz.getInstance(gameContext).showInitAd();
                    	break;
                    }
                    
                    case MSG_SHOW_UNITY_TOAST:{
                    	String str = (String) msg.obj;
                    	showToast(str);
                    	break;
                    }
                    
                    case MSG_SHOW_STORE:{
                    	break;
                    }
                    
                    case MSG_SHOW_EXIT:{
                    	new ExitGameDialog(gameContext,mListener).show();
                    	break;
                    }
                    case MSG_SHOW_MAIL:{
                    	new MailDialog(gameContext).show();
                    	break;
                    }
                    case MSG_SHOW_CDKEY:{
                    	try{
                    		// Exceptions from building the dialog are caught and logged, so one
                    		// bad message does not break later handling.
                    		showCdKeyDialog((String)msg.obj);
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    	break;
                    }
                    case MSG_SHOW_INIT_BY_POSITION:{
                    	ActivityBiz.getInstance(gameContext).showInitAdByPosition(Constants.curPosition);
                    	break;
                    }
                    case MSG_SHOW_CHECK_CODE:{
                    	CheckCodeListener listener = (CheckCodeListener)msg.obj;
                    	new CheckCodeNewDialog(gameContext,listener).show();
                    	break;
                    }
                    case MSG_SHOW_MESSAGE:{
                    	CheckCodeListener callback = (CheckCodeListener)msg.obj;
                    	// Reads the static text and button count that showMessage stored just
                    	// before posting.
                    	new MessageDialog(gameContext,mButtonNum,mText,callback).show();
                    	break;
                    }
                    
                    case MSG_SHOW_CDKEY_RESULT:{
                    	String result = (String) msg.obj;
                        // The result is delivered only if a Java CD-key dialog has stored a
                        // callback and the result is non-null.
                        if(SdkAPI.mCallback!=null&&result!=null){
                        	SdkAPI.mCallback.onResult(result);
                        }
                        break;
                    }
                    
                    case MSG_SHOW_ACTIVITY_PAGE:{
                    	try{
                    		// 获取活动中心：发送数据
                    		ArrayList<ActivityCenter> activityCenters = ActivityCenterBiz.getInstance(gameContext).activityCenters;
                    		if(activityCenters!=null&&activityCenters.size()>0){
                        		// A single centre of type 0 opens straight into its web page. Any
                        		// other type, or two or more centres, shows the chooser dialog. An
                        		// empty list shows nothing.
                        		if(activityCenters.size()==1){
                        			ActivityCenter activity = activityCenters.get(0);
                        			if(activity!=null&&activity.getType()==0){
                        				activityPage(activityList,activityCenters.get(0).getId());
                        			}else{
                            			new ActivityCenterDialog(gameContext,activityCenters).show();
                        			}
                        		}else{
                        			new ActivityCenterDialog(gameContext,activityCenters).show();
                        		}
                        	}
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    	break;
                    }
                    case MSG_SHOW_CHECK_ICON:{
                    	CheckCodeListener checkCodeListener = (CheckCodeListener) msg.obj;
                    	new CheckIconDialog(gameContext,checkCodeListener).show();
                    	break;
                    }
                    
                    case MSG_SHOW_LOTTERY_PAGE:{
                    	new LotteryDialog(gameContext,mGoldNum,mDiamondNum).show();
                    	break;
                    }
                    
                    case MSG_SHOW_RECHARGE:{
                    	CheckCodeListener checkchargeListener = (CheckCodeListener) msg.obj;
                    	new RechargeDialog(gameContext,checkchargeListener).show();
                    	break;
                    }
                    
                    case MSG_SHOW_MONEY_TREE_PAGE:{
                    	boolean isShowCharge = (Boolean) msg.obj;
                    	new MoneyTreeDialog(gameContext,isShowCharge).show();
                    	break;
                    }
                    case MSG_SHOW_NEW_YEAR_PAGE:{
                    	NewYearBiz.getInstance().showPage(curAmount,curSignInSwitch,curVersion,curDate, showGift);
                    	break;
                    }
                    case MSG_SHOW_CDKEY_JAVA:{
                    	CdKeyCallback cdKeyCallback = (CdKeyCallback) msg.obj;
                    	showCdKeyDialog(cdKeyCallback);
                    	break;
                    }
                    case MSG_ONLINE_CHAT_ROOM:{
						SharedPreferences spf = gameContext.getSharedPreferences("user_sex_file",Context.MODE_PRIVATE); 
						// Sex is read from the "user_sex_file" preferences and is -1 when never
						// stored. Example: nickname Ann, VIP 3 and no stored sex give the query
						// ?nickname=Ann&vip=3&sex=-1, which then passes through
						// UrlUtils.formatUrl.
						int sex = spf.getInt("user_sex",-1);
						String nickName = getNickNameT();
						int vipLevel = (Integer) msg.obj;
						String chatRoomUrl = "http://chat.example/";
						
						chatRoomUrl += "?nickname=" + nickName;
						chatRoomUrl += "&vip=" + vipLevel;
						chatRoomUrl += "&sex=" + sex;
						
                    	chatRoomUrl = UrlUtils.getInstance(gameContext).formatUrl(chatRoomUrl);
                    	// The flag is cleared before the page opens. It is a shared static, so it
                    	// stays cleared for later pages.
                    	Constants.isNeedFrame=false;
                    	openDialogUrl(chatRoomUrl);
						break;
                    }
                    case MSG_UPDATE_NICK_NAME:{
                    	try{
                    		// obj holds the server reply as a JSON string. Status 1 opens the chat
                    		// page under curNickName and copies that name onto the current or
                    		// last-login account. Any other status shows the reply's msg as a
                    		// toast when present. A reply without status does nothing.
                    		String ret = (String)msg.obj;
                    		JSONObject json = new JSONObject(ret);
                    		if(json.has("status")){
                    			int status = json.getInt("status");
                    			if(status==1){
                    				String chatroomurl = "http://chat.example/";
                        			chatroomurl += "?nickname=" + SdkAPI.curNickName;
                        			
                        			chatroomurl = UrlUtils.getInstance(gameContext).formatUrl(chatroomurl);
                        			openDialogUrl(chatroomurl);
                        			
                        			try{
                        				Account account = Global.curAccount;
                                		if (account == null) {
                                			account = new AccountBiz(gameContext).getLastLoginRecord();
                                		}
                        				if (account != null)
                        					account.nickname = curNickName;
                        			}catch(Exception e){
                        				e.printStackTrace();
                        			}
                        			
                        			
                        		}else{
                        			if(json.has("msg")){
                        				String retMsg = json.getString("msg");
                        				showToast(retMsg);
                        			}
                        		}
                    		}
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
                    	
                    	break;
                    }
                    case MSG_SHOW_HELLO_WORLD:
                    	Toast.makeText(Global.gameContext, "Hello World", Toast.LENGTH_SHORT).show();
						break;
					case MSG_SHOW_RANK_PAGE:
						// Uses the rank type that getRankPage stored.
						new RankListDialog(Global.gameContext,rankPageType).show();
						break;
						
					case MSG_SHOW_FULL_PAGE://全屏
						new FullDialog(Global.gameContext).show();
						break;
						
						
					case MSG_SHOW_SIGN_DIALOG:	//签到
						// Passes SignBiz's curSignData as it stands when the message is handled.
						new SignDialog(Global.gameContext,SignBiz.getInstance(SdkAPI.getContext()).curSignData).show();
						break;
						
                    default:
                        break;
                    }
                }
            };
            handlers.put(act, mHandler);
        }
        return mHandler;
    }
    
    
    /**
     * Single slot: opening a new Java CD-key dialog replaces the callback of any earlier one.
     */
    private static CdKeyCallback mCallback = null;
    /**
     * The Java callback is kept in mCallback, and MSG_SHOW_CDKEY_RESULT delivers results to it.
     * The confirm button's CDKeyExchangeListener sends the code and posts that message.
     */
    private static void showCdKeyDialog(CdKeyCallback callback) {
    	mCallback = callback;
    	final EditText input = new EditText(gameContext);
    	LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	input.setLayoutParams(editTextParams);
		LinearLayout layout = new LinearLayout(gameContext);
		layout.addView(input);
		AlertDialog dialog = new AlertDialog.Builder(gameContext)
				.setTitle("输入兑换码")
				.setPositiveButton(Res.getString(gameContext, "lab_confirm"),
						new CDKeyExchangeListener(input))
				.setNegativeButton(Res.getString(gameContext, "exit_game_cancel"),
						null).create();
		// Neither outside touches nor the back key close the dialog. Only the buttons do, and the
		// cancel button has no listener, so it simply dismisses.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setView(layout);
		dialog.show();
	}
    
    /**
     * Read by the MSG_UPDATE_NICK_NAME case, so it must hold the new name before that message is
     * posted.
     */
    static String curNickName = "";
    
    
    
    

	/**
	 * Message codes for the main-thread Handler. Each value must stay unique, because the switch
	 * dispatches on it. The non-private codes are visible to the rest of the package.
	 */
	private static final int MSG_SHOW_LOGIN_DIALOG = 5;
	static final int MSG_SHOW_TOAST = 6;
	private static final int MSG_SHOW_USER_MSG = 7;
	private static final int MSG_SHOW_INIT_AD = 8;
	private static final int MSG_SHOW_UNITY_TOAST = 9;
	private static final int MSG_SHOW_STORE = 10;
	private static final int MSG_SHOW_EXIT = 11;
	private static final int MSG_SHOW_MAIL = 12;
	private static final int MSG_SHOW_CDKEY = 14;
	private static final int MSG_SHOW_INIT_BY_POSITION = 15;
	private static final int MSG_SHOW_CHECK_CODE = 16;
	private static final int MSG_SHOW_MESSAGE = 17;
	static final int MSG_SHOW_CDKEY_RESULT = 18;
	private static final int MSG_SHOW_ACTIVITY_PAGE = 20;
	private static final int MSG_SHOW_CHECK_ICON = 21;
	private static final int MSG_SHOW_LOTTERY_PAGE = 22;
	private static final int MSG_SHOW_RECHARGE = 23;
	private static final int MSG_SHOW_MONEY_TREE_PAGE = 24;
	private static final int MSG_SHOW_NEW_YEAR_PAGE = 25;
	private static final int MSG_SHOW_CDKEY_JAVA = 26;
	private static final int MSG_ONLINE_CHAT_ROOM = 27;
	static final int MSG_UPDATE_NICK_NAME = 28;
	private static final int MSG_SHOW_HELLO_WORLD = 29;
	private static final int MSG_SHOW_RANK_PAGE = 30;
	private static final int MSG_SHOW_FULL_PAGE = 31;
	private static final int MSG_SHOW_SIGN_DIALOG = 32;
	
	
	
	/**
	 * Builds and shows the dialog on the caller's thread, so call it from the UI thread. The typed
	 * name is handled by NicknameChangeListener.
	 */
	public static void updateNickNameDialog(){
		Log.i(TAG, "updateNickNameDialog");
    	final EditText input = new EditText(gameContext);
    	LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	input.setLayoutParams(editTextParams);
		LinearLayout layout = new LinearLayout(gameContext);
		layout.addView(input);
		AlertDialog dialog = new AlertDialog.Builder(gameContext)
				.setTitle("输入昵称")
				.setPositiveButton(Res.getString(gameContext, "lab_confirm"),
						new NicknameChangeListener(input))
				.setNegativeButton(Res.getString(gameContext, "exit_game_cancel"),
						null).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setView(layout);
		dialog.show();
	}
	
	/**
	 * Unity variant: CDKeyCallbackListener sends the typed code and replies to the caller's callback name.
	 */
	private static void showCdKeyDialog(final String callback){
		final EditText input = new EditText(gameContext);
    	LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	input.setLayoutParams(editTextParams);
		LinearLayout layout = new LinearLayout(gameContext);
		layout.addView(input);
		AlertDialog dialog = new AlertDialog.Builder(gameContext)
				.setTitle("输入兑换码")
				.setPositiveButton(Res.getString(gameContext, "lab_confirm"),
						new CDKeyCallbackListener(input, callback))
				.setNegativeButton(Res.getString(gameContext, "exit_game_cancel"),
						null).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setView(layout);
		dialog.show();
	}
	
	public static void closeCurrentDialog(){
		// Every page opens as a NewBrowserDialog, which keeps its own instance.
		if(NewBrowserDialog.instance!=null){
			NewBrowserDialog.instance.dismiss();
		}
	}
	
	/**
	 * Java callback used by addRankDataJ. finish is called on a worker thread with the raw reply,
	 * which may be null.
	 */
	public interface CallBack{
		public void finish(String result);
	}
	
	public static String getCacheFilePath(){
		return PathConfig.PATH_ABCD_CACHE;
	}
	
	/**
	 * Reads from the same "config" preferences file that saveConfig writes, and returns null when
	 * the key is absent.
	 */
	private static final String getConfig(String key){
		SharedPreferences sp = Global.gameContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	/**
	 * Posts the hello-world toast code, so the toast appears on the main thread even when this is
	 * called from another thread.
	 */
	public static void showHelloWorld(){
		Handler handler = getHandler((Activity) gameContext);
		handler.sendEmptyMessage(MSG_SHOW_HELLO_WORLD);
	}
}
