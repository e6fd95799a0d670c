/*
 * Tests the SDK's payment confirmation dialogs, game logs, exit dialog, toasts and info dialog,
 * and package and device helpers under Robolectric. Private dialog fields are reached by
 * reflection so a test taps exactly the view a player would. Each test begins with start, which
 * dismisses the start-up dialogs and clears heard, so only the test's own listener results count.
 * The shared listeners add to heard in call order: the check listener adds "true" or "false", the
 * exit listener "cancel" or "close". Backend requests are read back through call and through sent,
 * which keys them by logid; Unity replies are read through unity.
 */
package com.obtalor.gamecenter.sdk.offline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.LogAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CheckCodeNewDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.CheckIconDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ConfirmCheckCodeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ExitGameDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MessageDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.RechargeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ShowInfoDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Payment confirmations, logs, the exit dialog, messages, packages and device. The
 * backend stand-in switches every log type on (logInit all 1) and recommends two games on exit
 * (a featured one, then one more).
 */
public class MiscTest extends SdkTestBase {

	/**
	 * Results from both listeners in arrival order; heard.get(n) is the n-th result of a test,
	 * counted from 0.
	 */
	private final List<String> heard = new ArrayList<String>();

	private final CheckCodeListener checked = new CheckCodeListener() {
		@Override
		public void onResult(boolean result) {
			heard.add(String.valueOf(result));
		}
	};

	private final OnExitGameListener exit = new OnExitGameListener() {
		@Override
		public void onCancel() {
			heard.add("cancel");
		}

		@Override
		public void onClose() {
			heard.add("close");
		}
	};

	// payment confirmations

	/** Each check passes the right answer to the listener as true, and the two checks log success (id 2, type 107). */
	@Test
	public void paymentChecksPassTheRightAnswer() {
		start();
		SdkAPI.checkCode(checked);
		settle();
		Dialog code = topDialog();
		assertTrue(code instanceof CheckCodeNewDialog);
		// The dialog asks for two digits, shown in tvLine_2_1 and tvLine_2_2; tapping the tiles
		// with those digits, in that order, passes the check.
		tile(code, text(code, "tvLine_2_1"));
		tile(code, text(code, "tvLine_2_2"));
		assertEquals(Arrays.asList("true"), heard);
		assertFalse(code.isShowing());
		// A pass logs outcome id 2 with 0 misses.
		assertClickLog("2", "0");

		// Clears the recorded calls so the next assertClickLog can only find the icon check's log.
		Backend.calls.clear();
		SdkAPI.checkIcon(checked);
		settle();
		Dialog icon = topDialog();
		assertTrue(icon instanceof CheckIconDialog);
		// the tile that shows the large icon's picture
		Bitmap big = bitmap(((ImageView) field(icon, "ivIcon")).getDrawable());
		List<?> tiles = (List<?>) field(icon, "layoutList");
		for (int i = 0; i < tiles.size(); i++) {
			if (bitmap(((View) tiles.get(i)).getBackground()) == big) {
				click((View) ((List<?>) field(icon, "imageList")).get(i));
			}
		}
		// the tick shows for 500 ms
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		settle();
		assertEquals(Arrays.asList("true", "true"), heard);
		assertFalse(icon.isShowing());
		assertClickLog("2", "0");

		// SMS is chosen until the player picks another way
		SdkAPI.checkcharge(checked);
		settle();
		assertTrue(topDialog() instanceof RechargeDialog);
		click(topDialog(), "ivConfirm");
		assertEquals("true", heard.get(2));

		SdkAPI.showMessage(2, "确认购买？", checked);
		settle();
		assertTrue(topDialog() instanceof MessageDialog);
		assertNotNull(textView(topDialog(), "确认购买？"));
		click(topDialog(), "ivConfirm");
		assertEquals(Arrays.asList("true", "true", "true", "true"), heard);
		// topDialog is null once no dialog is left showing.
		assertNull(topDialog());
	}

	/** The digit of a tile that is not the first one the check-code dialog asks for. */
	private String wrongDigit(Dialog code) {
		String wrong = null;
		for (Object tv : (List<?>) field(code, "viewList")) {
			String digit = ((TextView) tv).getText().toString();
			// Keeps the first digit that differs from the first one asked for; once wrong is set,
			// later tiles leave it alone. If every tile shows the asked digit, the result is null
			// and tile then fails.
			wrong = wrong == null && !digit.equals(text(code, "tvLine_2_1")) ? digit : wrong;
		}
		return wrong;
	}

