/*
 * Manages the player's account on the device and keeps three local stores in step with the server
 * calls made through AccountNet. The stores are a token per username in "sptr_" plus the URLConfig
 * flag, an account JSON per username in "splr_" plus the flag, and the last-login username under
 * key "spllu" in "spv_" plus the flag. Each successful login, registration or profile update
 * writes to these stores and to Global.curAccount. Registration always ends with a login, so
 * saving happens in one place. Avatars are cached as files on external storage or in the app data
 * directory and downloaded when missing.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.models.ProtocolHead;
import com.obtalor.gamecenter.sdk.offline.models.Token;
import com.obtalor.gamecenter.sdk.offline.net.AccountNet;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.RecordUtil;
import com.obtalor.gamecenter.sdk.offline.utils.SynFileDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号管理的入口类
 */
public class AccountBiz {
	private static final String TAG = "AccountBiz";
	/**
	 * JSON keys of the stored account record. convertToAccount and convertToAccountJsonStr share
	 * them, so renaming one would stop records already on the device from being read back.
	 */
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_PASSWORD = "password";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_GENDER = "gender";
	private static final String PARAM_AVATAR = "avatar";
	private static final String PARAM_SYSTEM_AVATAR = "system_avatar";
	private static final String PARAM_USER_TYPE = "user_type";
	private static final String PARAM_JOY_COIN = "joycoin";
	private static final String PARAM_GAME_SCORE = "score";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_IS_AUTO_LOGIN = "is_auto_login";
	private static final String PARAM_IS_REMEMBER_PWD = "is_remember_pwd";
	private static final String PARAM_TOKEN = "token";

	/**
	 * Paired with PARAM_TOKEN, this key forms the small JSON kept per username in the token store.
	 */
	private static final String PARAM_EXPIRED_TIME = "expired_time";

	private static final String REG_TIME = "regTime";

	/**
	 * Used for every RecordUtil call and to build the app-data avatar paths.
	 */
	private Context mContext;
	/**
	 * Makes all the server requests; this class only turns their replies into local state.
	 */
	private AccountNet accountNet;

	public AccountBiz(Context context) {
		mContext = context;
		accountNet = new AccountNet(context);
	}

	public boolean isEmailExists(String email) {
		return accountNet.isEmailExists(email);
	}

	/**
	 * The server issues the credentials. The new account is then logged in with auto-login and
	 * remember-password set, so its generated password is kept in the login record. If the server
	 * gives no body, the head is returned without logging in. Any exception gives an empty
	 * Protocol, so the caller never receives null.
	 */
	public Protocol<Account> quickReg() {
		try {
			Protocol<Account> protocol = accountNet.quickReg();
			if (protocol == null) {
				protocol = new Protocol<Account>();
			}
			if (protocol.body != null) {
				String username = protocol.body.username;
				String password = protocol.body.password;
				protocol = login(username, password, true, true);
			}
			return protocol;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}

		return new Protocol<Account>();
	}

	/**
	 * There are three outcomes. A positive status logs in and returns that result. A status of
	 * zero or below returns a Protocol carrying only that head. A null head, or an exception,
	 * returns an empty Protocol with neither head nor body.
	 */
	public Protocol<Account> reg(String username, String nickname,
								 String password, String email, int gender) {
		Protocol<Account> protocol = new Protocol<Account>();
		try {
			ProtocolHead head = accountNet.reg(username, nickname, password,
					email, gender);
			if (head != null && head.status > 0) {
				protocol = login(username, password, true, true);
				if (protocol == null) {
					protocol = new Protocol<Account>();
				}
				return protocol;
			} else if (head != null && head.status <= 0) {
				protocol.head = head;
				return protocol;
			}

		} catch (Exception ex) {
			Log.printStackTrace(ex);
			protocol = new Protocol<Account>();
		}
		return protocol;
	}

	/**
	 * The stored token for this username is sent with the credentials. A head status of -1 removes
	 * the local record, which may also move the last-login pointer. On success the username,
	 * password and flags from the arguments replace those in the reply, and regTime comes from
	 * Global.regTime. The token, last-login name and record are then saved and the account becomes
	 * Global.curAccount. The result is never null.
	 */
	public Protocol<Account> login(String username, String password,
								   boolean auto_login, boolean remeber_pwd) {

		Protocol<Account> protocol = null;
		try {
			// 获取本地临时保存的token
			Token token = getToken(username);

			protocol = accountNet.login(username, password, token);
			if (protocol == null) {
				Log.d("debug", "login : " + username + " protocol null");
				protocol = new Protocol<Account>();
			} else if (protocol.head != null && protocol.head.status == -1) {
				Log.d("debug", "login : " + username + " not exist");
				deleteLoginRecord(username);
			}

			if (protocol.body != null) {
				token = protocol.body.token;
				protocol.body.password = password;
				protocol.body.isAutoLogin = auto_login;
				protocol.body.isRememberPwd = remeber_pwd;
				protocol.body.token = token;
				protocol.body.regTime = Global.regTime;
				protocol.body.username = username;
				saveToken(protocol.body.username, token);
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				// 保存当前帐号到Global中
				Global.curAccount = protocol.body;
			}

		} catch (Exception ex) {
			Log.printStackTrace(ex);
			protocol = new Protocol<Account>();
		}
		return protocol;
	}

