/*
 * Launches the demo activities MainTest, PvpActivity and LogTest under Robolectric, taps their
 * buttons by label, and checks the requests logged in Backend.calls, the dialogs shown and the
 * toasts. It also covers the update prompt, which depends on the versionCode sent with the
 * start-up parameters, and the connectivity receiver's login. Tests that build an activity
 * themselves assign it to the inherited activity field before tapping; tests that call startGame
 * use the base class's game activity.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.SignBiz;
import com.obtalor.gamecenter.sdk.offline.demo.LogTest;
import com.obtalor.gamecenter.sdk.offline.demo.MainTest;
import com.obtalor.gamecenter.sdk.offline.demo.PvpActivity;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.*;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The demo app's three screens, the update prompt and the network receiver. */
public class DemoAppTest extends SdkTestBase {

	/** MainTest logs in, loads the start-up parameters and the check-in data; 登录 logs in again. */
	@Test
	public void mainTestStartsAndLogsIn() throws Exception {
		// setup runs create, start and resume; settle then lets the login, parameter and check-in
		// requests finish.
		activity = Robolectric.buildActivity(MainTest.class).setup().get();
		settle();
		// The SDK's uid must be the id from the quickReg reply.
		assertEquals(new JSONObject(call("quickReg").reply).getString("id"), SdkAPI.getUid());
		// the parameters and the check-in data are fetched with the new account's token
		assertEquals(SdkAPI.getToken(), call("getAllParam").params.get("token"));
		assertEquals(SdkAPI.getToken(), call("getAddCodeInfo").params.get("token"));
		assertEquals(7, SignBiz.getInstance(activity).curSignData.getTotal());
		// The start-up dialogs are closed so that the 登录 button can be reached.
		closeDialogs();
		tap("登录");
		assertEquals("登录成功", lastToast());
	}

	/** Each button MainTest shows opens its page or toasts its value. */
	@Test
	public void mainTestButtons() throws Exception {
		activity = Robolectric.buildActivity(MainTest.class).setup().get();
		settle();
		// label, the dialog it opens (or null), the text the player sees on it or as a toast (or null)
		Object[][] rows = { { "签到", LotteryDialog.class, null }, { "退出游戏", ExitGameDialog.class, null },
				{ "公告", GameAdNewDialog.class, null }, { "计费点公告", ActivityDialog.class, null },
				{ "日志初始化", null, "{\"status\":1,\"data\":[1,1,1,1,1,1,1,1]}" },
				{ "活动中心", ActivityCenterDialog.class, null }, { "邮件系统", MailDialog.class, "未读消息 2" },
				{ "验证码", CheckCodeNewDialog.class, null }, { "弹框", GameAdNewDialog.class, null },
				{ "摇钱树----通用版", MoneyTreeDialog.class, "玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼或超值折扣哦~" },
				{ "摇钱树----运营商版本", MoneyTreeDialog.class, "玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼" } };
		for (Object[] row : rows) {
			// Dialogs left by the previous row are closed first, so showing and topDialog reflect
			// only this button.
			closeDialogs();
			tap((String) row[0]);
			Dialog d = showing((Class<?>) row[1]);
			String text = (String) row[2];
			// A row passes when its dialog class, if any, is showing and its text, if any, is
			// either the last toast or an exact TextView on that dialog; for example, 日志初始化 opens
			// no dialog and must toast the JSON shown.
			assertTrue(row[0] + " gives " + topDialog() + " / " + lastToast(), (row[1] == null || d != null)
					&& (text == null || text.equals(lastToast()) || (d != null && shows(d.getWindow().getDecorView(), text))));
		}
	}

	/** PvpActivity's nine buttons reach their PvP/PvE endpoints with the player's token. */
	@Test
	public void pvpButtons() throws Exception {
		activity = Robolectric.buildActivity(PvpActivity.class).setup().get();
		// PvpActivity only initialises; the game logs in
		SdkAPI.fastLogin();
		String uid = SdkAPI.getUid();
		// label, endpoint, then param name and value (a pattern) pairs
		String[][] rows = { { "游戏存档", "gameArchive", "data", ".*\"roleList\":\"1_101_3,1_102_4\".*" },
				{ "PVP竞技赛下发前十位", "getPvpUserlist", "count", "1", "score", "1000" },
				{ "取得PVP竞技赛对手存档", "getPvpUserdata", "fuid", uid },
				{ "PVP竞技赛结果上传", "addPvpScore", "count", "1", "score", "1024", "result", "0" },
				{ "PVP竞技赛排行榜", "getPvpRank", "Offset", "0", "Limit", "10" },
				{ "PVE世界BOSS初始化接口", "gamePveInit" },
				{ "PVE世界BOSS参加接口", "addGamePve" },
				{ "PVE世界BOSS死亡伤害值上传接口", "addPveScore", "count", "1", "time", "100", "score", "1564", "maxScore",
						"245", "force", "1024" },
				// the PvE rank button carries the PvP rank's label
				{ "PVP竞技赛排行榜#2", "getPveRank", "Offset", "0", "Limit", "15" } };
		for (String[] row : rows) {
			tap(row[0]);
			Backend.Call c = call(row[1]);
			assertNotNull(row[0], c);
			assertEquals(row[0], SdkAPI.getToken(), c.params.get("token"));
			for (int i = 2; i < row.length; i += 2) {
				// Each value is a regular expression matched against the whole parameter, so "1"
				// must be exactly 1, while the gameArchive data only needs to contain the roleList
				// part.
				assertTrue(row[0] + " " + row[i] + "=" + c.params.get(row[i]), c.params.get(row[i]).matches(row[i + 1]));
			}
			assertEquals(row[0] + " " + c.reply, 1, new JSONObject(c.reply).getInt("status"));
		}
	}