	/** Wrong answers, a cancel, WeChat pay and a one-button message all give false. */
	@Test
	public void paymentChecksFailOnWrongAnswersAndCancel() {
		start();
		SdkAPI.checkCode(checked);
		settle();
		Dialog code = topDialog();
		// Three rounds of two wrong taps each: the first two rounds show the retry text and keep
		// the listener silent, and the third fails the check with false.
		for (int i = 1; i <= 3; i++) {
			// two taps on a tile whose digit is not the first one asked for
			String wrong = wrongDigit(code);
			tile(code, wrong);
			tile(code, wrong);
			if (i < 3) {
				assertEquals("输入有误，请重新输入", text(code, "tvLine_3"));
				assertTrue(heard.isEmpty());
			}
		}
		assertEquals(Arrays.asList("false"), heard);
		assertFalse(code.isShowing());
		// A failure logs outcome id 1 with the count of 3 misses in param.
		assertClickLog("1", "3");

		// a wrong icon brings the close button, which asks before giving up
		SdkAPI.checkIcon(checked);
		settle();
		Dialog icon = topDialog();
		// showPosition is the index of the right image among three, so (right + 1) % 3 always
		// picks another one; right 2 gives 0.
		int right = (Integer) field(icon, "showPosition");
		click((View) ((List<?>) field(icon, "imageList")).get((right + 1) % 3));
		assertTrue(heard.size() == 1 && icon.isShowing());
		// After a miss, the close button opens a ConfirmCheckCodeDialog instead of failing
		// straight away.
		click(icon, "ivClose");
		assertTrue(topDialog() instanceof ConfirmCheckCodeDialog);
		assertNotNull(textView(topDialog(), "若取消将无法获得更好的游戏体验，确定取消吗？"));
		click(topDialog(), "ivConfirm");
		assertEquals(Arrays.asList("false", "false"), heard);
		assertFalse(icon.isShowing());
		// Giving up logs outcome id 0 with the 1 miss made so far.
		assertClickLog("0", "1");

		SdkAPI.checkcharge(checked);
		settle();
		// Choosing WeChat pay and then confirming gives false.
		click(topDialog(), "ivwx");
		click(topDialog(), "ivConfirm");
		assertEquals("false", heard.get(2));

		// one button: no confirm on screen, back gives false
		SdkAPI.showMessage(1, "余额不足", checked);
		settle();
		// In one-button mode ivConfirm stays in the dialog but is hidden, so only ivCancel can
		// answer.
		assertFalse(((View) field(topDialog(), "ivConfirm")).isShown());
		click(topDialog(), "ivCancel");
		assertEquals(Arrays.asList("false", "false", "false", "false"), heard);
		assertNull(topDialog());

		// the check-code dialog shown again starts afresh: a wrong answer asks again, the right one passes
		code.show();
		settle();
		String wrong = wrongDigit(code);
		tile(code, wrong);
		tile(code, wrong);
		assertTrue(code.isShowing());
		assertEquals("输入有误，请重新输入", text(code, "tvLine_3"));
		tile(code, text(code, "tvLine_2_1"));
		tile(code, text(code, "tvLine_2_2"));
		assertEquals("true", heard.get(4));
	}

	// logs

