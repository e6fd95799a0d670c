/*
 * Drives the SDK's CD-key dialogs, its pass-through backend calls, the rank page and the
 * achievement calls through SdkAPI. It then checks both the requests logged by the backend, read
 * through call, and what the game side received: the CdKeyCallback's results list, Unity callbacks
 * read through unity, return values, toasts and on-screen texts. Each test begins with startGame,
 * and each action is followed by settle so that queued work and replies finish before the
 * assertions run. Small view-tree walkers find the rank dialog, the first view of a given class,
 * and the visible texts in view order.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.listener.CdKeyCallback;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.RankListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** CD key, ranks and achievements, against the backend stand-in. */
public class CdKeyRankTest extends SdkTestBase {

	/** What the game's Java CD-key callback got. */
	private final List<String> results = new ArrayList<String>();

	/**
	 * Appends each reply in the order it arrives, so results.get(0) belongs to the first
	 * submission.
	 */
	private final CdKeyCallback callback = new CdKeyCallback() {
		@Override
		public void onResult(String result) {
			results.add(result);
		}
	};

	/** The dialog's reply reaches the Java callback; a used key is refused. */
	@Test
	public void cdKeyDialogGivesJavaCallbackTheReplyAndRefusesAUsedKey() throws Exception {
		startGame();
		// The same key is submitted twice; the first reply must succeed and the second must report
		// status 0.
		for (int i = 0; i < 2; i++) {
			SdkAPI.showCDKey(callback);
			settle();
			typeText("GC2024VIP");
			tap("OK");
		}
		assertEquals(2, results.size());
		JSONObject first = new JSONObject(results.get(0)), second = new JSONObject(results.get(1));
		assertEquals(1, first.getInt("status"));
		assertEquals("a_1_100", first.getJSONObject("data").getString("reward"));
		assertEquals(0, second.getInt("status"));
		assertEquals("兑换码错误或已使用", second.getString("msg"));
		assertEquals("GC2024VIP", call("getCdkeyGoods").params.get("cdkey"));
		assertEquals(SdkAPI.getToken(), call("getCdkeyGoods").params.get("token"));
	}

	/** showCDKeyT's dialog replies to the game's Unity callback. */
	@Test
	public void cdKeyDialogTRepliesToTheUnityCallback() throws Exception {
		startGame();
		SdkAPI.showCDKeyT("onCdKey");
		settle();
		typeText("GC2024GOLD");
		tap("OK");
		// The Unity callback receives the backend's reply text unchanged.
		assertEquals(call("getCdkeyGoods").reply, unity("onCdKey"));
		assertEquals("a_2_1000", new JSONObject(unity("onCdKey")).getJSONObject("data").getString("reward"));
	}

	/** An empty key in either dialog gives the listener's toast and sends nothing. */
	@Test
	public void emptyCdKeyGivesAToastAndSendsNothing() throws Exception {
		startGame();
		SdkAPI.showCDKey(callback);
		settle();
		tap("OK");
		assertEquals("兑换码为空", lastToast());
		SdkAPI.showCDKeyT("onCdKey");
		settle();
		tap("OK");
		// A count of two shows that each dialog raised its own toast for the empty key.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("兑换码为空", lastToast());
		// No request and no callback means the empty check runs before anything is sent.
		assertNull(call("getCdkeyGoods"));
		assertTrue(results.isEmpty());
		assertNull(unity("onCdKey"));
	}

	/** The calls that hand the backend's reply on, each row one method. */
	@Test
	public void passThroughCallsSendTheirParamsAndHandOnTheReply() throws Exception {
		startGame();
		final String token = SdkAPI.getToken();
		Object[][] rows = { // call, endpoint, own param and value, Unity callback (null: the return value)
				{ new Callable<String>() {
					public String call() {
						return SdkAPI.getCDKey("GC2024VIP");
					}
				}, "getCdkeyGoods", "cdkey", "GC2024VIP", null },
				{ new Callable<String>() {
					public String call() {
						SdkAPI.getCDKeyT("GC2024GOLD", "onCdKeyT");
						return null;
					}
				}, "getCdkeyGoods", "cdkey", "GC2024GOLD", "onCdKeyT" },
				{ new Callable<String>() {
					public String call() {
						return SdkAPI.getAddRank("2");
					}
				}, "getRankBear", "type", "2", null },
				{ new Callable<String>() {
					public String call() {
						SdkAPI.getAddRankT("3", "onAddRank");
						return null;
					}
				}, "getRankBear", "type", "3", "onAddRank" } };
		for (Object[] row : rows) {
			// Rows whose Callable returns null are the T variants, which deliver the reply to the
			// named Unity callback instead of returning it.
			Object returned = ((Callable<?>) row[0]).call();
			settle();
			Backend.Call c = call((String) row[1]);
			String what = row[1] + " " + row[2] + "=" + row[3];
			assertEquals(what, row[3], c.params.get(row[2]));
			assertEquals(what, token, c.params.get("token"));
			assertEquals(what, 1, new JSONObject(c.reply).getInt("status"));
			// For the direct calls, the returned string must equal the reply text exactly.
			assertEquals(what, c.reply, row[4] == null ? returned : unity((String) row[4]));
		}
	}