	/** LogTest sends nothing before the SDK is initialised, then its seven types; the batched two on Home. */
	@Test
	public void logTestButtons() throws Exception {
		activity = Robolectric.buildActivity(LogTest.class).setup().get();
		tap("死亡日志");
		// Before initGameCenter, tapping a log button must send nothing.
		assertNull(call("addRechargeLog"));
		SdkAPI.initGameCenter(activity);
		settle();
		closeDialogs();
		// label, logid, a field the entry carries and its value
		Object[][] rows = { { "死亡日志", 1, "score", 20 }, { "消耗日志", 2, "itemId", 20 }, { "充值日志", 3, "chargeId", 21 },
				{ "点击日志", 7, "page", 103 }, { "临时日志", 6, "petId", "2" }, { "页面跳转日志", 8, "to", "人物界面" },
				{ "产出日志", 5, "gamemode", 2 } };
		for (Object[] row : rows) {
			tap((String) row[0]);
		}
		// consume and page entries go up when the player presses Home
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		settle();
		Map<Integer, JSONObject> sent = new HashMap<Integer, JSONObject>();
		// Iterating under the list's own lock keeps the walk consistent with any logging that
		// happens at the same time.
		synchronized (Backend.calls) {
			for (Backend.Call c : Backend.calls) {
				if (c.endpoint.equals("addRechargeLog")) {
					// Each log entry travels as a JSON string in the score parameter; a batched
					// request wraps its entries in a data array, and only the first of them is
					// kept.
					JSONObject log = new JSONObject(c.params.get("score"));
					JSONArray batch = log.optJSONArray("data");
					// One entry is kept per logid; a later request with the same logid replaces an
					// earlier one.
					sent.put(log.getInt("logid"), batch != null ? batch.getJSONObject(0) : log);
				}
			}
		}
		for (Object[] row : rows) {
			JSONObject log = sent.get(row[1]);
			assertNotNull(row[0] + " sent " + sent.keySet(), log);
			// Values are compared with their JSON types, so score must be the number 20 while
			// petId must be the string "2".
			assertEquals((String) row[0], row[3], log.get((String) row[2]));
		}
	}

	/** An older version gets the update prompt from the start-up parameters; Cancel closes it. */
	@Test
	public void updatePrompt() {
		startGame();
		Dialog d = topDialog();
		assertTrue(String.valueOf(d), d instanceof AlertDialog);
		// Expected texts come from Res, so the check holds in whatever locale resolves them.
		assertEquals(Res.getString(activity, Res.string.title_update_app), shadowOf((AlertDialog) d).getTitle());
		assertEquals(Res.getString(activity, Res.string.lab_update_info), shadowOf((AlertDialog) d).getMessage());
		tap(Res.getString(activity, Res.string.lab_cancel));
		assertNull(topDialog());
	}

	/** The current version (the backend's versionCode 2) gets no prompt. */
	@Test
	public void noUpdatePromptWhenCurrent() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Setting the installed versionCode to 2 matches the backend's, so getAllParam sends 2 and
		// no prompt appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		startGame();
		assertEquals("2", call("getAllParam").params.get("versionCode"));
		assertNull(topDialog());
	}

	/** The network coming up logs in once there is no login record; not while it is down, nor again. */
	@Test
	public void networkReceiver() {
		// PvpActivity initialises the SDK without logging in
		activity = Robolectric.buildActivity(PvpActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo up = cm.getActiveNetworkInfo();
		// The current network is saved and then cleared, so the first broadcast sees no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertNull(call("quickReg"));
		shadowOf(cm).setActiveNetworkInfo(up);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// With the network restored, the receiver must log in and leave a login record.
		assertNotNull(call("userLogin"));
		assertNotNull(AccountAPI.getLastLoginRecord(activity));
		// All requests are counted, so any request caused by the third broadcast would show up as
		// growth.
		int calls = Backend.calls.size();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals(calls, Backend.calls.size());
	}

	/** The showing dialog of this class, or null. */
	private static Dialog showing(Class<?> c) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A null class never matches, so rows without a dialog get null.
			if (d.isShowing() && c != null && c.isInstance(d)) {
				return d;
			}
		}
		return null;
	}

	private void closeDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		settle();
	}

	private static boolean shows(View v, String text) {
		// Matches the whole text exactly, without checking visibility, and stops at the first hit
		// in depth-first order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
