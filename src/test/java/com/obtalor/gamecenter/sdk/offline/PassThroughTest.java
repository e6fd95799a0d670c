package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * The calls whose reply the SDK hands to the game, and the rules
 * they rest on (DES fields, commonMethod's form fields, the T variants' fallbacks, uploadRankData).
 */
public class PassThroughTest extends SdkTestBase {

	/**
	 * Name of the Unity callback method passed to every T variant; run() and unity() look for
	 * replies under this name.
	 */
	private static final String CB = "cb";

	/**
	 * One row per call, run in order for one player (later rows see what earlier ones stored):
	 * SdkAPI method, its literal args (CB: the Unity callback; null: a CallBack), endpoint, the
	 * call's own params ($token: the player's; '*': any value), fields the game's reply must hold.
	 */
	private static final Object[][] ROWS = {
			{ "commonMethod", args("getNotice", "{\"a\":\"1\",\"b\":\"x\"}"), "getNotice", "{a:'1',b:'x',token:$token}", "{data:{a:'1',b:'x'}}" },
			{ "commonMethodT", args("getNotice", "{\"a\":\"2\"}", CB), "getNotice", "{a:'2',token:$token}", "{name:'getNotice',data:{a:'2'}}" },
			{ "getCommonDataT", args("getCommonInfo", CB), "getCommonInfo", "{}", "{status:1}" },
			{ "updateKeyValue", args("gold", "100"), "updateKeyValue", "{key:'gold',value:'100',token:$token}", "{data:{gold:'100'}}" },
			{ "setKeyValue", args("gem", "5"), "setKeyValue", "{key:'gem',value:'5',token:$token}", "{data:{gold:'100',gem:'5'}}" },
			{ "gameArchiveT", args("{\"level\":3}", CB), "gameArchive", "{data:'{\"level\":3}',token:$token}", "{data:{data:'{\"level\":3}'}}" },
			{ "getGameInfo", args(), "getGameInfo", "{token:$token}", "{data:{uid:$uid,keyValues:{gold:'100',gem:'5'},archive:'{\"level\":3}'}}" },
			{ "getGameInfo", args(90001), "getGameInfo", "{token:$token,uid:'90001'}", "{data:{uid:90001,nickname:'熊大'}}" },
			{ "updateLevel", args(7), "updateLevel", "{token:$token,level:'7'}", "{data:{uid:$uid,level:7}}" },
			{ "updateVip", args(3), "updateVip", "{token:$token,vip:'3'}", "{data:{level:7,vip:3}}" },
			{ "getModelConfig", args("2"), "modelConfig", "{token:$token,type:'2'}", "{data:{type:'2'}}" },
			{ "getModelConfigT", args("3", CB), "modelConfig", "{token:$token,type:'3'}", "{data:{type:'3'}}" },
			{ "getActionData", args(), "getActionData", "{}", "{status:1}" },
			{ "getActionDataT", args(CB), "getActionData", "{}", "{status:1}" },
			{ "getRecharge", args(), "getRechargeData", "{}", "{status:1}" },
			{ "getRechargeT", args(CB), "getRechargeData", "{}", "{status:1}" },
			{ "birdAd", args(), "getBirdAd", "{}", "{status:1}" },
			{ "birdAdT", args(CB), "getBirdAd", "{}", "{status:1}" },
			{ "birdBigAd", args(), "getBirdBigAd", "{}", "{status:1}" },
			{ "birdBigAdT", args(CB), "getBirdBigAd", "{}", "{status:1}" },
			{ "shareApp", args("1"), "getAppShare", "{type:'1'}", "{data:{type:'1'}}" },
			{ "shareAppT", args("2", CB), "getAppShare", "{type:'2'}", "{data:{type:'2'}}" },
			{ "getCollectionDataT", args(CB), "getCollectiondata", "{}", "{status:1}" },
			{ "getPacksList", args(), "getPacksList", "{}", "{data:[{id:1,name:'新手礼包'},{id:2,name:'VIP礼包'}]}" },
			{ "getPacksListT", args(CB), "getPacksList", "{}", "{data:[{id:1},{id:2}]}" },
			{ "getPacksT", args("NEWBIE888", CB), "getPacks", "{token:$token,cdkey:'NEWBIE888'}", "{status:1,data:{name:'新手礼包',reward:'a_1_50,a_2_500'}}" },
			// the rank board starts at 1500, 900, 300
			{ "addRankData", args("1234"), "addScoreBear", "{token:$token,score:'*',isScore:'2'}", "{data:{uid:$uid,score:1234,best:1234,rank:2}}" },
			{ "addRankDataT", args("1300", CB), "addScoreBear", "{token:$token,score:'*',isScore:'2'}", "{data:{score:1300,best:1300}}" },
			{ "addRankDataJ", args("1200", null), "addScoreBear", "{token:$token,score:'*',isScore:'2'}", "{data:{score:1200,best:1300}}" },
			{ "addRankDataNew", args("1600"), "addScoreBearNew", "{token:$token,score:'1600'}", "{data:{score:1600,rank:1}}" },
			{ "addRankDataNewT", args("1000", CB), "addScoreBearNew", "{token:$token,score:'1000'}", "{data:{score:1000,best:1600}}" },
			{ "getZhengBaiSaiT", args("1", CB), "getZhengbaisai", "{type:'1',token:$token}", "{data:{type:'1'}}" },
			{ "addScoreT", args("{\"score\":88}", "2", CB), "addScore", "{data:'{\"score\":88}',type:'2',token:$token}", "{data:{type:'2'}}" },
			{ "getJingJiConfigT", args(CB), "getJingjiConfig", "{token:$token}", "{status:1}" },
			{ "addJingJiScoreT", args("{\"score\":99}", CB), "addJingjiScore", "{token:$token,data:'*'}", "{data:{data:'{\"score\":99}'}}" },
			{ "getJingJiRankT", args("20", CB), "getJingjiRank", "{limit:'20'}", "{data:{limit:'20'}}" },
			{ "getJingJiRewardT", args(CB), "getJingjiReward", "{token:$token}", "{status:1}" },
			{ "getPkUserCount", args(), "getPkUserCount", "{token:$token}", "{status:1}" },
			{ "getPkUserCountT", args(CB), "getPkUserCount", "{token:$token}", "{status:1}" },
			{ "pkBaomin", args("1"), "pkBaomin", "{token:$token,type:'1'}", "{data:{type:'1'}}" },
			{ "pkBaominT", args("2", CB), "pkBaomin", "{token:$token,type:'2'}", "{data:{type:'2'}}" },
			{ "addPkScore", args("500"), "addPkScore", "{token:$token,data:'500'}", "{data:{data:'500'}}" },
			{ "addPkScoreT", args("600", CB), "addPkScore", "{token:$token,data:'600'}", "{data:{data:'600'}}" },
			// the PvP and PvE boards start at 1500, 900, 300 too
			{ "addPvpScoreT", args("1", "1000", "1", CB), "addPvpScore", "{count:'1',score:'1000',result:'1',token:$token}", "{data:{score:1000,rank:2,result:'1'}}" },
			{ "getPvpUserListT", args("2", "950", CB), "getPvpUserlist", "{count:'2',score:'950',token:$token}", "{data:[{uid:90002},{uid:90001}]}" },
			{ "getPvpUserDataT", args("90003", CB), "getPvpUserdata", "{fuid:'90003',token:$token}", "{data:{nickname:'光头强',score:300}}" },
			{ "getPvpRankT", args("0", "10", CB), "getPvpRank", "{Offset:'0',Limit:'10',token:$token}", "{data:{myrank:{rank:2,score:1000}}}" },
			{ "gamePveInitT", args(CB), "gamePveInit", "{token:$token}", "{data:{uid:$uid,times:0}}" },
			{ "addGamePveT", args(CB), "addGamePve", "{token:$token}", "{data:{times:1}}" },
			{ "addPveScoreT", args("3", "60", "800", "900", "50", CB), "addPveScore", "{count:'3',time:'60',score:'800',maxScore:'900',force:'50',token:$token}", "{data:{score:800,rank:3}}" },
			{ "getPveRankT", args("0", "2", CB), "getPveRank", "{Offset:'0',Limit:'2',token:$token}", "{data:{myrank:{rank:3,score:800},rank:[{uid:90001},{uid:90002}]}}" },
			{ "addScoreByMcT", args("{\"score\":10}", CB), "addScoreMc", "{token:$token,data:'{\"score\":10}'}", "{data:{data:'{\"score\":10}'}}" },
			{ "getScoreList", args("1"), "getScoreList", "{token:$token,type:'1'}", "{data:{type:'1'}}" },
			{ "getScoreListT", args("2", CB), "getScoreList", "{token:$token,type:'2'}", "{data:{type:'2'}}" },
			// the rank board is now 1600 (this player), 1500, 900, 300
			{ "getRate", args("1000"), "getRate", "{token:$token,score:'1000'}", "{data:{score:1000,rate:50}}" },
			{ "getRateT", args("2000", CB), "getRate", "{token:$token,score:'2000'}", "{data:{score:2000,rate:100}}" },
			{ "getPuzzlePieces", args(), "getPuzzlePieces", "{token:$token}", "{status:1}" },
			{ "getPuzzlePiecesT", args(CB), "getPuzzlePieces", "{token:$token}", "{status:1}" },
			{ "addRewardsT", args("3", CB), "addRewards", "{token:$token,type:'3'}", "{data:{type:'3'}}" },
			{ "myGoodsT", args("{\"goods\":1}", CB), "addGoods", "{token:$token,data:'*',isScore:'2'}", "{data:{goods:['{\"goods\":1}']}}" },
			{ "rechargeGoods", args("13800000000", "{\"id\":5}"), "addRechargeGoods", "{token:$token,phone:'13800000000',data:'{\"id\":5}'}", "{data:{goods:['{\"goods\":1}','{\"id\":5}']}}" },
			{ "rechargeGoodsT", args("13800000001", "{\"id\":6}", CB), "addRechargeGoods", "{token:$token,phone:'13800000001',data:'{\"id\":6}'}", "{data:{goods:['{\"goods\":1}','{\"id\":5}','{\"id\":6}']}}" },
			{ "putMyReward", args("13800000000"), "putMyrewardBear", "{token:$token,phone:'13800000000'}", "{data:{phone:'13800000000'}}" },
			{ "putMyRewardT", args("13800000001", CB), "putMyrewardBear", "{token:$token,phone:'13800000001'}", "{data:{phone:'13800000001'}}" },
			{ "isSendShiWuT", args("7", "{\"prize\":1}", "6", 2, CB), "isSendShiwu", "{gid:'7',data:'{\"prize\":1}',payLimit:'6',type:'2',token:$token}", "{data:{gid:'7',type:'2'}}" },
			{ "activityConfig", args("{\"wheel\":1}", "6", CB), "luckyWheelConfig", "{data:'{\"wheel\":1}',payLimit:'6',token:$token}", "{data:{payLimit:'6'}}" },
			{ "luckyWheelResult", args("{\"wheel\":2}", "8", CB), "luckyWheelResult", "{data:'{\"wheel\":2}',payLimit:'8',token:$token}", "{data:{payLimit:'8'}}" }, };

