/*
 * Plain data holder with public fields that callers fill and read directly. compareTo orders
 * accounts by regTime alone, and toJson writes a subset of the fields under keys that differ from
 * the field names.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import android.util.SparseArray;

import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One user account: filled from the server reply (AccountNet) or from a saved login record
 * (AccountBiz). Records sort oldest first by regTime, so the last one is the newest.
 */
public class Account implements Comparable<Account> {
	public int uid;
	public String username;
	public String nickname;
	public String password;
	public String email;
	public int gender;
	public int userType;
	public int type;
	public String avatar;
	public int systemAvatar;
	public long joyCoin;
	public int score;
	public String signature;
	public int province;
	public long regTime;
	public long loginTime;
	public Token token;
	public boolean isAutoLogin;
	public boolean isRememberPwd;
	public boolean isUpdateUsername;
	public boolean isOnline;
	public boolean isGameboxOnline;
	public String appName;
	public ArrayList<String> hasSelectInfos = new ArrayList<String>();
	public SparseArray<String> playedAppNams;

	public Account() {
	}

	@Override
	public int compareTo(Account another) {
		// Compares explicitly instead of subtracting, since a long difference cast to int could
		// overflow. For example, regTime 100 against 250 gives -1 and equal times give 0, so two
		// accounts with the same regTime tie even when their uid differs.
		return regTime < another.regTime ? -1 : (regTime == another.regTime ? 0 : 1);
	}

	/**
	 * The account under the keys of the saved login record, plus the token value; the password is
	 * left out. Returns "" on failure.
	 */
	public String toJson() {
		try {
			JSONObject json = new JSONObject();
			// type, score, signature, province and the online flags are not written here.
			json.put("uid", uid);
			json.put("username", username);
			json.put("nickname", nickname);
			json.put("gender", gender);
			json.put("user_type", userType);
			json.put("avatar", avatar);
			json.put("system_avatar", systemAvatar);
			json.put("joycoin", joyCoin);
			json.put("email", email);
			json.put("is_auto_login", isAutoLogin);
			json.put("is_remember_pwd", isRememberPwd);
			json.put("regTime", regTime);
			json.put("loginTime", loginTime);
			if (token != null) {
				// Only the token's value is stored; with no token the key is absent.
				json.put("token", token.value);
			}
			return json.toString();
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}
}