	/** A first visit asks for a nickname, then lists the backend's ranks with "my rank" below. */
	@Test
	public void rankPageAsksANicknameThenListsTheRanks() throws Exception {
		startGame();
		SdkAPI.getRankPage("1");
		settle();
		// The nickname prompt comes up first because no isModifyNickName flag has been set.
		typeText("小熊");
		tap("OK");
		assertEquals("小熊", call("updateUserInfo").params.get("nickname"));
		assertEquals("1", call("getRankBear").params.get("type"));
		Dialog d = rankDialog();
		assertNotNull(d);
		// the three seeded players, each with its medal image instead of a number
		ListView list = list(d);
		// texts collects only shown TextViews, depth-first, so each row gives its name and then
		// its score, with no rank number text for the medal rows.
		assertEquals(Arrays.asList("熊大", "1500", "熊二", "900", "光头强", "300"), texts(list));
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView medal = first(list.getChildAt(i), ImageView.class);
			// isShown is true only when the view and all its ancestors are visible.
			assertTrue(medal.isShown() && medal.getBackground() != null);
		}
		// no score yet: rank 0 shows as 9999+, with the new nickname
		List<String> all = texts(d.getWindow().getDecorView());
		assertEquals(Arrays.asList("我的排名", "9999+", "我的昵称", "小熊", "我的分数", "0"),
				all.subList(all.indexOf("我的排名"), all.size()));
	}

	/** Once named, the page opens directly; an empty type asks for type 0; rank 4 is a number. */
	@Test
	public void rankPageOfANamedPlayerShowsRanksBelowThreeAsNumbers() throws Exception {
		startGame();
		activity.getSharedPreferences("modify_nickname", Context.MODE_PRIVATE).edit().putBoolean("isModifyNickName", true)
				.commit();
		// A score of 100 ranks fourth behind the three seeded players' 1500, 900 and 300.
		SdkAPI.addRankData("100");
		SdkAPI.getRankPage("");
		settle();
		assertNull(call("updateUserInfo"));
		assertEquals("0", call("getRankBear").params.get("type"));
		String me = SdkAPI.getNickNameT();
		List<String> all = texts(rankDialog().getWindow().getDecorView());
		assertEquals(Arrays.asList("我的排名", "4", "我的昵称", me, "我的分数", "100"),
				all.subList(all.indexOf("我的排名"), all.size()));
		// the fourth row, scrolled to: its rank as a padded number, no medal
		ListView list = list(rankDialog());
		// Only laid-out rows are children of the list; selecting index 3 scrolls so that the
		// fourth row becomes the last child.
		list.setSelection(3);
		settle();
		View row = list.getChildAt(list.getChildCount() - 1);
		// Rank 4 is shown zero-padded to two digits, as 04.
		assertEquals(Arrays.asList("04", me, "100"), texts(row));
		assertFalse(first(row, ImageView.class).isShown());
	}

	/** An empty nickname gives a toast and the prompt again; Cancel closes the rank page. */
	@Test
	public void rankPageWithEmptyNicknameAsksAgainAndCancelCloses() throws Exception {
		startGame();
		SdkAPI.getRankPage("1");
		settle();
		tap("OK");
		assertEquals("昵称为空", lastToast());
		assertNotNull(rankDialog());
		// The prompt is checked through topDialog because it sits above the rank page, which stays
		// open.
		assertTrue(texts(topDialog().getWindow().getDecorView()).contains("输入昵称"));
		tap("Cancel");
		assertNull(rankDialog());
		// Cancelling the prompt sends neither the nickname update nor the rank request.
		assertNull(call("updateUserInfo"));
		assertNull(call("getRankBear"));
	}

	/** Achievement scores go up, and both list calls return the backend's list with mine. */
	@Test
	public void achievementsSendScoresAndListThem() throws Exception {
		startGame();
		SdkAPI.addChenJiu(500);
		settle();
		assertEquals("500", call("addChenjiu").params.get("score"));
		assertEquals(SdkAPI.getToken(), call("addChenjiu").params.get("token"));
		SdkAPI.getChenJiu();
		settle();
		assertEquals(call("getChenjiu").reply, unity("getAchievementRank"));
		assertEquals("50", call("getChenjiu").params.get("limit"));
		JSONObject mine = new JSONObject(unity("getAchievementRank")).getJSONObject("data").getJSONObject("myrank");
		assertEquals(500, mine.getLong("score"));
		// A score of 500 ranks third among the backend's achievement scores.
		assertEquals(3, mine.getInt("rank"));
		SdkAPI.addRankScore(2000);
		settle();
		String list = SdkAPI.getRankList();
		assertEquals(call("getChenjiu").reply, list);
		mine = new JSONObject(list).getJSONObject("data").getJSONObject("myrank");
		assertEquals(2000, mine.getLong("score"));
		// The score reads 2000 rather than 2500, so addRankScore replaced the earlier 500; 2000
		// tops the list at rank 1.
		assertEquals(1, mine.getInt("rank"));
	}

	/** The rank page on screen, or null. */
	private static Dialog rankDialog() {
		// getShownDialogs can include dialogs already dismissed, so isShowing narrows the result
		// to the page still on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof RankListDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	private static ListView list(Dialog d) {
		return first(d.getWindow().getDecorView(), ListView.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T first(View v, Class<T> type) {
		// Searches depth-first in pre-order, so the first match in view order wins; returns null
		// when there is none.
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The texts shown under v, in view order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Only shown TextViews count; isShown is false under any hidden ancestor, so a hidden
		// subtree adds nothing.
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}
}