	/** Each call reaches its endpoint with its own params, and the game gets what the backend answered. */
	@Test
	public void callsPassTheBackendReplyOn() throws Exception {
		// The game must be started first, because Global.curAccount and the uid exist only after
		// initialisation. The token is wrapped in single quotes so that "{token:$token}" becomes a
		// string literal that org.json accepts; $uid is left bare, which is harmless because holds
		// compares string forms.
		startGame();
		String token = "'" + Global.curAccount.token.value + "'", uid = SdkAPI.getUid();
		// Removing the names in Backend's BASIC set from each call's params leaves only the call's
		// own params to compare with the row.
		Set<String> basic = ReflectionHelpers.getStaticField(Backend.class, "BASIC");
		for (Object[] row : ROWS) {
			String name = (String) row[0];
			// Both records are cleared per row so call() and unity() see only this row's traffic;
			// otherwise an earlier row on the same endpoint, such as getNotice, would satisfy the
			// lookup.
			Backend.calls.clear();
			UnityPlayer.messages.clear();
			// For non-void methods this is the return value; otherwise it is whatever reached the
			// CallBack or the Unity callback, or null after 10 s.
			String got = run(name, (Object[]) row[1]);
			Backend.Call call = call((String) row[2]);
			assertNotNull(name + " reaches " + row[2], call);
			// own params: exactly those listed
			JSONObject want = new JSONObject(((String) row[3]).replace("$token", token));
			// A copy, so that removing the basic keys leaves call.params intact for the reply
			// checks below.
			Map<String, String> own = new TreeMap<String, String>(call.params);
			own.keySet().removeAll(basic);
			assertEquals(name + " params " + own, keys(want), own.keySet());
			for (String k : own.keySet()) {
				// '*' marks values that are only required to be present, such as the DES
				// ciphertext of a score, whose text is not written in the row.
				if (!"*".equals(want.getString(k))) {
					assertEquals(name + " param " + k, want.getString(k), own.get(k));
				}
			}
			// the game's reply: the backend's, plus only the fields the row names
			assertNotNull(name + " answers the game", got);
			// Every top-level field the backend sent must reach the game with the same string
			// form. reply.opt gives null for a missing field, and String.valueOf turns that into
			// "null", so a dropped field fails here.
			JSONObject sent = new JSONObject(call.reply), reply = new JSONObject(got);
			JSONObject fields = new JSONObject(((String) row[4]).replace("$uid", uid));
			for (String k : keys(sent)) {
				assertEquals(name + " reply " + k, sent.get(k).toString(), String.valueOf(reply.opt(k)));
			}
			// Any field the SDK adds must be named in the row; commonMethodT's row, for example,
			// allows name:'getNotice'.
			for (String k : keys(reply)) {
				assertTrue(name + " adds " + k, sent.has(k) || fields.has(k));
			}
			// Finally the named fields' values are checked, nested objects and arrays included.
			holds(name + " reply", fields, reply);
		}
	}