	/**
	 * Only the server session is ended; the token, record and last-login entries stay stored.
	 */
	public boolean logout(String username) {
		Token token = getToken(username);
		return accountNet.logout(token);
	}

	/**
	 * 根据token获取用户信息，并保存token和登陆记录
	 * 
	 * @param token
	 * @return
	 */
	public Protocol<Account> getUserInfo(String token) {
		// The Token built here carries only the value, so expiredTime keeps its default when it is
		// stored. The records are filed under the username the server returns, not any name the
		// caller holds.
		Protocol<Account> protocol = null;
		try {

			Token userToken = new Token();
			userToken.value = token;

			protocol = accountNet.getUserInfo(userToken);
			if (protocol == null) {
				protocol = new Protocol<Account>();
			}
			if (protocol.body != null) {
				protocol.body.token = userToken;
				saveToken(protocol.body.username, userToken);
				saveLastLoginUsername(protocol.body.username);
				saveLoginRecord(protocol.body);
				// 保存当前帐号到Global中
				Global.curAccount = protocol.body;
			}

		} catch (Exception ex) {
			Log.printStackTrace(ex);
			protocol = new Protocol<Account>();
		}
		return protocol;
	}

	/**
	 * 更新用户名
	 * 
	 * @param newUsername
	 * @param oldUsername
	 * @param oldPassword
	 * @return
	 */
	public boolean updateUsername(String newUsername, String oldUsername,
								  String oldPassword) {
		// The token is read under the old name because the records are rekeyed only after the
		// server accepts the change. Global.curAccount must be non-null at this point.
		Token token = getToken(oldUsername);
		ProtocolHead head = accountNet.updateUsername(newUsername,
				oldPassword, token);
		if (head != null && head.status > 0) {// 更新成功

			changeLoginRecord(oldUsername, newUsername, null);
			Global.curAccount.username = newUsername;
			Account account = AccountAPI.getCurrentAccount();
			if (account != null) {
				account.isUpdateUsername = true;
				account.hasSelectInfos.add(PARAM_USERNAME);
			}

			return true;
		}
		return false;
	}

	/**
	 * Renames the local records and Global.curAccount without any server call.
	 */
	public void updateUsername(String newUsername, String oldUsername) {
		changeLoginRecord(oldUsername, newUsername, null);
		Global.curAccount.username = newUsername;
	}

	/**
	 * 更新用户昵称
	 * 
	 * @param nickname
	 * @param username
	 */
	public void updateNickname(String nickname, String username, String pwd) {
		// The change is refused only when a stored password exists and differs from pwd. When the
		// password wasn't remembered, so the stored one is null, any pwd is accepted. The record
		// is then rewritten with the new nickname.
		Account account = getLoginRecord(username);
		if (account.password != null && !account.password.equals(pwd)) {
			return;
		}
		account.nickname = nickname;
		changeLoginRecord(username, account);
		Global.curAccount.nickname = nickname;
	}

	/**
	 * 更新密码
	 * 
	 * @param newPassword
	 * @param oldUsername
	 * @param oldPassword
	 * @return
	 */
	public boolean updatePassword(String newPassword, String oldUsername,
								  String oldPassword) {
		// On success the record and Global.curAccount keep the new password.
		// convertToAccountJsonStr still writes it only when isRememberPwd is set.
		Token token = getToken(oldUsername);
		ProtocolHead head = accountNet.updatePassword(newPassword,
				oldPassword, token);
		if (head != null && head.status > 0) {
			changeLoginRecord(oldUsername, null, newPassword);
			Global.curAccount.password = newPassword;
			return true;
		}
		return false;
	}

	/**
	 * Local-only counterpart; no server check of the old password.
	 */
	public void updatePassword(String newPassword, String oldUsername) {
		changeLoginRecord(oldUsername, null, newPassword);
		Global.curAccount.password = newPassword;
	}

