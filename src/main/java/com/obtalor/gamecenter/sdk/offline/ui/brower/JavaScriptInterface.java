/*
 * Connects a WebView page's script calls to the app. Each @JavascriptInterface method runs on the
 * WebView's bridge thread, not the UI thread. So it only packs its arguments into a Message tagged
 * with one of the int codes below and posts it to one shared Handler on the main looper. That
 * Handler's switch does the real work on the UI thread: closing or reloading the page, updating
 * the current account, saving a preference, passing strings to Unity through SingleAPI or to
 * native Java games, and starting a WeChat share. isInstall is the only method that answers the
 * page directly.
 */
package com.obtalor.gamecenter.sdk.offline.ui.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.obtalor.gamecenter.sdk.offline.utils.ClassMethodUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.UrlUtils;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;
import com.obtalor.wxsdk.api.WXApi;

import java.io.File;
import java.lang.reflect.Method;

public class JavaScriptInterface {
	private Context mContext;
	private LTWebView ltWebView = null;
	private WebView mWebView;

	/**
	 * ltWebView must not be null, since its WebView is read here; that WebView is cached so
	 * SHOW_ERROR_PAGE can load the error page into it later.
	 */
	public JavaScriptInterface(Context context, LTWebView ltWebView) {
		this.mContext = context;
		this.ltWebView = ltWebView;
		this.mWebView = ltWebView.getWebView();
	}

	/**
	 * 关闭浏览器.
	 */
	private static final int CLOSE_PAGE = 0x1;

	/** 修改密码. */
	private static final int MODIFY_PASSWORD = 0x3;
	/** 修改用户名. */
	private static final int MODIFY_USERNAME = 0x4;

	/**
	 * Message codes. Each value must stay unique, because getHandler's switch chooses the action
	 * by msg.what alone.
	 */
	private static final int ONEDIT_USER_INFO_SUCCESS = 0x5;

	private static final int BACK_TO_HOME = 0x6;

	private static final int HELLO_WORLD = 0x7;

	private static final int SHOW_MSG = 0x8;

	private static final int UPDATE_NICKNAME = 0x9;

	private static final int SHOW_DIALOG = 0xa;

	private static final int UPDATE_AVATAR = 0xb;

	/** 分享成功. */
	private static final int SHARE_SUCCESS = 0xd;

	private static final int SHARE_FAILED = 0xe;

	private static final int ADD_MONEY = 0xf;

	private static final int GIVE_USER_REWARD = 0x10;

	private static final int REDUCE_USER_ITEMS = 0x11;

	private static final int MY_GOODS = 0x12;

	private static final int OPEN_QQT = 0x13;

	private static final int START_CHALLENGE = 0x14;

	private static final int START_CHARGE = 0x15;

	private static final int START_NORMAL_LEVEL = 0x16;

	private static final int START_PROMOT_ACTIVITY = 0x17;

	private static final int ADD_ITEM = 0x18;
	private static final int ADD_DIDMOND = 0x19;

	private static final int RE_LOAD = 0x1A;

	/** 链接异常 */
	private static final int SHOW_ERROR_PAGE = 0x1B;

	private static final int CALL_BACK = 0x1C;

	private static final int IS_INSTALL = 0x1E;

	private static final int SHARE_WX = 0x1F;
	private static final int UPDATE_SEX = 0x20;

