/*
 * Each request is parsed into a params map, from the query plus a form or multipart body, and
 * routed on its last path segment. The two XML configs are read from the assets, newyear.zip is
 * built once and cached, and image names are drawn as solid PNGs. Any other dotted name gets a
 * 404, a GET of a page name gets HTML listing its own params with DES values decoded, and
 * everything else goes to api's switch, which replies with JSON status, msg and data. All routing
 * runs under the class lock, and every request is appended to calls with its reply. Score boards
 * are built from the players on first use, keep each uid's best score, and rank by score with ties
 * going to the lower uid.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game-center backend: a small HTTP server on 127.0.0.1. It becomes the JVM's
 * HTTP proxy, so every http:// URL of the SDK (URLConfig's and the fixed .example hosts) lands
 * here in proxy form and is routed on its path. State lives in memory, seeded from
 * stubs/backend/data.json; the downloads are the project's assets and files built here.
 */
public class Backend {
	private static final String DATA = "stubs/backend/data.json";
	private static final String NEWYEAR = "stubs/backend/newyear/";
	private static final String ASSETS = "src/main/assets/";
	/** EncryptUtil's key */
	private static final String DES_KEY = "YOUR_DES_KEY";
	private static final long TOKEN_TIME = 7 * 24 * 3600;
	private static final Pattern IMAGE = Pattern.compile("[\\w.-]+\\.(png|jpg)");

	/** BaseNet.getBasicParams: sent with every call, so not part of a call's own params */
	private static final Set<String> BASIC = new HashSet<String>(Arrays.asList("android_version", "screen_width",
			"screen_height", "has_google_market", "operator", "language", "country", "imsi", "imei", "sdkVer", "regTime",
			"package_name", "net_type", "app_id", "uuid", "version", "mobile", "versionCode", "singing", "gameid",
			"opName", "channel_id", "guid", "usb", "androidid", "iccid"));
	/** what NewBrowserDialog adds to every page URL besides the basic ones */
	private static final Set<String> PAGE_BASIC = new HashSet<String>(Arrays.asList("appid", "api", "width", "height",
			"densityDpi", "density", "token", "uid"));
	/** pages (GET, HTML): URLConfig's page constants, activity.example/activity/ and chat.example/ */
	private static final Set<String> PAGES = new HashSet<String>(Arrays.asList("bearActivityPage", "bearRechargePage",
			"bearMyDjj", "bearAction", "bearKefu", "center", "bearOldRank", "activity", ""));
	/** calls that act on the caller's account, found by its token */
	private static final Set<String> LOGIN = new HashSet<String>(Arrays.asList("userLogout", "getUserInfo",
			"keepToken", "showCoin", "updateUsername", "updatePassword", "updateUserInfo", "updateUser", "updateAvatar",
			"getMailList", "getUserMsgList", "isSendShiwu", "addScoreBear", "addScoreBearNew", "getRankBear", "getRate",
			"addChenjiu", "getChenjiu", "updateKeyValue", "setKeyValue", "gameArchive", "getGameInfo", "updateLevel",
			"updateVip", "addPvpScore", "getPvpUserlist", "getPvpUserdata", "getPvpRank", "gamePveInit", "addGamePve",
			"addPveScore", "getPveRank", "addGoods", "addRechargeGoods", "getCdkeyGoods", "getPacks", "getAddCodeInfo"));

	/** One request as received, with the body sent back (null for binary replies). */
	public static class Call {
		public final String path;
		public final String endpoint;
		public final Map<String, String> params;
		public String reply;

