/*
 * Drives the offline SDK's public entry points under Robolectric against the local Backend, whose
 * recorded calls (endpoint, params, reply) the tests read back through call(...), which gives null
 * for an endpoint never hit. Each test builds an Activity and initialises the SDK either the Unity
 * way (initAPIT then initGameCenter) or the Java way (initAPI alone), lets background work finish
 * with settle(), then checks both what the game receives and what was sent. Setting
 * Global.curAccount to null stands for a restart, so the next fastLogin runs from the saved login
 * record instead of the in-memory account. The failing-backend test redirects http.proxyPort to
 * broken servers and must call Backend.start() afterwards so later requests reach the Backend
 * again.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.utils.PathConfig;
import com.obtalor.gamecenter.sdk.offline.utils.PlayerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Initialise, session, identity, nickname, chat room and recharge profile, and the rules
 * they rest on: AccountNet's status codes for a failing backend, the saved login records.
 */
public class SessionTest extends SdkTestBase {

	// a Unity game's init callback gets "1" once the fast login is done
	@Test
	public void initApiTThenInitGameCenterTellsUnityAfterTheLogin() throws Exception {
		// The Unity init is split in two: initAPIT records the app id and the callback name, and
		// initGameCenter starts the work that ends in the callback.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initAPIT(activity, 225, "OnSdkInit");
		SdkAPI.initGameCenter(activity);
		// the moment "1" arrives the game can use the account
		for (long end = System.currentTimeMillis() + 10000; unity("OnSdkInit") == null
				&& System.currentTimeMillis() < end;) {
			// The "1" comes from background work, so this polls every millisecond for at most ten
			// seconds; if it never arrives, the assertion below fails on null instead of hanging.
			Thread.sleep(1);
		}
		assertEquals("1", unity("OnSdkInit"));
		assertNotNull(AccountAPI.getCurrentAccount());
		// Lets the queued requests finish so that quickReg, userLogin and getAllParam are all
		// recorded before they are read.
		settle();
		assertNotNull(call("quickReg"));
		// the start-up parameters are fetched with the new account's token
		String token = new JSONObject(call("userLogin").reply).getString("token");
		// getAllParam has to carry the token from the userLogin reply, so the parameters are only
		// fetched once the login is done.
		assertEquals(token, call("getAllParam").params.get("token"));
		assertSame(activity, SdkAPI.getContext());
	}