	/**
	 * The password is only carried in the message. The handler applies it to Global.curAccount and
	 * drops it silently when no account is signed in.
	 */
	@JavascriptInterface
	public void modifyPassword(String strPassword) {
		Log.i("JavaScriptInterface", "modifyPassword");
		Message msg = new Message();
		msg.what = MODIFY_PASSWORD;
		msg.obj = strPassword;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void modifyUsername(final String strUsername) {
		// The current account's username, not the new one, tells AccountBiz which record to
		// rename.
		Log.i("JavaScriptInterface", "modifyUsername " + strUsername);
		Message msg = new Message();
		msg.what = MODIFY_USERNAME;
		msg.obj = strUsername;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void onEditUserInfoSuccess(final String strMsg) {
		// The page's result string is passed unchanged to Unity as EditUserInfoCallback.
		Log.i("JavaScriptInterface", "onEditUserInfoSuccess " + strMsg);
		Message msg = new Message();
		msg.what = ONEDIT_USER_INFO_SUCCESS;
		msg.obj = strMsg;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void backToHome() {
		// The handler finishes the host screen, so mContext must be an Activity or the cast in the
		// handler fails.
		Log.i("JavaScriptInterface", "backToHome");
		getHandler().sendEmptyMessage(BACK_TO_HOME);
	}

	
	@JavascriptInterface
	public void helloWorld() {
		// Shows a short "hello" toast from the main thread.
		Log.i("JavaScriptInterface", "helloWorld");
		getHandler().sendEmptyMessage(HELLO_WORLD);
	}

	
	@JavascriptInterface
	public void showMsg(String strMsg) {
		// The OPEN_QQT case in the handler also calls this method, so that text goes through the
		// queue a second time before it is shown.
		Log.i("JavaScriptInterface", "showMsg " + strMsg);
		Message msg = new Message();
		msg.what = SHOW_MSG;
		msg.obj = strMsg;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void updateNickname(String name) {
		// The handler first updates the local account, which needs both username and password. It
		// then sends the nickname to the server on a separate thread.
		Log.i("JavaScriptInterface", "updateNickname " + name);
		Message msg = new Message();
		msg.what = UPDATE_NICKNAME;
		msg.obj = name;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void updateSex(int isMale) {
		// The int is boxed into an Integer in msg.obj, and the UPDATE_SEX case unboxes it. Any
		// value is stored as given, with no range check.
		Log.i("JavaScriptInterface", "updateSex " + isMale);
		Message msg = new Message();
		msg.what = UPDATE_SEX;
		msg.obj = isMale;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void showDialog(String strMsg) {
		// Passed as is to SdkAPI.showDialog on the main thread.
		Log.i("JavaScriptInterface", "showDialog " + strMsg);
		Message msg = new Message();
		msg.what = SHOW_DIALOG;
		msg.obj = strMsg;
		getHandler().sendMessage(msg);
	}

	
	/** A page passes the image's path: scripts cannot pass a File. */
	@JavascriptInterface
	public void updateAvatar(String path) {
		// The File is built from the path without checking that it exists. The upload happens only
		// if an account is current when the message is handled.
		Log.i("JavaScriptInterface", "updateAvatar " + path);
		Message msg = new Message();
		msg.what = UPDATE_AVATAR;
		msg.obj = new File(path);
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void selectAvatar(int requestCode) {
		// Unlike the other calls, this one starts the image picker straight from the bridge
		// thread. The picked image comes back to the host Activity's onActivityResult under the
		// page's requestCode.
		Log.i("JavaScriptInterface", "selectAvatar");
		Intent innerIntent = new Intent();
		innerIntent.setType("image/*");
		innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) mContext).startActivityForResult(innerIntent, requestCode);
	}

	
	@JavascriptInterface
	public void shareSuccess() {
		Log.i("JavaScriptInterface", "shareSuccess");
		// No case in the handler's switch matches SHARE_SUCCESS, so posting it has no effect here.
		getHandler().sendEmptyMessage(SHARE_SUCCESS);
	}

	
	@JavascriptInterface
	public void shareFailed() {
		// SHARE_FAILED is not handled by the switch either.
		Log.i("JavaScriptInterface", "shareSuccess");
		getHandler().sendEmptyMessage(SHARE_FAILED);
	}

	
	@JavascriptInterface
	public void closePage() {
		// Both closePage and close post CLOSE_PAGE, so a page can use either name.
		Log.i("JavaScriptInterface", "close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void close() {
		Log.i("JavaScriptInterface", "close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void addMoney(String strParam) {
		// The parameter goes to Unity unchanged as AddCoinAndCostTicket; nothing is parsed here.
		Log.i("JavaScriptInterface", "addMoney " + strParam);
		Message msg = new Message();
		msg.what = ADD_MONEY;
		msg.obj = strParam;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void giveUserReward(String strParam) {
		// Where the reward goes depends on Constants.curDeveloperType at the moment the message is
		// handled, not when it is posted.
		Log.i("JavaScriptInterface", "giveUserReward " + strParam);
		Message msg = new Message();
		msg.what = GIVE_USER_REWARD;
		msg.obj = strParam;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void reduceUserItems(String strParam) {
		// Routed the same way as giveUserReward, but with the reduce-items method name.
		Log.i("JavaScriptInterface", "reduceUserItems " + strParam);
		Message msg = new Message();
		msg.what = REDUCE_USER_ITEMS;
		msg.obj = strParam;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void myGoods() {
		// Asks Unity for myGoodsT with an empty argument.
		Log.i("JavaScriptInterface", "myGoods");
		getHandler().sendEmptyMessage(MY_GOODS);
	}

	
	@JavascriptInterface
	public void openQQT() {
		// Does not open anything. The handler only shows a fixed message.
		Log.i("JavaScriptInterface", "openQQT");
		getHandler().sendEmptyMessage(OPEN_QQT);
	}

	
	@JavascriptInterface
	public void startChallenge(String strParam) {
		Log.i("JavaScriptInterface", "startChallenge " + strParam);
		// A null parameter becomes an empty string, so Unity never gets null. startCharge,
		// startNormalLevel, startPromotActivity, addItem and AddDidmond follow the same rule.
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.what = START_CHALLENGE;
		msg.obj = strParam;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void startCharge(String strParam) {
		Log.i("JavaScriptInterface", "startCharge " + strParam);
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.obj = strParam;
		msg.what = START_CHARGE;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void startNormalLevel(String strParam) {
		Log.i("JavaScriptInterface", "startNormalLevel " + strParam);
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.obj = strParam;
		msg.what = START_NORMAL_LEVEL;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void startPromotActivity(String strParam) {
		Log.i("JavaScriptInterface", "startPromotActivity " + strParam);
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.obj = strParam;
		msg.what = START_PROMOT_ACTIVITY;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void addItem(String strParam) {
		Log.i("JavaScriptInterface", "addItem " + strParam);
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.obj = strParam;
		msg.what = ADD_ITEM;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void AddDidmond(String strParam) {
		Log.i("JavaScriptInterface", "AddDidmond " + strParam);
		if (strParam == null) {
			strParam = "";
		}
		Message msg = new Message();
		msg.obj = strParam;
		msg.what = ADD_DIDMOND;
		getHandler().sendMessage(msg);
	}

	
	@JavascriptInterface
	public void reload() {
		// The handler calls ltWebView.reloadFailedUrl on the main thread.
		Log.i("JavaScriptInterface", "reload");
		getHandler().sendEmptyMessage(RE_LOAD);
	}

	
	@JavascriptInterface
	public void showErrorPage() {
		// Loads error/error.html from error.zip into the cached WebView.
		Log.i("JavaScriptInterface", "showErrorPage");
		getHandler().sendEmptyMessage(SHOW_ERROR_PAGE);
	}

	@JavascriptInterface
	public void callback(String methodName, String value) {
		// Only value is turned from null into an empty string; methodName is passed on as
		// received.
		Log.i("JavaScriptInterface", "callback");
		if (value == null) {
			value = "";
		}
		Message msg = new Message();
		msg.what = CALL_BACK;
		// each call carries its own values: the main thread may run it after the next call
		msg.obj = new String[] { methodName, value };
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public String isInstall(String pkgname) {
		Log.i("JavaScriptInterface", "isInstall");
		// Returns the string "1" or "0" so the page can test it. For example, an exception thrown
		// inside SysCaller.isInstall also gives "0".
		boolean isInstalled = false;
		try {
			isInstalled = SysCaller.isInstall(mContext, pkgname);

			if (isInstalled == false) {
				return "0";
			} else {
				return "1";
			}
		} catch (Exception e) {
			return "0";
		}
	}

	private String pkgname;

	@JavascriptInterface
	public void shareWx(boolean isShareFriend, int shareType,
			String shareContent, String shareUrl, String adReward) {
		// shareUrl is formatted here on the bridge thread, before it is posted. The handler
		// receives the formatted URL.
		Log.i("JavaScriptInterface", "shareWx");
		Message msg = new Message();
		msg.what = SHARE_WX;
		// each share carries its own values, as callback's do
		msg.obj = new Object[] { isShareFriend, shareType, shareContent,
				UrlUtils.getInstance(mContext).formatUrl(shareUrl), adReward };
		getHandler().sendMessage(msg);
	}

	private String url;
	private Handler mHandler = null;
	private String type;

	/** Runs the page's calls on the main thread. */
	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// These two are declared once and shared by the account cases; each of those
					// cases creates a fresh AccountBiz.
					AccountBiz mBiz = null;
					Account mAccount = null;
					switch (msg.what) {
					case CLOSE_PAGE:
						if (ltWebView != null) {
							ltWebView.onPageClose();
						}
						break;
					case SHOW_MSG:
						String txt = (String) msg.obj;
						SDKGameboxToast.getInstance(mContext).show(txt);
						break;
					case MODIFY_PASSWORD:
						String strPwd = (String) msg.obj;
						mBiz = new AccountBiz(mContext);
						mAccount = Global.curAccount;
						if (mAccount != null) {
							mBiz.updatePassword(strPwd, mAccount.username);
						}
						break;
					case MODIFY_USERNAME:
						String strUsername = (String) msg.obj;
						mBiz = new AccountBiz(mContext);
						mAccount = Global.curAccount;
						if (mAccount != null) {
							mBiz.updateUsername(strUsername, mAccount.username);
						}
						break;
					case ONEDIT_USER_INFO_SUCCESS:
						String result = (String) msg.obj;
						SingleAPI.sendMessageToUnity("EditUserInfoCallback",
								result);
						break;
					case BACK_TO_HOME:
						((Activity) mContext).finish();
						break;
					case HELLO_WORLD:
						Toast.makeText(mContext, "hello", Toast.LENGTH_SHORT)
								.show();
						break;
					case UPDATE_NICKNAME:
						final String nickname = (String) msg.obj;
						mBiz = new AccountBiz(mContext);
						mAccount = Global.curAccount;
						if (mAccount != null) {
							mBiz.updateNickname(nickname, mAccount.username,
									mAccount.password);
						}
						// The token is fetched inside the new thread, so both the token lookup and
						// the server update happen off the UI thread.
						Thread upDhread = new Thread() {
							@Override
							public void run() {
								String token = SdkAPI.getToken();
								PlaneBiz biz = new PlaneBiz(Global.gameContext);

								biz.updateNickName(token, nickname);
							}
						};
						upDhread.start();
						break;
					case SHOW_DIALOG:
						String text = (String) msg.obj;
						SdkAPI.showDialog(text);
						break;
					case UPDATE_SEX:
						// This cast matches the boxing done in updateSex. Any other object in
						// msg.obj would throw here.
						int isMale = (Integer) msg.obj;
						SharedPreferences spf = mContext.getSharedPreferences(
								"user_sex_file", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = spf.edit();
						edit.putInt("user_sex", isMale);
						// commit writes to storage synchronously on the main thread before the
						// next message runs.
						edit.commit();
						break;
					case UPDATE_AVATAR:
						final File file = (File) msg.obj;

						// The username is read before the thread starts, so the upload uses the
						// account that was current when the message was handled.
						if (AccountAPI.getCurrentAccount() != null) {
							final String userName = AccountAPI.getCurrentAccount().username;
							// the upload goes over the network, so not on the main thread
							new Thread() {
								@Override
								public void run() {
									AccountAPI.updateCustomAvatart(mContext, userName,
											file);
								}
							}.start();
						}
						break;
					case ADD_MONEY:
						String strParam = (String) msg.obj;
						SingleAPI
								.sendMessageToUnity("AddCoinAndCostTicket",
										strParam);
						break;
					case GIVE_USER_REWARD:
						String rewardParam = (String) msg.obj;
						if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
							// Native games get the reward through the configured class via reflection.
							try {
								Class<?> cls = Class.forName(ClassMethodUtil
										.getInstantce().getClassName());

								// The target method must be declared on that class itself, since
								// getDeclaredMethod does not search superclasses, and must take
								// exactly one String.
								Method method = cls.getDeclaredMethod(
										ClassMethodUtil.getInstantce()
												.getRewardMethod(),
										String.class);

								// Each call uses a new instance, so the class needs an accessible
								// no-argument constructor. Any failure is printed and the reward
								// is dropped.
								method.invoke(cls.newInstance(), rewardParam);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {

							// Other developer types match neither branch, so the reward is ignored
							// for them.
							SingleAPI.sendMessageToUnity("giveUserReward",
									rewardParam);
						}
						break;
					case REDUCE_USER_ITEMS:
						String reduceParam = (String) msg.obj;
						if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
							try {
								Class<?> cls = Class.forName(ClassMethodUtil
										.getInstantce().getClassName());

								// Same lookup as the reward case, but the method name comes from
								// getReduceUserItems.
								Method method = cls.getDeclaredMethod(
										ClassMethodUtil.getInstantce()
												.getReduceUserItems(),
										String.class);

								method.invoke(cls.newInstance(), reduceParam);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
							SingleAPI.sendMessageToUnity("reduceUserItems",
									reduceParam);
						}
						break;
					case MY_GOODS:
						SingleAPI.sendMessageToUnity("myGoodsT", "");
						break;
					case OPEN_QQT:
						// showMsg posts a new SHOW_MSG, so this text appears on a later turn of
						// the queue.
						JavaScriptInterface.this.showMsg("该功能已关闭");
						break;
					case START_CHALLENGE:
						String startChallenge = (String) msg.obj;
						SingleAPI.sendMessageToUnity("StartChallenge",
								startChallenge);
						break;
					case START_CHARGE:
						String startCharge = (String) msg.obj;
						SingleAPI.sendMessageToUnity("StartCharge", startCharge);
						break;
					case START_NORMAL_LEVEL:
						String startNormalLevel = (String) msg.obj;
						SingleAPI.sendMessageToUnity("StartNormalLevel",
								startNormalLevel);
						break;
					case START_PROMOT_ACTIVITY:
						String startPromotActivity = (String) msg.obj;
						SingleAPI.sendMessageToUnity("StartPromotActivity",
								startPromotActivity);
						break;
					case ADD_ITEM:
						String addItem = (String) msg.obj;
						SingleAPI.sendMessageToUnity("AddItem", addItem);
						break;
					case ADD_DIDMOND:
						String addDidmond = (String) msg.obj;
						SingleAPI.sendMessageToUnity("AddDidmond", addDidmond);
						break;
					case RE_LOAD:
						ltWebView.reloadFailedUrl();
						break;
					case SHOW_ERROR_PAGE:
						// The last argument, false, is passed through to Utils.openWebPage
						// unchanged.
						Utils.openWebPage(mContext, mWebView, "error.zip",
								"error/error.html", false);
						break;
					case CALL_BACK:
						// call[0] is the method name and call[1] the value, in the order callback
						// stored them.
						String[] call = (String[]) msg.obj;
						// Every type other than JAVA_DEVELOPER goes to Unity through the else
						// branch. This differs from the reward cases, which ignore unknown types.
						if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
							JavaInterface.getInstance().commonMethod(
									call[0], call[1]);
						} else {
							SingleAPI.sendMessageToUnity(call[0], call[1]);
						}
						break;
					case SHARE_WX:
						// Indices 0 to 4 follow the array order in shareWx: friend flag, type,
						// content, formatted URL, reward.
						Object[] share = (Object[]) msg.obj;
						String shareReward = (String) share[4];
						// A null reward becomes an empty string, and an empty one stays empty. For
						// example, a page passing null or "" both lead to "".
						if (shareReward == null || "".equals(shareReward)) {
							shareReward = "";
						}
						// An empty string is always passed as the fourth argument. The share
						// content and URL come fifth and sixth.
						WXApi.sdkShareToWx(mContext, (Boolean) share[0],
								(Integer) share[1], "", (String) share[2],
								(String) share[3], shareReward);
						break;
					}
				}
			};
		}
		return mHandler;
	}

}