	/** Scores and goods travel DES-encrypted with EncryptUtil's key and decrypt to the plain value. */
	@Test
	public void encryptedFieldsDecryptToThePlainValue() throws Exception {
		startGame();
		String goods = "{\"name\":\"金币礼包\",\"count\":3}", arena = "{\"rank\":\"黄金\",\"score\":99}";
		SdkAPI.addRankData("98765");
		SdkAPI.myGoodsT(goods, CB);
		SdkAPI.addJingJiScoreT(arena, CB);
		// The T variant answers on another thread, so settle waits for all three requests before
		// they are read.
		settle();
		String score = call("addScoreBear").params.get("score");
		// The plain score must not appear in the sent field, and decrypting the field must give it
		// back exactly.
		assertTrue(score, !score.contains("98765"));
		assertEquals("98765", des(score));
		assertEquals(goods, des(call("addGoods").params.get("data")));
		assertEquals(arena, des(call("addJingjiScore").params.get("data")));
	}

	/**
	 * commonMethod sends each key of a JSON object as a form field and only the token for "";
	 * text that is not a JSON object sends nothing: "" to the caller, the empty JSON to Unity.
	 */
	@Test
	public void commonMethodSpreadsJsonKeysAndRefusesBadJson() throws Exception {
		startGame();
		SdkAPI.commonMethod("getNotice", "{\"n\":5,\"o\":{\"p\":1}}");
		assertEquals("5", call("getNotice").params.get("n"));
		// A nested object is sent as its JSON text, not flattened into further fields.
		assertEquals("{\"p\":1}", call("getNotice").params.get("o"));
		SdkAPI.commonMethod("getNews", "");
		assertEquals(Global.curAccount.token.value, call("getNews").params.get("token"));
		assertNull(call("getNews").params.get("n"));
		// Cleared here so the final isEmpty check covers only the two refused inputs.
		Backend.calls.clear();
		assertEquals("", SdkAPI.commonMethod("getNotice", "not json"));
		// "[1]" is valid JSON but not an object, so it is refused just like "not json".
		SdkAPI.commonMethodT("getNotice", "[1]", CB);
		settle();
		assertEquals("{\"status\":0,\"data\":\"\",\"name\":\"getNotice\"}", unity(CB));
		assertTrue(Backend.calls.isEmpty());
	}