		Call(String path, String endpoint, Map<String, String> params) {
			this.path = path;
			this.endpoint = endpoint;
			this.params = params;
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	private static class User {
		int uid, gender, systemAvatar, city, level, vip, sign, pveTimes;
		long coin, regTime;
		String username, password, nickname, email = "", phone = "", avatar = "", archive = "";
		JSONObject kv = new JSONObject();
		JSONArray mails, msgs, goods = new JSONArray();
	}

	private static HttpServer server;
	private static JSONObject data;
	private static Set<String> images;
	private static Map<Integer, User> byUid;
	private static Map<String, User> byName, byToken;
	/** board name -> uid -> best score; seeded with data.json's players */
	private static Map<String, Map<Integer, Long>> boards;
	/** CD keys, gift codes and sign codes already redeemed */
	private static Set<String> usedCodes;
	private static int nextUid, nextMail;
	private static byte[] zip;

	/** Starts the server once and makes it the JVM's HTTP proxy; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				reset();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange ex) throws IOException {
						Backend.handle(ex);
					}
				});
				server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "backend");
						t.setDaemon(true);
						return t;
					}
				}));
				// started from a daemon thread, so the server's own thread is a daemon too
				Thread t = new Thread() {
					@Override
					public void run() {
						server.start();
					}
				};
				t.setDaemon(true);
				t.start();
				t.join();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** Back to the seeded state, as a freshly started server. */
	public static synchronized void reset() {
		try {
			String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
			data = new JSONObject(text);
			images = new HashSet<String>();
			Matcher m = IMAGE.matcher(text);
			while (m.find()) {
				images.add(m.group());
			}
			byUid = new HashMap<Integer, User>();
			byName = new HashMap<String, User>();
			byToken = new HashMap<String, User>();
			boards = new HashMap<String, Map<Integer, Long>>();
			usedCodes = new HashSet<String>();
			nextUid = 100001;
			nextMail = 1001;
			zip = null;
			calls.clear();
			JSONArray players = data.getJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				User u = new User();
				u.uid = players.getJSONObject(i).getInt("uid");
				u.nickname = players.getJSONObject(i).getString("nickname");
				u.archive = players.getJSONObject(i).getString("archive");
				byUid.put(u.uid, u);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath() == null ? "/" : uri.getPath();
		String[] segs = path.split("/");
		String ep = segs.length == 0 ? "" : segs[segs.length - 1];
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseQuery(uri.getRawQuery(), p);
		boolean multipart = type.startsWith("multipart/");
		if (multipart) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), p);
		}
		Call call = new Call(path, ep, p);
		int code = 200;
		String ctype = "application/json; charset=utf-8";
		String text = null;
		byte[] out = null;
		synchronized (Backend.class) {
			try {
				if (ep.equals("lottery_config.xml") || ep.equals("tree_config.xml")) {
					// the bundled configs: lottery/lottery_config.xml, tree/tree_config.xml
					text = new String(Files.readAllBytes(Paths.get(ASSETS + ep.substring(0, ep.indexOf('_')) + "/" + ep)),
							StandardCharsets.UTF_8);
					ctype = "text/xml; charset=utf-8";
				} else if (ep.equals("newyear.zip")) {
					out = newYearZip();
					ctype = "application/zip";
				} else if (images.contains(ep)) {
					out = png(ep);
					ctype = "image/png";
				} else if (ep.contains(".")) {
					code = 404;
					text = "Not Found";
					ctype = "text/plain";
				} else if ("GET".equals(ex.getRequestMethod()) && PAGES.contains(ep)) {
					text = page(ep, p);
					ctype = "text/html; charset=utf-8";
				} else {
					text = api(ep, p, multipart).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				text = String.valueOf(e);
				ctype = "text/plain";
			}
			call.reply = text;
			calls.add(call);
		}
		if (text != null) {
			out = text.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", ctype);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static JSONObject api(String ep, Map<String, String> p, boolean multipart) throws Exception {
		User me = byToken.get(p.get("token"));
		if (me == null && LOGIN.contains(ep)) {
			return status(0, "请先登录");
		}
		long now = System.currentTimeMillis() / 1000;
		switch (ep) {
		// accounts
		case "quickReg": {
			User u = newUser("gc" + nextUid, UUID.randomUUID().toString().substring(0, 8));
			return account(u, status(1, "")).put("password", u.password);
		}
		case "userReg": {
			String name = p.get("username");
			if (empty(name) || empty(p.get("password"))) {
				return status(0, "用户名和密码不能为空");
			}
			if (byName.containsKey(name)) {
				return status(0, "用户名已存在");
			}
			User u = newUser(name, p.get("password"));
			u.nickname = empty(p.get("nickname")) ? u.nickname : p.get("nickname");
			u.email = or(p.get("email"));
			u.gender = toInt(p.get("gender"));
			return status(1, "注册成功").put("id", u.uid);
		}
		case "userLogin": {
			User u = byName.get(p.get("username"));
			if (u == null) {
				return status(-1, "用户不存在");
			}
			if (!md5(u.password).equals(p.get("password"))) {
				return status(0, "密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			byToken.put(token, u);
			return account(u, status(1, "")).put("token", token).put("expired_time", now + TOKEN_TIME).put("time", now);
		}
		case "userLogout":
			byToken.remove(p.get("token"));
			return status(1, "");
		case "getUserInfo":
			return status(1, "").put("user", account(me, new JSONObject()));
		case "keepToken":
			return status(1, "").put("expired_time", now + TOKEN_TIME);
		case "showCoin":
			return status(1, "").put("coin", me.coin);
		case "updateUsername": {
			String name = p.get("new_user");
			if (!md5(me.password).equals(p.get("old_pass"))) {
				return status(0, "密码错误");
			}
			if (empty(name) || byName.containsKey(name)) {
				return status(0, "用户名不可用");
			}
			byName.remove(me.username);
			me.username = name;
			byName.put(name, me);
			return status(1, "修改成功");
		}
		case "updatePassword":
			if (!md5(me.password).equals(p.get("old_pass"))) {
				return status(0, "密码错误");
			}
			if (empty(p.get("new_pass"))) {
				return status(0, "新密码不能为空");
			}
			me.password = p.get("new_pass");
			return status(1, "修改成功");
		case "updateUserInfo":
			if (p.containsKey("nickname") && empty(p.get("nickname").trim())) {
				return status(0, "昵称不能为空");
			}
			me.nickname = p.containsKey("nickname") ? p.get("nickname") : me.nickname;
			me.email = p.containsKey("email") ? p.get("email") : me.email;
			me.gender = p.containsKey("gender") ? toInt(p.get("gender")) : me.gender;
			me.systemAvatar = p.containsKey("system_avatar") ? toInt(p.get("system_avatar")) : me.systemAvatar;
			me.city = p.containsKey("city") ? toInt(p.get("city")) : me.city;
			return account(me, status(1, ""));
		case "updateUser":
			me.nickname = empty(p.get("nickname")) ? me.nickname : p.get("nickname");
			me.phone = or(p.get("phone"));
			return ok(own(p));
		case "updateAvatar":
			if (multipart) {
				String name = "avatar_" + me.uid + "_" + System.currentTimeMillis() + ".png";
				images.add(name);
				me.avatar = "http://res.example/avatar/" + name;
				return status(1, "").put("avatar", me.avatar);
			}
			me.systemAvatar = toInt(p.get("system_avatar"));
			return status(1, "");

		// start-up parameters
		case "getAllParam": {
			JSONObject d = new JSONObject(data.getJSONObject("allParam").toString());
			JSONObject v = data.getJSONObject("checkVersion");
			boolean old = toInt(p.get("versionCode")) < v.getInt("versionCode");
			d.put("checkVersion", new JSONObject().put("download", old ? v.getString("download") : "")
					.put("is_update", old ? v.getInt("is_update") : 0));
			d.put("getLogInit", data.getJSONArray("logInit").toString());
			d.put("getMailList", me != null ? me.mails : data.getJSONArray("mails"));
			return ok(d);
		}
		case "getLogInit":
			return ok(data.getJSONArray("logInit"));
		case "getAppQuit":
			return data.getJSONObject("appQuit");

		// scores and ranks
		case "addScoreBear":
		case "addScoreBearNew": {
			String s = ep.equals("addScoreBear") ? des(p.get("score")) : p.get("score").trim();
			// uploadRankData sends the RankData JSON
			return ok(add("rank", me, s.startsWith("{") ? new JSONObject(s).getLong("score") : Long.parseLong(s)));
		}
		case "getRankBear":
			return ok(list("rank", me, 0, 10));
		case "getRate": {
			long score = toLong(p.get("score"));
			Map<Integer, Long> b = board("rank");
			int lower = 0;
			for (long v : b.values()) {
				if (v < score) {
					lower++;
				}
			}
			return ok(new JSONObject().put("score", score).put("rate", lower * 100 / b.size()));
		}
		case "addChenjiu":
			return ok(add("chenjiu", me, toLong(p.get("score"))));
		case "getChenjiu":
			return ok(list("chenjiu", me, 0, toInt(p.get("limit"))));

		// key/values, archive, game info: both key/value calls store the value
		case "updateKeyValue":
		case "setKeyValue":
			if (empty(p.get("key"))) {
				return status(0, "key不能为空");
			}
			me.kv.put(p.get("key"), or(p.get("value")));
			return ok(me.kv);
		case "gameArchive":
			me.archive = or(p.get("data"));
			return ok(own(p));
		case "getGameInfo": {
			User u = p.containsKey("uid") ? byUid.get(toInt(p.get("uid"))) : me;
			return u == null ? status(0, "用户不存在") : ok(info(u));
		}
		case "updateLevel":
			me.level = toInt(p.get("level"));
			return ok(info(me));
		case "updateVip":
			me.vip = toInt(p.get("vip"));
			return ok(info(me));

		// PvP and PvE
		case "addPvpScore":
			return ok(add("pvp", me, toLong(p.get("score"))).put("result", or(p.get("result"))));
		case "getPvpUserlist": {
			final long score = toLong(p.get("score"));
			final Map<Integer, Long> b = board("pvp");
			List<Integer> l = new ArrayList<Integer>(b.keySet());
			l.remove((Integer) me.uid);
			// the opponents closest to the score sent
			Collections.sort(l, new Comparator<Integer>() {
				@Override
				public int compare(Integer x, Integer y) {
					return Long.compare(Math.abs(b.get(x) - score), Math.abs(b.get(y) - score));
				}
			});
			JSONArray a = new JSONArray();
			for (int i = 0; i < Math.min(l.size(), toInt(p.get("count"))); i++) {
				a.put(entry("pvp", l.get(i)));
			}
			return ok(a);
		}
		case "getPvpUserdata": {
			User u = byUid.get(toInt(p.get("fuid")));
			return u == null ? status(0, "用户不存在") : ok(entry("pvp", u.uid).put("archive", u.archive));
		}
		case "getPvpRank":
			return ok(list("pvp", me, toInt(p.get("Offset")), toInt(p.get("Limit"))));
		case "gamePveInit":
			return ok(entry("pve", me.uid).put("times", me.pveTimes));
		case "addGamePve":
			me.pveTimes++;
			return ok(new JSONObject().put("times", me.pveTimes));
		case "addPveScore":
			return ok(add("pve", me, toLong(p.get("score"))));
		case "getPveRank":
			return ok(list("pve", me, toInt(p.get("Offset")), toInt(p.get("Limit"))));

		// goods, codes, check-in
		case "addGoods":
		case "addRechargeGoods":
			me.goods.put(ep.equals("addGoods") ? des(p.get("data")) : or(p.get("data")));
			return ok(new JSONObject().put("goods", me.goods));
		case "getPacksList": {
			JSONArray a = new JSONArray(data.getJSONArray("packs").toString());
			for (int i = 0; i < a.length(); i++) {
				a.getJSONObject(i).remove("code");
			}
			return ok(a);
		}
		case "getCdkeyGoods":
		case "getPacks": {
			String code = or(p.get("cdkey")).trim();
			if (code.isEmpty()) {
				return status(0, "兑换码不能为空");
			}
			JSONArray a = data.getJSONArray(ep.equals("getPacks") ? "packs" : "cdkeys");
			for (int i = 0; i < a.length(); i++) {
				if (a.getJSONObject(i).getString("code").equals(code) && usedCodes.add(code)) {
					return ok(a.getJSONObject(i));
				}
			}
			return status(0, "兑换码错误或已使用");
		}
		case "getAddCodeInfo": {
			JSONObject d = new JSONObject(data.getJSONObject("sign").toString());
			String code = or(p.get("code"));
			if (!code.isEmpty()) {
				if (!d.getJSONArray("codes").toString().contains("\"" + code + "\"") || !usedCodes.add(code)) {
					return status(0, "兑换码错误或已使用");
				}
				me.sign++;
			}
			d.remove("codes");
			return ok(d.put("count", me.sign));
		}
		case "getRealGoods":
			if (new JSONObject(or(p.get("data"))).optString("phone").isEmpty()) {
				return status(0, "请填写手机号");
			}
			return status(1, "提交成功");

		// mails and user messages
		case "getMailList":
			return ok(me.mails);
		case "getUserMsgList":
			return ok(me.msgs);
		case "addGameClickLog":
			// 101: a mail's button was pressed: read, and for a reward mail (type 2) claimed
			for (int i = 0; me != null && "101".equals(p.get("type")) && i < me.mails.length(); i++) {
				JSONObject m = me.mails.getJSONObject(i);
				if (m.getInt("id") == toInt(p.get("id"))) {
					m.put("isRead", 1).put("isReward", m.getInt("type") == 2 ? 1 : m.getInt("isReward"));
				}
			}
			return ok(own(p));
		case "isSendShiwu":
			// type 1: the prize arrives as a reward mail (the SDK then reloads the mail list)
			if ("1".equals(p.get("type"))) {
				me.mails.put(new JSONObject().put("id", nextMail++).put("type", 2).put("title", "实物奖励")
						.put("content", "实物奖励").put("value", or(p.get("data"))).put("isRead", 0).put("isReward", 0));
			}
			return ok(own(p));

		// every other call: its own params back
		default: {
			JSONObject d = own(p);
			if (ep.equals("addJingjiScore")) {
				d.put("data", des(p.get("data")));
			}
			return ok(d);
		}
		}
	}

	private static User newUser(String username, String password) throws JSONException {
		User u = new User();
		u.uid = nextUid++;
		u.username = username;
		u.password = password;
		u.nickname = "玩家" + u.uid;
		u.coin = data.getLong("newUserCoin");
		u.regTime = System.currentTimeMillis() / 1000;
		u.mails = new JSONArray(data.getJSONArray("mails").toString());
		u.msgs = new JSONArray(data.getJSONArray("userMsgs").toString());
		byUid.put(u.uid, u);
		byName.put(username, u);
		return u;
	}

	/** the account fields AccountNet reads, put into o */
	private static JSONObject account(User u, JSONObject o) throws JSONException {
		return o.put("id", u.uid).put("username", u.username).put("nickname", u.nickname)
				.put("coin", u.coin).put("system_avatar", u.systemAvatar).put("gender", u.gender).put("email", u.email)
				.put("avatar", u.avatar).put("city", u.city).put("regTime", u.regTime);
	}

	private static JSONObject info(User u) throws JSONException {
		return new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("level", u.level).put("vip", u.vip)
				.put("coin", u.coin).put("keyValues", u.kv).put("archive", u.archive);
	}

	private static Map<Integer, Long> board(String name) throws JSONException {
		Map<Integer, Long> b = boards.get(name);
		if (b == null) {
			b = new HashMap<Integer, Long>();
			JSONArray players = data.getJSONArray("players");
			for (int i = 0; i < players.length(); i++) {
				b.put(players.getJSONObject(i).getInt("uid"), players.getJSONObject(i).getLong("score"));
			}
			boards.put(name, b);
		}
		return b;
	}

	/** uids, best score first */
	private static List<Integer> sorted(String name) throws JSONException {
		final Map<Integer, Long> b = board(name);
		List<Integer> l = new ArrayList<Integer>(b.keySet());
		Collections.sort(l, new Comparator<Integer>() {
			@Override
			public int compare(Integer x, Integer y) {
				int c = Long.compare(b.get(y), b.get(x));
				return c != 0 ? c : x - y;
			}
		});
		return l;
	}

	/** {rank, uid, nickname, score}; rank 0 and score 0 when the user has no score yet */
	private static JSONObject entry(String name, int uid) throws JSONException {
		Long score = board(name).get(uid);
		return new JSONObject().put("rank", sorted(name).indexOf(uid) + 1).put("uid", uid)
				.put("nickname", byUid.get(uid).nickname).put("score", score == null ? 0 : score);
	}

	/** keeps the best score; the reply has the score sent, the best one and the rank */
	private static JSONObject add(String name, User u, long score) throws JSONException {
		Map<Integer, Long> b = board(name);
		if (!b.containsKey(u.uid) || score > b.get(u.uid)) {
			b.put(u.uid, score);
		}
		return entry(name, u.uid).put("best", b.get(u.uid)).put("score", score);
	}

	private static JSONObject list(String name, User u, int offset, int limit) throws JSONException {
		List<Integer> l = sorted(name);
		JSONArray a = new JSONArray();
		for (int i = Math.max(offset, 0); i < Math.min(l.size(), offset + limit); i++) {
			a.put(entry(name, l.get(i)));
		}
		return new JSONObject().put("myrank", entry(name, u.uid)).put("rank", a);
	}

	private static String page(String ep, Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(ep)
				.append("</title></head><body><h3>").append(ep.isEmpty() ? "chat" : ep).append("</h3><ul>");
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (BASIC.contains(e.getKey()) || PAGE_BASIC.contains(e.getKey())) {
				continue;
			}
			String v = e.getValue();
			try {
				// DES values come unencoded, so a '+' may have become a space
				v = des(v.replace(' ', '+'));
			} catch (Exception x) {
			}
			sb.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(v)).append("</li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	/** newyear/new_year_activity.xml from data.json's newyear.xml, and every image it names (NEWYEAR's or solid) */
	private static byte[] newYearZip() throws Exception {
		if (zip == null) {
			JSONObject ny = data.getJSONObject("newyear");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(bos);
			z.putNextEntry(new ZipEntry("newyear/new_year_activity.xml"));
			z.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml("newyear", ny.getJSONObject("xml")))
					.getBytes(StandardCharsets.UTF_8));
			Set<String> names = new LinkedHashSet<String>();
			Matcher m = IMAGE.matcher(ny.toString());
			while (m.find()) {
				names.add(m.group());
			}
			for (String name : names) {
				z.putNextEntry(new ZipEntry("newyear/" + name));
				// the page's buttons and tap targets: a word on a solid shape, kept beside this file
				File word = new File(NEWYEAR + name);
				z.write(word.exists() ? Files.readAllBytes(word.toPath()) : png(name));
			}
			z.close();
			zip = bos.toByteArray();
		}
		return zip;
	}

	/** an object's keys become elements; an array repeats its tag */
	private static String xml(String tag, Object v) throws JSONException {
		StringBuilder sb = new StringBuilder();
		if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				sb.append(xml(tag, ((JSONArray) v).get(i)));
			}
			return sb.toString();
		}
		sb.append('<').append(tag).append('>');
		if (v instanceof JSONObject) {
			for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext();) {
				String k = it.next();
				sb.append(xml(k, ((JSONObject) v).get(k)));
			}
		} else {
			sb.append(esc(String.valueOf(v)));
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	/** a small solid PNG, its colour taken from the name, dark enough for the white text drawn on it */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 96, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[160 * 96];
		Arrays.fill(px, 0x101010 | (name.hashCode() & 0x6f6f6f));
		img.setRGB(0, 0, 160, 96, px, 0, 160);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/** EncryptUtil's DES (ECB, PKCS5, Base64) undone */
	private static String des(String s) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
		return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private static JSONObject status(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static JSONObject ok(Object d) throws JSONException {
		return status(1, "").put("data", d);
	}

	/** the params beyond the basic ones */
	private static JSONObject own(Map<String, String> p) throws JSONException {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!BASIC.contains(e.getKey())) {
				o.put(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String or(String s) {
		return s == null ? "" : s;
	}

	private static int toInt(String s) {
		return (int) toLong(s);
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** name=value pairs; a value that is not properly encoded (page URLs) is kept as it came */
	private static void parseQuery(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** the fields of a multipart body; a file part's bytes are kept as ISO-8859-1 text */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find()) {
				String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? v
						: new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