	// a Java game: the app id of the game's package wins over the argument; no Unity callback
	@Test
	public void initApiKeepsThePackagesAppIdAndSendsNoUnityCallback() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The 7 is ignored: the next line expects 225, the app id that comes with the package.
		SdkAPI.initAPI(activity, 7);
		assertEquals(225, SdkAPI.getAppId());
		SdkAPI.initGameCenter(activity);
		settle();
		assertNotNull(AccountAPI.getCurrentAccount());
		for (String[] m : UnityPlayer.messages) {
			// The third element of each recorded Unity message is its payload; a Java game must
			// never get the init "1".
			assertNotEquals("1", m[2]);
		}
	}

	// init points every download folder at the storage it finds, the apps' one too
	@Test
	public void initSetsTheAppDownloadFolder() {
		startGame();
		assertEquals(PathConfig.PATH_DOWNLOAD + "/app", PathConfig.PATH_DOWNLOAD_APP);
	}

	// a Unity game's first launch (two init calls) is a first login; the next launch is not
	@Test
	public void onlyTheFirstLaunchIsAFirstLogin() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initAPIT(activity, 225, "OnSdkInit");
		SdkAPI.initGameCenter(activity);
		settle();
		assertTrue(PlayerConfig.isFirstLogin(activity));
		// a new process
		resetSdk();
		// resetSdk alone leaves this static flag as it was, and the new start would count as a
		// first launch again; clearing it makes this run behave like a second process.
		ReflectionHelpers.setStaticField(PlayerConfig.class, "firstLaunch", false);
		startGame();
		assertFalse(PlayerConfig.isFirstLogin(activity));
	}

	// fastLogin registers once; getToken starts it and returns "" that time; a restart logs in
	// again with the saved name, password and token
	@Test
	public void fastLoginRegistersOnceThenLogsInWithTheSavedAccount() throws Exception {
		initJavaGame();
		// The first getToken starts the fast login but does not wait for it, so it returns an
		// empty string; later calls return the token from the userLogin reply.
		assertEquals("", SdkAPI.getToken());
		JSONObject reg = new JSONObject(call("quickReg").reply);
		String token = new JSONObject(call("userLogin").reply).getString("token");
		assertEquals(token, SdkAPI.getToken());

		Global.curAccount = null;
		// With the record of the first run cleared, the null for quickReg below shows that the
		// second login did not register again.
		Backend.calls.clear();
		Protocol<Account> p = SdkAPI.fastLogin();
		assertEquals(1, p.head.status);
		assertNull(call("quickReg"));
		Map<String, String> login = call("userLogin").params;
		assertEquals(reg.getString("username"), login.get("username"));
		// The saved password goes out as an MD5 hex digest, while reg sends it as plain text (the
		// userReg check in the next test).
		assertEquals(md5(reg.getString("password")), login.get("password"));
		assertEquals(token, login.get("token"));
		assertEquals(p.body.token.value, SdkAPI.getToken());
	}

	// reg logs the new user in; a wrong password is refused and the account stays
	@Test
	public void regLogsInAndAWrongPasswordIsRefused() {
		initJavaGame();
		Protocol<Account> reg = AccountAPI.reg(activity, "bear01", "熊熊", "secret1", "bear@mail.example", 1);
		assertEquals(1, reg.head.status);
		assertEquals("secret1", call("userReg").params.get("password"));
		assertSame(reg.body, AccountAPI.getCurrentAccount());
		assertEquals("熊熊", reg.body.nickname);

		Protocol<Account> bad = AccountAPI.login(activity, "bear01", "wrong", true, true);
		// A refused login returns status 0 with the backend's message and no body, and it leaves
		// the current account as it was.
		assertEquals(0, bad.head.status);
		assertEquals("密码错误", bad.head.msg);
		assertNull(bad.body);
		assertSame(reg.body, AccountAPI.getCurrentAccount());

		Protocol<Account> good = AccountAPI.login(activity, "bear01", "secret1", true, true);
		assertEquals(1, good.head.status);
		assertSame(good.body, AccountAPI.getCurrentAccount());
	}

	// the calls on the logged-in account, then logout
	@Test
	public void accountCallsUseTheTokenAndLogoutEndsTheSession() throws Exception {
		initJavaGame();
		SdkAPI.fastLogin();
		Account me = AccountAPI.getCurrentAccount();
		String token = me.token.value;

		// keepToken is called by username but sends the session token, as the next line checks.
		assertTrue(AccountAPI.keepToken(activity, me.username));
		assertEquals(token, call("keepToken").params.get("token"));
		Protocol<Account> info = AccountAPI.getUserInfo(activity, token);
		assertEquals(me.uid, info.body.uid);
		assertEquals(me.nickname, info.body.nickname);
		// 100 is the balance the Backend gives a new account; after logout the same call returns
		// -1.
		assertEquals(100, AccountAPI.showCoin(activity));
		JSONObject json = new JSONObject(AccountAPI.getCurrentAccountJson());
		assertEquals(me.username, json.getString("username"));
		assertEquals(token, json.getString("token"));

		AccountAPI.logout(activity);
		settle();
		// The logout request is checked after settle(), so it is not sent on the calling thread.
		assertEquals(token, call("userLogout").params.get("token"));
		assertNull(AccountAPI.getCurrentAccount());
		assertEquals("", AccountAPI.getCurrentAccountJson());
		assertEquals(-1, AccountAPI.showCoin(activity));
	}

	// a wrong old password changes nothing; new password and name follow into the saved record
	@Test
	public void updatePasswordAndUsernameCarryIntoTheNextLogin() throws Exception {
		initJavaGame();
		SdkAPI.fastLogin();
		Account me = AccountAPI.getCurrentAccount();
		String oldName = me.username, oldPass = me.password, token = me.token.value;

		// With a wrong old password the call returns false and the saved record keeps the old
		// password.
		assertFalse(AccountAPI.updatePassword(activity, "pass-2", oldName, "wrong"));
		assertEquals(oldPass, AccountAPI.getLastLoginRecord(activity).password);
		assertTrue(AccountAPI.updatePassword(activity, "pass-2", oldName, oldPass));
		assertEquals("pass-2", call("updatePassword").params.get("new_pass"));
		// The new password is sent as plain text and the old one as MD5, the same form the login
		// uses.
		assertEquals(md5(oldPass), call("updatePassword").params.get("old_pass"));
		assertTrue(AccountAPI.updateUsername(activity, "bear-renamed", oldName, "pass-2"));
		assertEquals("bear-renamed", AccountAPI.getCurrentAccount().username);
		assertEquals("bear-renamed", AccountAPI.getLastLoginRecord(activity).username);

		// A restart: the following fastLogin must use the renamed record with the new password and
		// the token it kept.
		Global.curAccount = null;
		assertEquals(1, SdkAPI.fastLogin().head.status);
		Map<String, String> login = call("userLogin").params;
		assertEquals("bear-renamed", login.get("username"));
		assertEquals(md5("pass-2"), login.get("password"));
		assertEquals(token, login.get("token"));
	}

	// the ids the game reads are the ones the SDK sends; before a login they come from the
	// saved record
	@Test
	public void identityMatchesWhatTheBackendKnows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the fake device id give getImei a value to read; without the
		// permission it would have nothing to return.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		startGame();
		String uid = String.valueOf(new JSONObject(call("quickReg").reply).getInt("id"));
		assertEquals(uid, SdkAPI.getUid());
		assertEquals("玩家" + uid, SdkAPI.getNickNameT());
		assertEquals(225, SdkAPI.getAppId());
		assertEquals("1001", SdkAPI.getChannelId());
		assertEquals("860000000000001", SdkAPI.getImei());
		assertEquals(call("getAllParam").params.get("uuid"), SdkAPI.GetUuid(activity));
		// The uuid sent to getAllParam is a real one, not the SDK's fallback value.
		assertNotEquals(SdkAPI.DEFAULT_UUID, SdkAPI.GetUuid(activity));
		assertSame(activity, SdkAPI.getContext());

		// With no current account, the uid and nickname still match because they come from the
		// saved login record.
		Global.curAccount = null;
		assertEquals(uid, SdkAPI.getUid());
		assertEquals("玩家" + uid, SdkAPI.getNickNameT());
	}

	// the replies the SDK hands on as the backend gave them
	@Test
	public void nicknameAndRechargeProfileRepliesReachTheGame() throws Exception {
		startGame();
		String token = AccountAPI.getCurrentAccount().token.value;
		// Each row holds the action that returns the reply as the game sees it, the endpoint, a
		// parameter name and its expected value; the Unity variants return the payload of their
		// named callback after settle().
		Object[][] rows = {
				{ (Callable<String>) () -> SdkAPI.updateNickName("熊三"), "updateUserInfo", "nickname", "熊三" },
				{ (Callable<String>) () -> { SdkAPI.updateNickNameT("熊四", "OnNick"); settle(); return unity("OnNick"); },
						"updateUserInfo", "nickname", "熊四" },
				{ (Callable<String>) () -> { SdkAPI.updateUserT("熊五", "13800000000", "OnUser"); settle(); return unity("OnUser"); },
						"updateUser", "phone", "13800000000" } };
		for (Object[] row : rows) {
			String got = ((Callable<String>) row[0]).call();
			Backend.Call c = call((String) row[1]);
			assertEquals(row[3], c.params.get(row[2]));
			assertEquals(token, c.params.get("token"));
			assertEquals(c.reply, got);
		}
		// updateUser also carries the nickname given with the phone number.
		assertEquals("熊五", call("updateUser").params.get("nickname"));
	}

	// a name typed in the dialog is sent, opens the chat room under it and becomes the nickname
	@Test
	public void nicknameDialogRenamesAndOpensTheChatRoom() {
		startGame();
		SdkAPI.updateNickNameDialog();
		settle();
		type("小熊");
		// The name is sent and the chat room opens under it; the nickname the game reads follows.
		tap("OK");
		assertEquals("小熊", call("updateUserInfo").params.get("nickname"));
		Map<String, String> q = query(chatRoomUrl());
		assertEquals("小熊", q.get("nickname"));
		assertEquals(SdkAPI.getUid(), q.get("uid"));
		assertEquals(SdkAPI.GetUuid(activity), q.get("uuid"));
		assertEquals("小熊", SdkAPI.getNickNameT());
	}

	// an empty or reserved name gives a toast and is not sent
	@Test
	public void nicknameDialogRefusesEmptyAndReservedNames() {
		startGame();
		String nick = SdkAPI.getNickNameT();
		// A name of spaces only counts as empty; the second row starts with 玩家, the prefix of the
		// default nicknames, and is refused by rule.
		String[][] rows = { { "  ", "昵称为空" }, { "玩家_01", "昵称不符合规则" } };
		for (String[] row : rows) {
			SdkAPI.updateNickNameDialog();
			settle();
			type(row[0]);
			tap("OK");
			assertEquals(row[1], lastToast());
		}
		// Neither refused name reaches the backend, the chat room stays closed and the nickname is
		// unchanged.
		assertNull(call("updateUserInfo"));
		assertFalse(topDialog() instanceof NewBrowserDialog);
		assertEquals(nick, SdkAPI.getNickNameT());
	}

	// the chat room opens with the player's ids, nickname, vip level and saved sex
	@Test
	public void onlineChatRoomOpensWithThePlayersIds() {
		startGame();
		// The sex is read from this preferences file when the room opens, so it has to be written
		// first; commit() writes it at once.
		activity.getSharedPreferences("user_sex_file", Context.MODE_PRIVATE).edit().putInt("user_sex", 1).commit();
		SdkAPI.onlineChatRoom(3);
		settle();
		Map<String, String> q = query(chatRoomUrl());
		assertEquals(SdkAPI.getUid(), q.get("uid"));
		assertEquals(SdkAPI.GetUuid(activity), q.get("uuid"));
		assertEquals(SdkAPI.getNickNameT(), q.get("nickname"));
		assertEquals("3", q.get("vip"));
		// The vip level passed in and the saved sex both go into the URL as text.
		assertEquals("1", q.get("sex"));
		assertEquals(SdkAPI.getToken(), q.get("token"));
	}

	// a backend that cannot be reached or answers badly gives the game a
	// status code and message instead of an account
	@Test
	public void fastLoginReportsAFailingBackendAsStatusCodes() throws Exception {
		initJavaGame();
		// A port that was bound and then released has no listener, so a connection to it is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int closedPort = closed.getLocalPort();
		closed.close();
		// This server accepts and closes each connection at once, so the request fails after the
		// connection is made instead of being refused.
		final ServerSocket hangUp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("hang-up") {
			@Override
			public void run() {
				try {
					while (true) {
						Socket s = hangUp.accept();
						s.close();
					}
				} catch (Exception e) {
				}
			}
		};
		// A daemon thread, so the endless accept loop does not keep the JVM alive; closing hangUp
		// in the finally block ends the loop by an exception.
		t.setDaemon(true);
		t.start();
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Arrays, so the handler can read the code and body each row sets.
		final int[] code = { 500 };
		final String[] body = { "" };
		bad.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// the request read to its end, so that the reply is not cut off by a reset
				while (ex.getRequestBody().read(new byte[1024]) > 0) {
				}
				byte[] out = body[0].getBytes(StandardCharsets.UTF_8);
				// With HttpServer, -1 means no body; otherwise the announced length is the body's.
				ex.sendResponseHeaders(code[0], out.length == 0 ? -1 : out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		bad.start();
		try {
			// port, reply code and body of the bad backend, status, message
			Object[][] rows = { { closedPort, 0, "", -10001, "Connection refused" },
					{ hangUp.getLocalPort(), 0, "", -10002, "Connection failed" },
					{ bad.getAddress().getPort(), 500, "Internal Server Error", -10000, null },
					{ bad.getAddress().getPort(), 200, "<html>busy</html>", -10000, null } };
			for (Object[] row : rows) {
				// All of the SDK's HTTP goes through this proxy port, so each row sends fastLogin
				// to a different broken endpoint: refused gives -10001, a hang-up gives -10002,
				// and an HTTP error or a non-JSON page gives -10000 with no message.
				System.setProperty("http.proxyPort", String.valueOf(row[0]));
				code[0] = (Integer) row[1];
				body[0] = (String) row[2];
				Protocol<Account> p = SdkAPI.fastLogin();
				assertEquals("port " + row[0] + " code " + row[1], row[3], p.head.status);
				assertEquals(row[4], p.head.msg);
				assertNull(p.body);
				// A failed login never leaves an account behind, so the next row starts from the
				// same state.
				assertNull(AccountAPI.getCurrentAccount());
			}
		} finally {
			bad.stop(0);
			hangUp.close();
			// Points the proxy back at the Backend; without it every later test would fail here.
			Backend.start();
		}
		// with the backend back the same call registers
		assertEquals(1, SdkAPI.fastLogin().head.status);
	}

	// AccountBiz: the record of an account the backend no longer knows is dropped, and the
	// most recently registered of the others becomes the last login
	@Test
	public void aForgottenAccountsRecordGivesWayToTheNewestRegisteredOne() {
		initJavaGame();
		SdkAPI.fastLogin();
		Account me = AccountAPI.getCurrentAccount();
		AccountBiz biz = new AccountBiz(activity);
		// Saved out of order (300, 100, 200), so the expected winner bear-c shows that regTime
		// decides, not the order of saving.
		biz.saveLoginRecord(record("bear-c", 300));
		biz.saveLoginRecord(record("bear-a", 100));
		biz.saveLoginRecord(record("bear-b", 200));
		// Logging in again makes the player's own account the last login record.
		AccountAPI.login(activity, me.username, me.password, true, true);

		// the backend loses its accounts; the next start's login is told the user does not exist
		Backend.reset();
		Global.curAccount = null;
		// -1 is the status when the backend no longer knows the user, and that failure removes its
		// saved record.
		assertEquals(-1, SdkAPI.fastLogin().head.status);
		assertNull(biz.getLoginRecord(me.username));
		assertEquals("bear-c", AccountAPI.getLastLoginRecord(activity).username);
	}

	// AccountBiz: a login record keeps the account and token; the password only when remembered
	@Test
	public void aLoginRecordKeepsThePasswordOnlyWhenRemembered() {
		initJavaGame();
		AccountAPI.reg(activity, "bear-a", "A", "pass-a", "", 0);
		AccountAPI.reg(activity, "bear-b", "B", "pass-b", "", 0);
		// Logged in without remembering, so bear-b's record keeps no password, while bear-a's
		// record from reg still holds one.
		AccountAPI.login(activity, "bear-b", "pass-b", false, false);
		String token = AccountAPI.getCurrentAccount().token.value;
		AccountBiz biz = new AccountBiz(activity);
		Account a = biz.getLoginRecord("bear-a"), b = AccountAPI.getLastLoginRecord(activity);
		assertEquals("pass-a", a.password);
		assertEquals("bear-b", b.username);
		assertEquals("B", b.nickname);
		assertEquals(AccountAPI.getCurrentAccount().uid, b.uid);
		assertEquals(token, b.token.value);
		assertFalse(b.isRememberPwd);
		assertNull(b.password);
	}

	/**
	 * Skips initGameCenter, so the tests start the login themselves through fastLogin, reg or
	 * getToken.
	 */
	private void initJavaGame() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initAPI(activity, 225);
	}

	/**
	 * regTime is the key that picks the newest record; the password is kept because isRememberPwd
	 * is set.
	 */
	private static Account record(String name, long regTime) {
		Account a = new Account();
		a.username = name;
		a.password = "pw";
		a.isRememberPwd = true;
		a.regTime = regTime;
		return a;
	}

	/** Types into the text field of the dialog on top. */
	private void type(String text) {
		// Takes the first EditText of the top dialog; with no such field, e is null and setText
		// throws.
		EditText e = find(topDialog().getWindow().getDecorView(), EditText.class);
		e.setText(text);
	}

	/** The URL the chat-room page on top loaded, up to its query. */
	private String chatRoomUrl() {
		Dialog d = topDialog();
		// The dialog is part of the message, so a failure shows which dialog was on top.
		assertTrue(String.valueOf(d), d instanceof NewBrowserDialog);
		String url = shadowOf(find(d.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		// The prefix shows that the chat page was loaded and not some other page in a WebView.
		assertTrue(url, url.startsWith("http://chat.example/?"));
		return url;
	}

	/**
	 * Keeps the first value of a repeated key and skips pairs with no key or no '='; for example
	 * "a=1&a=2&b" gives only a=1. Values are compared as they appear in the URL, without decoding.
	 */
	private static Map<String, String> query(String url) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0 && !q.containsKey(kv.substring(0, i))) {
				q.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return q;
	}

	/**
	 * Searches depth first in child order and returns the first view of the type, or null if there
	 * is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Lower-case hex of the MD5 digest; signum 1 keeps the number positive and %032x restores
	 * leading zeros, so the result always has 32 digits.
	 */
	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