	/**
	 * Per type: the setters called, each with its value and the field it fills in the entry
	 * (null: not part of this type's entry). Types 2 and 8 are batched until addOnlineLog.
	 */
	private static final Object[][] LOGS = {
			{ 1, "setDeathScore", 11, "score", "setDeathDistance", 12, "distance", "setDeathRoadName", 13, "deadRoadName",
					"setDeathRevieveCount", 14, "revieveCount", "setDeathItemCosts", "c1", "itemCosts", "setDeathDiamondNum",
					15, "diamondNum", "setDeathResult", 16, "result", "setDeathItems", "i1", "items", "setDeathGameStar", 17,
					"gameStar", "setDeathCoinCollection", 18, "coinCollection", "setDeathGameTime", 19, "gameTime",
					"setDeathPath", 20, "path", "setDeathHeroId", "h1", "HeroID", "setDeathParam", "p1", "param",
					"setDeathParam2", "q1", "param2" },
			{ 2, "setConsumeItemId", 21, "itemId", "setConsumeDistance", 22, "distance", "setConsumeMaxLevel", 23, "maxLevel",
					"setConsumeCardNum", 24, "cardNum", "setConsumeDiamondNum", 25, "diamondNum", "setConsumePath", 26, "path",
					"setConsumeHeroId", "h2", "HeroID", "setConsumeParam", "p2", "param", "setConsumeParam2", "q2", "param2" },
			{ 3, "setChargeMoney", 6.5f, "money", "setChargeMaxLevel", 31, "maxLevel", "setChargeId", 32, "chargeId",
					"setChargeLevel", 33, "level", "setChargePath", 34, "path", "setChargeHeroId", "h3", "HeroID",
					"setChargeParam", "p3", "param", "setChargeParam2", "q3", "param2" },
			{ 5, "setOutPutType", 51, "type", "setOutPutItems", "i5", "items", "setOutPutGamemode", 52, "gamemode",
					"setOutPutParam", "p5", "param", "setOutPutParam2", "q5", "param2" },
			{ 6, "setSnapHeroId", "h6", "HeroID", "setSnapItems", "i6", "items", "setSnapType", 61, "type", "setSnapLevel", 62,
					"level", "setSnapPetId", "pet6", "petId", "setSnapParam", "p6", "param", "setSnapParam2", "q6", "param2" },
			{ 7, "setClickPage", 71, "page", "setClickId", 72, "id", "setClickHeroId", "h7", null, "setClickParam", "p7",
					"param", "setClickParam2", "q7", "param2" },
			{ 8, "setPageType", 81, "type", "setPageFrom", "home", "from", "setPageTo", "shop", "to", "setPageRemark", "r8",
					"remark", "setPageParam", "p8", "param", "setPageParam2", "q8", "param2" } };

	/** Each type's entry reaches addRechargeLog with the values its setters set; Unity gets the reply. */
	@Test
	public void logsSendEachTypesFields() throws Exception {
		// Each LOGS row holds the type and then triples of setter name, value and the key it fills
		// in the entry; setClickHeroId's key is null because type 7's entry has no hero field.
		start();
		for (Object[] row : LOGS) {
			int type = (Integer) row[0];
			LogAPI.initLogT(type);
			for (int i = 1; i < row.length; i += 3) {
				for (Method m : LogAPI.class.getMethods()) {
					if (m.getName().equals(row[i])) {
						// Setters are looked up by name among LogAPI's public methods and called
						// statically, with null as the target.
						m.invoke(null, row[i + 1]);
					}
				}
			}
			// Each type sends with its own Unity callback name, "log" plus the type, so the reply
			// can be matched per type below.
			LogAPI.sendLogT(type, "log" + type);
		}
		settle();
		// Types 2 and 8 are only queued until addOnlineLog, so no type-2 entry exists yet.
		assertNull("batched until flushed", sent().get(2));
		SdkAPI.addOnlineLog();
		settle();
		Map<Integer, Backend.Call> sent = sent();
		for (Object[] row : LOGS) {
			int type = (Integer) row[0];
			Backend.Call call = sent.get(type);
			assertNotNull("type " + type, call);
			assertEquals(SdkAPI.getToken(), call.params.get("token"));
			// The entry travels as JSON in the score param; batched types wrap it in version "2"
			// with a data array, and here the first element is the one checked.
			JSONObject log = new JSONObject(call.params.get("score"));
			if (type == 2 || type == 8) {
				assertEquals("2", log.getString("version"));
				log = log.getJSONArray("data").getJSONObject(0);
			}
			// The expected keys start with logid and gain each non-null field key; comparing them
			// with the entry's keys makes any extra or missing field fail.
			TreeSet<String> keys = new TreeSet<String>(Arrays.asList("logid"));
			for (int i = 1; i < row.length; i += 3) {
				if (row[i + 2] != null) {
					keys.add((String) row[i + 2]);
					Object got = log.get((String) row[i + 2]);
					if (row[i + 1] instanceof Number) {
						// Numbers are compared as doubles within 1e-6, so 6.5f and ints match
						// whatever numeric type the JSON gives back.
						assertEquals(row[i] + "", ((Number) row[i + 1]).doubleValue(), ((Number) got).doubleValue(), 1e-6);
					} else {
						assertEquals(row[i] + "", row[i + 1], got);
					}
				}
			}
			assertEquals(type, log.getInt("logid"));
			assertEquals("type " + type, keys, keys(log));
			assertEquals("type " + type, call.reply, unity("log" + type));
		}
	}