	/**
	 * Rekeys all three stores from oldUsername to the new name; a null newUsername keeps the old
	 * name, and a null newPassword keeps the stored password. The token must be read before
	 * delToken, or it would be lost. The deletes can leave the last-login pointer on another
	 * account for a moment, but the final saves always point it at newUsername.
	 */
	private void changeLoginRecord(String oldUsername, String newUsername,
								   String newPassword) {
		Account account = getLoginRecord(oldUsername);
		if (newUsername == null) {
			newUsername = oldUsername;
		} else {
			account.username = newUsername;
		}
		if (newPassword != null) {
			account.password = newPassword;
		}

		Token token = getToken(oldUsername);
		// 删除旧记录，保存新记录
		delToken(oldUsername);
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);

		saveLastLoginUsername(newUsername);
		saveLoginRecord(account);
		saveToken(newUsername, token);
	}

	/**
	 * Same rekeying, with the whole account supplied. The new key is newAccount.username, so
	 * passing Global.curAccount also renames the record if that name differs from oldUsername.
	 */
	private void changeLoginRecord(String oldUsername, Account newAccount) {
		if (newAccount == null) {
			return;
		}
		Token token = getToken(oldUsername);

		// 删除旧记录，保存新记录
		delToken(oldUsername);
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);

		saveLastLoginUsername(newAccount.username);
		saveLoginRecord(newAccount);
		saveToken(newAccount.username, token);
	}

	/**
	 * A null or empty string gives null. Missing keys leave the Token defaults, and any parse
	 * error is logged and gives null.
	 */
	private Token convertToToken(String str) {
		try {
			if (str == null || str.equals("")) {
				return null;
			}
			JSONObject resJson = new JSONObject(str);
			if (resJson == null) {
				return null;
			}
			Token token = new Token();
			if (resJson.has(PARAM_TOKEN)) {
				token.value = resJson.getString(PARAM_TOKEN);
			}

			if (resJson.has(PARAM_EXPIRED_TIME)) {
				token.expiredTime = resJson.getLong(PARAM_EXPIRED_TIME);
			}
			return token;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * A null token gives a null string, and that null is what saveToken then writes.
	 */
	private String convertToString(Token token) {
		try {
			if (token == null) {
				return null;
			}
			JSONObject resJson = new JSONObject();
			resJson.put(PARAM_TOKEN, token.value);
			resJson.put(PARAM_EXPIRED_TIME, token.expiredTime);
			return resJson.toString();
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * Sends the stored token and, when the server returns a replacement, overwrites the stored one
	 * with it. Returns false otherwise and leaves storage unchanged.
	 */
	public boolean keepToken(String username) {
		Token token = getToken(username);
		Protocol<Token> protocol = accountNet.keepToken(token);
		if (protocol != null && protocol.body != null) {
			saveToken(username, protocol.body);
			return true;
		}
		return false;
	}

	/**
	 * 保存token到本地记录
	 * 
	 * @param token
	 */
	public void saveToken(String username, Token token) {
		// Each URLConfig flag has its own file, so tokens saved under one flag are not seen under
		// another.
		String type = URLConfig.getFlag();
		String fileName = "sptr_" + type;
		RecordUtil.writeRecord(mContext, fileName, username,
				convertToString(token));
	}

	public Token getToken(String username) {
		String type = URLConfig.getFlag();
		String fileName = "sptr_" + type;
		String str = RecordUtil.readRecord(mContext, fileName, username);
		return convertToToken(str);
	}

	public void delToken(String username) {
		String type = URLConfig.getFlag();
		String fileName = "sptr_" + type;
		RecordUtil.removeRecord(mContext, fileName, username);
	}

	/**
	 * 保存最后一次登陆帐号名
	 * 
	 * @param username
	 */
	private void saveLastLoginUsername(String username) {
		String type = URLConfig.getFlag();
		String fileName = "spv_" + type;
		RecordUtil.writeRecord(mContext, fileName,
				"spllu", username);
	}

	/**
	 * 保存登陆记录
	 * 
	 * @param account
	 */
	public void saveLoginRecord(Account account) {
		// This also moves the last-login pointer to this account, so every saved record becomes
		// the latest login. A null account writes nothing.
		if (account != null) {
			String type = URLConfig.getFlag();
			String fileName = "splr_" + type;
			RecordUtil.writeRecord(mContext, fileName, account.username,
					convertToAccountJsonStr(account));
			saveLastLoginUsername(account.username);
		}
	}

	/**
	 * 根据用户名获取登陆记录
	 * 
	 * @param uname
	 * @return
	 */
	public Account getLoginRecord(String uname) {
		// Reads and parses every stored record and returns the first whose username matches
		// exactly. Returns null for a null or empty name, or when there is no match.
		if (uname == null || uname.equals("")) {
			return null;
		}
		ArrayList<Account> lst_account = getLoginRecords();
		if (lst_account != null && lst_account.size() > 0) {
			Iterator<Account> iterator = lst_account.iterator();
			while (iterator.hasNext()) {
				Account account = iterator.next();
				if (account.username.equals(uname)) {
					return account;
				}
			}
		}
		return null;
	}

	/**
	 * 获取排序后的所有登陆过的帐号
	 * 
	 * @return
	 */
	public ArrayList<Account> getLoginRecords() {
		// Records that fail to parse are skipped. The list is ordered by Account's natural
		// ordering, and deleteLastLoginUsername relies on that order. With no stored records this
		// returns null rather than an empty list, so callers must check for null.
		ArrayList<Account> lst_account = new ArrayList<Account>();
		String type = URLConfig.getFlag();
		String fileName = "splr_" + type;
		HashMap<String, String> lst_accountJson = RecordUtil
				.readAllRecord(mContext, fileName);
		if (lst_accountJson != null && lst_accountJson.size() > 0) {
			Set<Map.Entry<String, String>> lst_entry = lst_accountJson.entrySet();
			Iterator<Map.Entry<String, String>> iterator = lst_entry.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				Account account = convertToAccount(entry.getValue());
				if (account != null) {
					lst_account.add(account);
				}

			}
			Collections.sort(lst_account);
			return lst_account;
		}
		return null;
	}

	/**
	 * 更新系统头像
	 *
	 * @param username
	 * @param systemAvatar
	 *            更新的头像ID
	 * @return
	 */
	public boolean updateSysAvatar(String username, int systemAvatar) {
		// The custom avatar URL is cleared so that getAvatar, which falls back to the system image
		// when the URL is null or empty, shows the new system avatar.
		Token token = getToken(username);
		ProtocolHead head = accountNet.updateSysAvatar(systemAvatar, token);
		if (head != null && head.status > 0) {// 更新成功
			Global.curAccount.systemAvatar = systemAvatar;
			// 将自定义头像url设置为空
			Global.curAccount.avatar = null;
			changeLoginRecord(username, Global.curAccount);
			return true;
		}
		return false;
	}

	public boolean updateUserCityInfo(String username, int cityId) {
		Token token = getToken(username);
		// Substituting an empty head turns a null reply into a failure instead of an exception.
		// The city id is stored in the province field, and "city" is added to hasSelectInfos only
		// once.
		ProtocolHead head = accountNet.updateCityInfo(token, cityId);
		if (head == null) {
			head = new ProtocolHead();
		}
		if (head != null && head.status > 0) {// 更新成功
			Global.curAccount.province = cityId;
			changeLoginRecord(username, Global.curAccount);
			if (!Global.curAccount.hasSelectInfos.contains("city")) {
				Global.curAccount.hasSelectInfos.add("city");
			}
			return true;
		}
		return false;
	}

	/**
	 * 更新自定义头像
	 *
	 * @param username
	 * @param avatar
	 * @return
	 */
	public Protocol<String> updateCustomAvatart(String username, File avatar) {
		// On success the body is the new avatar URL. The uploaded file is copied into the avatar
		// cache under the name taken from that URL, so getCusAvatar later finds it without
		// downloading. Any older file of that name is deleted first.
		Token token = getToken(username);
		Protocol<String> protocol = accountNet.updateCustomAvatart(avatar,
				token);
		if (protocol == null) {
			protocol = new Protocol<String>();
		}
		if (protocol != null && protocol.head.status > 0) {// 更新成功
			Global.curAccount.avatar = protocol.body;

			changeLoginRecord(username, Global.curAccount);

			String fileName = FileUtil
					.getFileNameFromDownloadUrl(Global.curAccount.avatar);
			String avatarSavePath = "";
			if (Tools.hasSdCard(mContext)) {
				avatarSavePath = Environment.getExternalStorageDirectory() + "/"
						+ Constants.PATH_CUSTOMER_AVATAR;
			} else {
				avatarSavePath = "/data/data/" + mContext.getPackageName()
						+ "/" + Constants.PATH_CUSTOMER_AVATAR;
			}
			FileUtil.sureDirExists(avatarSavePath);
			File file = new File(avatarSavePath + fileName);
			if (isInsideDir(avatarSavePath, file)) {
				file.delete();
				FileUtil.copyFile(avatar, file);
			}
		}
		return protocol;
	}

	/**
	 * 上传网络图片
	 *
	 * @param username
	 * @param avatar
	 * @return
	 */
	public Protocol<HashMap<String, String>> uploadAvatarFromWeb(
			String username, File avatar) {
		// The returned head is always the server's head. The body map holds "url" and "data" only
		// when head.msg parses as JSON; if it isn't JSON, the body stays null.
		Protocol<String> protocol;
		HashMap<String, String> resData = null;
		Protocol<HashMap<String, String>> res = new Protocol<HashMap<String, String>>();
		Token token = getToken(username);
		protocol = accountNet.uploadAvatarFromWeb(avatar, token);
		if (protocol == null) {
			protocol = new Protocol<String>();
		}
		res.head = protocol.head;
		if (protocol != null && protocol.head != null) {
			if (protocol.head.msg != null) {
				try {
					JSONObject result = new JSONObject(protocol.head.msg);
					if (result != null) {
						resData = new HashMap<String, String>();
						String url = null;
						String data = null;
						// Only an "avatar" key changes the current account and rewrites its
						// record; "url" and "data" are just passed back to the caller.
						if (result.has(PARAM_AVATAR)) {
							Global.curAccount.avatar = result
									.getString(PARAM_AVATAR);

							changeLoginRecord(username, Global.curAccount);

						}
						if (result.has("url")) {
							url = result.getString("url");
							resData.put("url", url);
						}
						if (result.has("data")) {
							data = result.getString("data");
							resData.put("data", data);
						}
					}
				} catch (JSONException e) {
					Log.printStackTrace(e);
				} finally {
					// Because this is in finally, the uploaded file is copied whenever head.msg is
					// non-null, even if parsing failed or no "avatar" key was present. It is named
					// after whatever Global.curAccount.avatar holds at that point.
					String fileName = FileUtil
							.getFileNameFromDownloadUrl(Global.curAccount.avatar);
					String avatarSavePath = "";
					if (Tools.hasSdCard(mContext)) {
						avatarSavePath = Environment
								.getExternalStorageDirectory()
								+ "/"
								+ Constants.PATH_CUSTOMER_AVATAR;
					} else {
						avatarSavePath = "/data/data/" + mContext.getPackageName()
								+ "/" + Constants.PATH_CUSTOMER_AVATAR;
					}
					FileUtil.sureDirExists(avatarSavePath);
					File file = new File(avatarSavePath + fileName);
					if (isInsideDir(avatarSavePath, file)) {
						file.delete();
						FileUtil.copyFile(avatar, file);
					}
				}
			}
		}
		res.body = resData;
		return res;
	}

	/**
	 * 更新用户信息
	 *
	 * @param username
	 * @param nickname
	 * @param gender
	 * @param sys_avatar
	 * @param email
	 * @return
	 */
	public boolean updateUserInfo(String username, String nickname,
								  int gender, int sys_avatar, String email) {
		// All arguments go to the server, but locally each field uses a skip value. An empty or
		// null nickname or email, gender below 0 and sys_avatar below 0 leave the current value.
		// For example, ("", -1, 3, null) changes only systemAvatar to 3 before the record is
		// rewritten.
		Token token = getToken(username);
		ProtocolHead head = accountNet.updateUserInfo(nickname, gender,
				sys_avatar, email, token);
		if (head == null) {
			head = new ProtocolHead();
		}
		if (head != null && head.status > 0) {// 更新成功
			if (nickname != null && !nickname.equals("")) {
				Global.curAccount.nickname = nickname;
			}
			if (email != null && !email.equals("")) {
				Global.curAccount.email = email;
			}
			if (gender > -1) {
				Global.curAccount.gender = gender;
			}
			if (sys_avatar >= 0) {
				Global.curAccount.systemAvatar = sys_avatar;
			}
			changeLoginRecord(username, Global.curAccount);
			return true;
		}
		return false;
	}

	/**
	 * 将json字符串转换为Account类
	 *
	 * @param accountJsonStr
	 * @return
	 */
	private Account convertToAccount(String accountJsonStr) {
		try {
			// Every key is optional. Absent fields keep the Account defaults, except avatar, which
			// becomes "" to match the writer omitting empty avatars.
			JSONObject entity = new JSONObject(accountJsonStr);
			Account account = new Account();
			if (entity.has(PARAM_UID)) // 用户的uid
				account.uid = entity.getInt(PARAM_UID);

			if (entity.has(PARAM_IS_AUTO_LOGIN)) // 是否自动登录
				account.isAutoLogin = entity.getBoolean(PARAM_IS_AUTO_LOGIN);

			if (entity.has(PARAM_IS_REMEMBER_PWD)) { // 是否记住密码
				account.isRememberPwd = entity.getBoolean(PARAM_IS_REMEMBER_PWD);
			}

			if (entity.has(PARAM_JOY_COIN)) // 用户的元宝数
				account.joyCoin = entity.getLong(PARAM_JOY_COIN);

			if (entity.has(PARAM_AVATAR)) { // 用户自定义头像
				account.avatar = entity.getString(PARAM_AVATAR);
			} else {
				account.avatar = "";
			}

			if (entity.has(PARAM_SYSTEM_AVATAR)) // 用户系统头像
				account.systemAvatar = entity.getInt(PARAM_SYSTEM_AVATAR);

			if (entity.has(PARAM_NICKNAME)) {
				account.nickname = entity.getString(PARAM_NICKNAME);
			}
			if (entity.has(PARAM_USERNAME)) {
				account.username = entity.getString(PARAM_USERNAME);
			}

			if (entity.has(PARAM_GENDER)) {
				account.gender = entity.getInt(PARAM_GENDER);
			}

			if (entity.has(PARAM_USER_TYPE)) {
				account.userType = entity.getInt(PARAM_USER_TYPE);
			}

			// Tokens are not part of the record; they are joined in from the token store under the
			// parsed username.
			account.token = getToken(account.username);

			if (entity.has(PARAM_EMAIL)) {
				account.email = entity.getString(PARAM_EMAIL);
			}
			// isRememberPwd is parsed earlier, so a stored password is only read back when the
			// record says to remember it.
			if (account.isRememberPwd&&entity.has(PARAM_PASSWORD)) {
				account.password = entity.getString(PARAM_PASSWORD);
			}

			if (entity.has(REG_TIME)) {
				account.regTime = entity.getLong(REG_TIME);
			}

			return account;
		} catch (Exception ex) {
			Log.d(TAG, "将Json字符串转换为Account类异常");
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 将Account类转换为json字符串
	 *
	 * @param account
	 * @return
	 */
	private String convertToAccountJsonStr(Account account) {
		try {
			// The token, province and hasSelectInfos are not written here. The token lives in its
			// own store, and the other two are lost when a record is reloaded.
			JSONObject entity = new JSONObject();
			entity.put(PARAM_UID, account.uid);
			entity.put(PARAM_IS_REMEMBER_PWD, account.isRememberPwd);
			entity.put(PARAM_IS_AUTO_LOGIN, account.isAutoLogin);
			entity.put(PARAM_JOY_COIN, account.joyCoin);
			if (account.avatar != null && !"".equals(account.avatar)) {
				entity.put(PARAM_AVATAR, account.avatar);
			}
			entity.put(PARAM_SYSTEM_AVATAR, account.systemAvatar);
			if (account.nickname != null && !"".equals(account.nickname)) {
				entity.put(PARAM_NICKNAME, account.nickname);
			}
			entity.put(PARAM_USERNAME, account.username);
			entity.put(PARAM_GENDER, account.gender);
			entity.put(PARAM_USER_TYPE, account.userType);
			if (account.email != null && !"".equals(account.email)) {
				entity.put(PARAM_EMAIL, account.email);
			}
			// When remember-password is off, the password key is left out, so the saved record has
			// no password.
			if (account.isRememberPwd) {
				entity.put(PARAM_PASSWORD, account.password);
			}
			entity.put(REG_TIME, account.regTime);
			return entity.toString();

		} catch (Exception ex) {
			Log.d(TAG, "将Account类转换为Json字符串异常");
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 判断用户名是否已经存在
	 *
	 * @param uname
	 * @return
	 */
	public boolean isUsernameExists(String uname) {
		return accountNet.isUsernameExists(uname);
	}

	/**
	 * 删除最后一次登陆的用户名
	 */
	public void deleteLastLoginUsername() {
		// Removes the pointer, then points it at the last account in sorted order. If no records
		// remain, it stays removed.
		String type = URLConfig.getFlag();
		String fileName = "spv_" + type;
		RecordUtil.removeRecord(mContext, fileName,
				"spllu");

		// 拿到最后一条记录，替换最后一次登陆的用户名
		ArrayList<Account> lastLoginRecords = getLoginRecords();
		Account record;
		if (lastLoginRecords != null && lastLoginRecords.size() > 0) {
			record = lastLoginRecords.get(lastLoginRecords.size() - 1);
			if (record != null) {
				saveLastLoginUsername(record.username);
			}
		}
		Log.d(TAG, "deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 获取最后一次登陆的用户
	 *
	 * @return Account
	 */
	public Account getLastLoginRecord() {
		// Returns null when no last-login name is stored or its record no longer exists.
		String uname = this.getLastLoginUsername();
		return getLoginRecord(uname);
	}

	/**
	 * 删除某个用户的登陆
	 *
	 * @param uname
	 */
	public void deleteLoginRecord(String uname) {
		// The record is removed before the last-login check. That way deleteLastLoginUsername
		// cannot choose the account being deleted as the replacement.
		String type = URLConfig.getFlag();
		String fileName = "splr_" + type;
		// 删除uname的配置
		RecordUtil.removeRecord(mContext, fileName, uname);

		// 是否是最后登陆的帐号
		String lastLoginuname = this.getLastLoginUsername();
		if (lastLoginuname != null && lastLoginuname.equals(uname)) {
			// 如果是最后登陆的用户，重新设置一个最后登陆的用户的配置
			deleteLastLoginUsername();
		}

	}

	/**
	 * 获取最后一次登陆的用户名
	 *
	 * @return String
	 */
	public String getLastLoginUsername() {
		String type = URLConfig.getFlag();
		String fileName = "spv_" + type;
		String username = RecordUtil.readRecord(mContext, fileName,
				"spllu");
		return username;
	}

	/**
	 * 清除所有的登陆记录
	 *
	 */
	public void clearAllLoginRecord() {
		// Record files and keys are named per URLConfig flag, so this clears only the current
		// flag's login records.
		String type = URLConfig.getFlag();
		String fileName = "splr_" + type;
		RecordUtil.clearRecord(mContext, fileName);
		RecordUtil.removeRecord(mContext, "spllu",
				"spllu");
	}

	/**
	 * 获取个人的头像
	 *
	 * @param cusAvatarUrl
	 * @param sysAvatarId
	 * @return
	 */
	public Bitmap getAvatar(String cusAvatarUrl, int sysAvatarId) {
		try {
			// Falls back to the system avatar when there is no custom URL, or when the custom
			// image can't be loaded or decoded.
			if (cusAvatarUrl == null || cusAvatarUrl.equals("")) {
				return getSysAvatar(sysAvatarId);
			}
			Bitmap avatar = this.getCusAvatar(cusAvatarUrl);
			if (avatar == null) {
				avatar = this.getSysAvatar(sysAvatarId);
			}
			return avatar;
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}
	
	// 查询当前帐号的米币数，未登录时返回-1
	public int showCoin(){
		// Returns -1 when there is no current account; otherwise it asks the server using that
		// account's token value.
		if(AccountAPI.getCurrentAccount()==null) return -1;
		return accountNet.showCoin(AccountAPI.getCurrentAccount().token.value);
	}

	/**
	 * 获取个人的自定义头像
	 *
	 * @param cusAvatarUrl
	 * @return
	 */
	private Bitmap getCusAvatar(String cusAvatarUrl) {
		// The cache directory is on external storage when Tools.hasSdCard says it is available,
		// and in the app data directory otherwise. The file name comes from the URL, and a name
		// that resolves outside the directory gives null. A cached file is decoded directly;
		// otherwise it is downloaded and then decoded, which gives null if the file still can't be
		// read.
		try {
			// 加载本地的个人自定义头像
			String cusAvatarPath = Constants.PATH_CUSTOMER_AVATAR;
			if (Tools.hasSdCard(mContext)) {
				cusAvatarPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/" + cusAvatarPath;
			} else {
				cusAvatarPath = "/data/data/" + mContext.getPackageName()
						+ "/" + cusAvatarPath;
			}

			FileUtil.sureDirExists(cusAvatarPath);
			String cusAvatarFileName = FileUtil
					.getFileNameFromDownloadUrl(cusAvatarUrl);
			String cusAvatarFilePath = cusAvatarPath + cusAvatarFileName;
			File cusAvatarFile = new File(cusAvatarFilePath);
			if (!isInsideDir(cusAvatarPath, cusAvatarFile)) {
				return null;
			}
			if (cusAvatarFile.exists()) {
				return BitmapFactory.decodeFile(cusAvatarFilePath);
			} else {
				SynFileDownloader downloader = new SynFileDownloader(
						cusAvatarFileName, cusAvatarUrl, cusAvatarPath);
				downloader.download();
				return BitmapFactory.decodeFile(cusAvatarFilePath);
			}

		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 获取系统头像
	 *
	 * @param sysAvatarId
	 * @return
	 */
	private Bitmap getSysAvatar(int sysAvatarId) {
		// Files are named by id, so id 4 is cached as "4.png" and fetched from URL_SYS_AVATAR_ROOT
		// plus "4.png" when missing. Uses the same storage choice and download-then-decode path as
		// the custom avatar.
		try {
			// 加载默认头像
			String sysAvatarPath = Constants.PATH_SYS_AVATAR;

			if (Tools.hasSdCard(mContext)) {
				sysAvatarPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/" + sysAvatarPath;
			} else {
				sysAvatarPath = "/data/data/" + mContext.getPackageName()
						+ "/" + sysAvatarPath;
			}

			FileUtil.sureDirExists(sysAvatarPath);
			String sysAvatarFileName = sysAvatarId + ".png";
			String sysAvatarFilePath = sysAvatarPath + sysAvatarFileName;
			File sysAvatarFile = new File(sysAvatarFilePath);
			if (sysAvatarFile.exists()) {
				return BitmapFactory.decodeFile(sysAvatarFilePath);
			} else {
				// 网络加载系统头像
				String sysAvatarUrl = URLConfig.URL_SYS_AVATAR_ROOT
						+ sysAvatarId + ".png";
				SynFileDownloader downloader = new SynFileDownloader(
						sysAvatarFileName, sysAvatarUrl, sysAvatarPath);
				downloader.download();
				return BitmapFactory.decodeFile(sysAvatarFilePath);
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		return null;
	}

	/**
	 * 获取系统头像个数
	 *
	 * @return
	 */
	public int getSysAvatarCount() {
		// The first location holding any .png files wins. With a card, external storage is
		// checked, then app data, then the assets count. Without a card, app data is checked, then
		// assets. For example, 0 files on the card and 13 in app data returns 13.
		String sysAvatarPath = null;
		int total = 0;
		if (Tools.hasSdCard(mContext)) {
			sysAvatarPath = Environment.getExternalStorageDirectory()
					.getPath() + "/" + Constants.PATH_SYS_AVATAR;
			total = countSameTypeFile(sysAvatarPath, ".png");
			if (total > 0) {
				return total;
			}

			sysAvatarPath = "/data/data/" + mContext.getPackageName() + "/"
					+ Constants.PATH_SYS_AVATAR;
			total = countSameTypeFile(sysAvatarPath, ".png");
			if (total > 0) {
				return total;
			} else {
				sysAvatarPath = "/assets/resources/avatar/avatar.cfg";
				total = getFileCountFromAssetsConfig(sysAvatarPath);
			}
		} else {
			sysAvatarPath = "/data/data/" + mContext.getPackageName() + "/"
					+ Constants.PATH_SYS_AVATAR;
			total = countSameTypeFile(sysAvatarPath, ".png");
			if (total > 0) {
				return total;
			} else {
				sysAvatarPath = "/assets/resources/avatar/avatar.cfg";
				total = getFileCountFromAssetsConfig(sysAvatarPath);
			}
		}
		return total;
	}

	/**
	 * 返回assets配置中的系统头像个数，目前固定为13
	 *
	 * @param sysAvatarPath
	 * @return
	 */
	private int getFileCountFromAssetsConfig(String sysAvatarPath) {
		int fileCount = 0;
		return 13;
	}

	/**
	 * 统计文件夹下面相同类型的文件
	 *
	 * @param path
	 *            目录路径
	 * @param suffix
	 *            后缀名
	 * @return
	 */
	private int countSameTypeFile(String path, String suffix) {
		File file = new File(path);
		return countSameTypeFile(file, suffix);
	}

	/**
	 * Both paths are made canonical, so ".." parts and links are resolved before comparing. The
	 * separator is appended so a sibling such as "avatar2" doesn't match "avatar". The directory
	 * itself doesn't match either, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(String dirPath, File file) {
		try {
			String base = new File(dirPath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Counts names in this directory only, not its subdirectories, that end with suffix. A missing
	 * path, or one that isn't a directory (list returns null), gives 0.
	 */
	private int countSameTypeFile(File path, String suffix) {
		int total = 0;
		if (path != null && path.exists()) {
			int len = 0;
			String[] fileNames = path.list();

			if (fileNames != null && (len = fileNames.length) > 0) {
				for (int i = 0; i < len; i++) {

					if (fileNames[i].endsWith(suffix)) {
						total++;
					}

				}
				return total;
			}
		}
		return total;
	}

	/**
	 * 快速登陆
	 *
	 * @param uname
	 * @param pwd
	 * @return
	 */
	public Protocol<Account> fastLogin(String uname, String pwd) {
		// With no username, the stored last-login account is used, or a quick registration runs
		// when there is none. With a username but an empty password, nothing is attempted and null
		// is returned.
		Protocol<Account> account = null;
		if (uname == null || "".equals(uname)) {
			account = new Protocol<Account>();
			account.body = AccountAPI.getLastLoginRecord(mContext);

			if (account.body == null || account.body == null) {
				Log.d("debug", "fastLogin : reg");
				account = AccountAPI.quickReg(mContext);
			} else {
				// 从本地读取到regTime
				Global.regTime = account.body.regTime;

				Log.d("debug", "fastLogin : login use local uname : "
								+ account.body.username);
				account = AccountAPI.login(mContext, account.body.username,
						account.body.password, account.body.isAutoLogin,
						account.body.isRememberPwd);
			}
		} else {
			if (pwd != null && !"".equals(pwd)) {
				Log.d("debug", "fastLogin - login : " + uname);
				account = AccountAPI.login(mContext, uname, pwd, true, true);
			}
		}
		return account;
	}

	public String updateUser(String nickName,String phoneNumber,String token){
		// Makes a new AccountNet instead of using the field, and returns the server reply as is;
		// no local record is changed.
		return new AccountNet(mContext).updateUser(nickName, phoneNumber, token);
	}

}