	/** With no reply the T variants still answer Unity, each with its own fallback. */
	@Test
	public void emptyRepliesGetTheirFallbacks() throws Exception {
		startGame();
		// the proxy pointed at a closed port: every request fails
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			SdkAPI.getActionDataT("action");
			SdkAPI.commonMethodT("getNotice", "{}", "common");
			SdkAPI.luckyWheelResult("{}", "6", "wheel");
			settle();
		} finally {
			Backend.start();
		}
		// Each variant has its own fallback: action data gets status 0 with data 0, commonMethodT
		// gets data "" plus its name, and the wheel result gets an empty string.
		assertEquals("{\"status\":0,\"data\":0}", unity("action"));
		assertEquals("{\"status\":0,\"data\":\"\",\"name\":\"getNotice\"}", unity("common"));
		assertEquals("", unity("wheel"));
	}

	/** uploadRankData(T) send the fields set by setGame* as RankData's JSON in score. */
	@Test
	public void uploadRankDataSendsTheSetGameFields() throws Exception {
		startGame();
		SdkAPI.setGameScore(2500);
		SdkAPI.setGameData("d1");
		SdkAPI.setGameTime(60);
		SdkAPI.setGameDistance(800);
		SdkAPI.setGameDeadRoadName(3);
		SdkAPI.setGameOtherScore(40);
		SdkAPI.setGameBaseScore(10);
		String ret = SdkAPI.uploadRankData();
		// Compared as text, so both the field order and the field values of RankData's JSON
		// matter.
		assertEquals("{\"time\":60,\"distance\":800,\"deadRoadName\":3,\"score\":2500,\"otherScore\":40,\"baseScore\":10,\"data\":\"d1\"}",
				call("addScoreBearNew").params.get("score"));
		// Each test starts from a reset backend, where the board tops out at 1500, so a score of
		// 2500 ranks first.
		assertEquals(1, new JSONObject(ret).getJSONObject("data").getInt("rank"));
		SdkAPI.setGameScore(2600);
		SdkAPI.uploadRankDataT(CB);
		settle();
		// Only the score changed, and 2600 beats the earlier 2500, so it becomes the best.
		assertEquals(2600, new JSONObject(unity(CB)).getJSONObject("data").getInt("best"));
	}

	/** isSendShiWuT type 1 answers through the mail list, reloaded with the prize mail, not the callback. */
	@Test
	public void sendShiWuTypeOneReloadsTheMails() throws Exception {
		startGame();
		SdkAPI.getMailList();
		// Unread count before the prize mail arrives; the reload must raise it by exactly one.
		int unread = SdkAPI.getNeverReadMailNum();
		Backend.calls.clear();
		SdkAPI.isSendShiWuT("7", "{\"prize\":1}", "6", 1, CB);
		settle();
		assertNotNull(call("getMailList"));
		assertEquals(unread + 1, SdkAPI.getNeverReadMailNum());
		// Type 1 answers through the mail list only, so nothing may reach the Unity callback.
		assertNull(unity(CB));
	}

	/**
	 * Varargs helper so that table rows can write argument lists inline; args() gives an empty
	 * array for methods with no parameters.
	 */
	private static Object[] args(Object... a) {
		return a;
	}

	/** Calls the SdkAPI method; its return, or what reached the CallBack or Unity's CB within 10 s. */
	private String run(String method, Object[] args) throws Exception {
		// Atomic because the CallBack may fire on an SDK thread while this thread is polling.
		final AtomicReference<String> heard = new AtomicReference<String>();
		for (Method m : SdkAPI.class.getMethods()) {
			// Overloads are chosen by name and argument count, which separates getGameInfo() from
			// getGameInfo(90001).
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				// The row's array is cloned so the CallBack placed below never overwrites the null
				// in ROWS.
				Object[] a = args.clone();
				for (int i = 0; i < a.length; i++) {
					// Whichever slot takes a CallBack gets one that records the result; the row
					// holds null there.
					if (m.getParameterTypes()[i] == SdkAPI.CallBack.class) {
						a[i] = new SdkAPI.CallBack() {
							@Override
							public void finish(String result) {
								heard.set(result);
							}
						};
					}
				}
				// A static call, so there is no receiver; int arguments travel boxed and
				// reflection unboxes them.
				Object ret = m.invoke(null, a);
				// A method that returns a value is judged by that value, even if it also messages
				// Unity.
				if (m.getReturnType() != void.class) {
					return ret == null ? null : ret.toString();
				}
				// Polls every 10 ms for up to 10 s, taking the CallBack's result first, else the
				// Unity message under CB.
				for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
					String u = unity(CB);
					if (heard.get() != null || u != null) {
						return heard.get() != null ? heard.get() : u;
					}
				}
				// Timed out; the caller's assertNotNull reports the method by name.
				return null;
			}
		}
		throw new AssertionError("no SdkAPI." + method);
	}

	private static Set<String> keys(JSONObject o) {
		// Copies the keys into a sorted set so they can be compared with Set.equals and iterated
		// independently of the object.
		Set<String> s = new TreeSet<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			s.add(it.next());
		}
		return s;
	}

	/** got holds want's fields (arrays: the same length, each element holding want's). */
	private static void holds(String at, Object want, Object got) throws Exception {
		// Fields of got that want does not name are ignored; a missing one shows up as "null"
		// through opt and fails.
		if (want instanceof JSONObject) {
			assertTrue(at + " is " + got, got instanceof JSONObject);
			for (String k : keys((JSONObject) want)) {
				holds(at + "." + k, ((JSONObject) want).get(k), ((JSONObject) got).opt(k));
			}
		} else if (want instanceof JSONArray) {
			assertTrue(at + " is " + got, got instanceof JSONArray);
			// Arrays must match in length exactly; each element is then checked recursively, so
			// extra fields inside elements are still allowed.
			assertEquals(at + " length", ((JSONArray) want).length(), ((JSONArray) got).length());
			for (int i = 0; i < ((JSONArray) want).length(); i++) {
				holds(at + "[" + i + "]", ((JSONArray) want).get(i), ((JSONArray) got).get(i));
			}
		} else {
			// Scalars are compared by their string form, so the number 1234 and the string "1234"
			// count as equal.
			assertEquals(at, String.valueOf(want), String.valueOf(got));
		}
	}

	/** EncryptUtil's DES undone: ECB, PKCS5, Base64, key YOUR_DES_KEY. */
	private static String des(String s) throws Exception {
		// Reverses the SDK's encryption: Base64-decode, DES-decrypt in ECB with PKCS5 padding, and
		// read the result as UTF-8. DESKeySpec uses the first 8 bytes of the key text.
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8))));
		return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
	}
}