	/** The backend's switches (logInit, here type 1 off) decide what is sent; unknown types send nothing. */
	@Test
	public void logSwitchesComeFromTheStartUpParameters() throws Exception {
		// Backend's static data sets the switches; position n stands for type n + 1, so the
		// leading 0 turns type 1 off. Types 0 and 9 fall outside the eight positions.
		JSONObject data = ReflectionHelpers.getStaticField(Backend.class, "data");
		data.put("logInit", new JSONArray("[0,1,1,1,1,1,1,1]"));
		// before the switches arrive nothing is sent
		LogAPI.initLogT(3);
		LogAPI.sendLog(3);
		start();
		LogAPI.initLogT(1);
		LogAPI.sendLog(1);
		// A page log of type 1 is blocked by the same switch, so Unity hears nothing under page.
		LogAPI.sendPageLogT(1, "{\"logid\":1}", "page");
		LogAPI.sendLog(0);
		LogAPI.sendLog(9);
		LogAPI.sendLog(3);
		settle();
		// Of all these calls, only the second type-3 log goes up.
		assertEquals(Arrays.asList(3), new ArrayList<Integer>(sent().keySet()));
		assertNull(unity("page"));
		// the cached switches answer getLogInit without a request
		Backend.calls.clear();
		String init = "{\"status\":1,\"data\":[0,1,1,1,1,1,1,1]}";
		assertEquals(init, SdkAPI.getLogInit());
		SdkAPI.getLogInitT("logInit");
		settle();
		assertEquals(init, unity("logInit"));
		assertNull(call("getLogInit"));
	}

	/** Without the start-up parameters getLogInit(T) ask the backend and pass its reply on. */
	@Test
	public void getLogInitAsksTheBackendBeforeTheStartUpParameters() {
		// The activity is built without startGame, so no start-up parameters are loaded and the
		// switches must be asked for.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initAPI(activity, 7);
		String ret = SdkAPI.getLogInit();
		assertEquals(call("getLogInit").reply, ret);
		assertTrue(ret, ret.contains("[1,1,1,1,1,1,1,1]"));
		Backend.calls.clear();
		SdkAPI.getLogInitT("logInit");
		settle();
		assertEquals(call("getLogInit").reply, unity("logInit"));
	}

	/** addRechargeLog(T) and sendPageLogT send the game's text as it is, with the token, and answer with the reply. */
	@Test
	public void rawLogsGoUpAsGiven() {
		start();
		String token = SdkAPI.getToken();
		String ret = SdkAPI.addRechargeLog("{\"logid\":4,\"n\":1}");
		assertEquals(call("addRechargeLog").reply, ret);
		assertEquals(token, call("addRechargeLog").params.get("token"));
		// Each row pairs the Unity callback name with the raw text, which must reach the backend
		// unchanged.
		String[][] rows = { { "recharge", "{\"logid\":4,\"n\":2}" }, { "page", "{\"logid\":8,\"to\":\"shop\"}" } };
		SdkAPI.addRechargeLogT(rows[0][1], rows[0][0]);
		settle();
		LogAPI.sendPageLogT(8, rows[1][1], rows[1][0]);
		settle();
		for (String[] row : rows) {
			Backend.Call c = null;
			for (Backend.Call b : Backend.calls) {
				// The call is found by its exact score text; if there are several, the last match
				// wins.
				c = row[1].equals(b.params.get("score")) ? b : c;
			}
			assertNotNull(row[0], c);
			assertEquals(token, c.params.get("token"));
			assertEquals(c.reply, unity(row[0]));
		}
	}

	/** addOnlineLog sends each batch whole, once; Unity hears on the first callback given. */
	@Test
	public void addOnlineLogSendsEachBatchOnce() throws Exception {
		start();
		LogAPI.initLogT(2);
		LogAPI.initLogT(8);
		LogAPI.setConsumeItemId(1);
		LogAPI.sendLogT(2, "first");
		LogAPI.setConsumeItemId(2);
		LogAPI.sendLogT(2, "second");
		LogAPI.setPageTo("shop");
		LogAPI.sendLog(8);
		SdkAPI.addOnlineLog();
		settle();
		// Both consume entries go up in one call, in the order they were sent.
		JSONArray consume = new JSONObject(sent().get(2).params.get("score")).getJSONArray("data");
		assertEquals(2, consume.length());
		assertEquals(1, consume.getJSONObject(0).getInt("itemId"));
		assertEquals(2, consume.getJSONObject(1).getInt("itemId"));
		assertEquals("shop", new JSONObject(sent().get(8).params.get("score")).getJSONArray("data").getJSONObject(0)
				.getString("to"));
		// Only the first callback given to the batch, first, hears the reply; second gets nothing.
		assertEquals(sent().get(2).reply, unity("first"));
		assertNull(unity("second"));
		// sent batches are emptied: nothing more goes up
		Backend.calls.clear();
		// Sent batches are emptied, so a second addOnlineLog has nothing to send.
		SdkAPI.addOnlineLog();
		settle();
		assertTrue(sent().isEmpty());
	}

	// exit

	/** The backend's recommended games show (the featured one first); a game opens the market; exit closes. */
	@Test
	public void exitShowsRecommendedGamesAndCloses() {
		start();
		SdkAPI.showExitGame(exit);
		settle();
		Dialog d = topDialog();
		assertTrue(d instanceof ExitGameDialog);
		assertNotNull(call("getAppQuit"));
		LinearLayout panel = (LinearLayout) field(d, "llPanel");
		// The third child of llPanel holds the recommended games; collect gathers their clickable
		// images and every label under it, the featured heading first.
		ViewGroup apps = (ViewGroup) panel.getChildAt(2);
		List<ImageView> games = new ArrayList<ImageView>();
		List<String> labels = new ArrayList<String>();
		collect(apps, games, labels);
		assertEquals(Arrays.asList(string(Res.string.exit_game_jpyxtj), string(Res.string.exit_game_jptj)), labels);
		assertEquals(2, games.size());
		for (ImageView game : games) {
			assertNotNull(bitmap(game.getDrawable()));
		}
		// no market app: a toast; with one: the featured game's market page
		click(games.get(0));
		assertEquals(string(Res.string.exit_game_download_failed), lastToast());
		// Registers the market package, so the tap now starts an intent aimed at it.
		install("com.android.vending");
		click(games.get(0));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.bearrun", market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		// Opening the market leaves the exit dialog on top.
		assertSame(d, topDialog());
		tap(string(Res.string.exit_game_exit));
		assertEquals(Arrays.asList("close"), heard);
		assertNull(topDialog());
		// With a listener, exit only reports close; the Activity is not finished.
		assertFalse(activity.isFinishing());
	}

	/** Cancel, the close button and Back keep the game and tell the listener. */
	@Test
	public void exitCancelTellsTheListener() {
		start();
		for (int i = 0; i < 3; i++) {
			SdkAPI.showExitGame(exit);
			settle();
			if (i == 0) {
				tap(string(Res.string.exit_game_cancel));
			} else if (i == 1) {
				// the close button at the title's right
				click(((ViewGroup) ((LinearLayout) field(topDialog(), "llPanel")).getChildAt(0)).getChildAt(1));
			} else {
				pressBack();
			}
			assertNull(topDialog());
		}
		assertEquals(Arrays.asList("cancel", "cancel", "cancel"), heard);
		assertFalse(activity.isFinishing());
	}

	/** Without a listener exit finishes the game's Activity; switched off, no games are recommended. */
	@Test
	public void exitWithoutListenerFinishesTheGame() throws Exception {
		JSONObject data = ReflectionHelpers.getStaticField(Backend.class, "data");
		// Turns recommendations off in the start-up data before start, so the exit dialog is built
		// with them off; the test then expects only three children in llPanel.
		data.getJSONObject("appQuit").put("switch", 0);
		start();
		SdkAPI.showExitGame();
		settle();
		assertEquals(3, ((LinearLayout) field(topDialog(), "llPanel")).getChildCount());
		tap(string(Res.string.exit_game_exit));
		assertNull(topDialog());
		// Without a listener the exit button finishes the game's Activity.
		assertTrue(activity.isFinishing());
	}

	// messages

	@Test
	public void messagesShowTheirText() {
		start();
		SdkAPI.showToastT("已保存");
		settle();
		assertEquals("已保存", lastToast());
		SdkAPI.showHelloWorld();
		settle();
		assertEquals("Hello World", lastToast());
		SdkAPI.showDialog("网络不稳定");
		settle();
		Dialog d = topDialog();
		assertTrue(d instanceof ShowInfoDialog);
		assertNotNull(textView(d, "提示信息"));
		assertNotNull(textView(d, "网络不稳定"));
		// The confirm button closes the info dialog.
		tap(string(Res.string.lab_confirm));
		assertNull(topDialog());
	}

	// packages and device

	@Test
	public void packagesAndDevice() {
		start();
		assertFalse(SdkAPI.isInstall(activity));
		// isInstall turns true once this package is registered with the shadow package manager.
		install("com.vivo.game");
		assertTrue(SdkAPI.isInstall(activity));
		// The app's own package counts as installed.
		assertTrue(SdkAPI.isPackageInstalled(activity.getPackageName()));
		assertFalse(SdkAPI.isPackageInstalled("com.example.none"));
		assertFalse(SdkAPI.isInstallXiu());
		// the test certificate's start of validity, 2026-12-16 03:35:54 UTC
		assertEquals("1797392154", SdkAPI.getPackageSignTime());
		SdkAPI.showWifiSettingPage();
		// showWifiSettingPage starts the general Settings action, not a Wi-Fi-specific one.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		SdkAPI.saveConfig("lastLevel", "12");
		// saveConfig writes to the private SharedPreferences file named config.
		assertEquals("12", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("lastLevel", null));
		assertEquals(Environment.getExternalStorageDirectory().getPath() + "/.joym/gamecenter/download/abcd",
				SdkAPI.getCacheFilePath());
	}

	/** A game started, with the start-up dialogs closed. */
	private void start() {
		startGame();
		// Dismisses every dialog shown so far, start-up ones included, so later topDialog calls
		// see only dialogs the test opens.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		settle();
		heard.clear();
	}

	private String string(String key) {
		return Res.getString(activity, key);
	}

	private void install(String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(pi);
	}

	/** The addRechargeLog calls by the logid they carry. */
	private static Map<Integer, Backend.Call> sent() throws Exception {
		Map<Integer, Backend.Call> out = new HashMap<Integer, Backend.Call>();
		synchronized (Backend.calls) {
			for (Backend.Call c : Backend.calls) {
				if (c.endpoint.equals("addRechargeLog")) {
					// Keyed by the logid parsed from score; a later call with the same logid
					// replaces an earlier one, so each type maps to its last call.
					out.put(new JSONObject(c.params.get("score")).getInt("logid"), c);
				}
			}
		}
		return out;
	}

	private static TreeSet<String> keys(JSONObject o) {
		TreeSet<String> s = new TreeSet<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			s.add(it.next());
		}
		return s;
	}

	/** The check dialogs' log: outcome id, type 107 and the count of misses in param. */
	private void assertClickLog(String id, String misses) {
		// The log is taken from call, after earlier logs have been cleared where needed, so it
		// belongs to the dialog just closed.
		Backend.Call c = call("addGameClickLog");
		assertNotNull(c);
		assertEquals(id, c.params.get("id"));
		assertEquals("107", c.params.get("type"));
		assertEquals(misses, c.params.get("param"));
		assertEquals(SdkAPI.getToken(), c.params.get("token"));
	}

	/** Taps the check-code tile showing this digit. */
	private void tile(Dialog d, String digit) {
		for (Object tv : (List<?>) field(d, "viewList")) {
			if (((TextView) tv).getText().toString().equals(digit)) {
				click((View) tv);
				return;
			}
		}
		// Fails when no tile shows the digit, including when digit is null, because equals(null)
		// is false.
		fail("no tile " + digit);
	}

	private void click(Dialog d, String view) {
		click((View) field(d, view));
	}

	private void click(View v) {
		assertTrue(v.performClick());
		settle();
	}

	private static Object field(Object o, String name) {
		// ReflectionHelpers reads a private field by name, so renaming a dialog field breaks these
		// tests.
		return ReflectionHelpers.getField(o, name);
	}

	private static String text(Dialog d, String view) {
		return ((TextView) field(d, view)).getText().toString();
	}

	private static Bitmap bitmap(Drawable d) {
		// Gives null for any drawable that is not a BitmapDrawable.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static TextView textView(Dialog d, String text) {
		List<TextView> found = new ArrayList<TextView>();
		find(d.getWindow().getDecorView(), text, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void find(View v, String text, List<TextView> out) {
		// Unlike the mail tests' collect, this walk also enters hidden groups but records only
		// TextViews that are shown, with exactly this text.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), text, out);
		}
	}

	/** The clickable images and the texts under v. */
	private static void collect(View v, List<ImageView> images, List<String> texts) {
		// Neither check looks at isShown, so hidden images and labels under v are collected too.
		if (v instanceof ImageView && v.hasOnClickListeners()) {
			images.add((ImageView) v);
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), images, texts);
		}
	}
}
