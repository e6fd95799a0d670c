/*
 * Tests drive SdkAPI the way the game does and check what results: the dialog on top, its
 * clickable views in layout order, the URL its WebView loaded, and the values read back with unity
 * and call. Each test edits the backend's start-up data through allParam when it needs to, then
 * calls start, which starts the game and cancels the update prompt, and calls settle after each
 * action before asserting. Buttons are addressed by index among the visible clickable views, so
 * the index meaning shifts when a dialog's layout gains or loses a control.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ActivityCenterDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ActivityDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.FullDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.wxsdk.api.WXApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Start-up ads, the activity ad by position, the activity center and the web pages.
 */
public class AdPageTest extends SdkTestBase {

	/**
	 * page() compares this with the loaded URL up to its '?', so it must not itself contain '?'.
	 */
	private static final String ACTIVITY = "http://activity.example:8100/activity/";

	// the start-up ads page through and close; the pay ad's detail hands its charge to the game
	@Test
	public void showInitAdPagesThroughTheAdsAndCloses() {
		start();
		// With the default ad list and totalPrice 0, two pages show: a notice, then the activity
		// ad.
		SdkAPI.showInitAdT("{\"totalPrice\":0}");
		settle();
		assertTrue(topDialog() instanceof GameAdNewDialog);
		assertEquals(string(Res.string.game_ad_notice), firstText());
		// close, picture, confirm: a notice has no detail button
		assertEquals(3, buttons().size());
		assertNotNull(((ImageView) buttons().get(1)).getDrawable());
		// On the notice, index 2 is confirm, which moves on to the next ad.
		click(2);
		assertEquals(string(Res.string.game_ad_activity), firstText());
		// The second page also has a detail button, so confirm is index 3, and on the last page it
		// closes the dialog.
		click(3);
		assertNull(topDialog());

		SdkAPI.showInitAd("{}");
		settle();
		click(2);
		// close, picture, detail, confirm
		click(2);
		// Detail hands the ad's charge to the game and closes the pages without a confirm.
		assertEquals("{\"chargeId\":3}", unity("discount"));
		assertNull(topDialog());
	}

	// getAdPage also opens the full-screen page when the start-up parameters set it
	@Test
	public void getAdPageOpensTheFullPageTheBackendAsksFor() {
		start();
		SdkAPI.getAdPage();
		settle();
		assertTrue(topDialog() instanceof FullDialog);
		// The full page's picture must have loaded before it is clicked.
		assertNotNull(((ImageView) find(topDialog().getWindow().getDecorView(), ImageView.class)).getDrawable());
		// Clicking the full page's only clickable view leads on to the start-up ads.
		click(0);
		assertTrue(topDialog() instanceof GameAdNewDialog);
	}

	// otherParam 0: only the ads, and their close button closes them
	@Test
	public void getAdPageWithoutTheFullPageFlagShowsOnlyTheAds() throws Exception {
		// Set before start so that the SDK reads it from the start-up data.
		allParam().put("otherParam", 0);
		start();
		SdkAPI.getAdPage();
		settle();
		assertTrue(topDialog() instanceof GameAdNewDialog);
		// Index 0 is the close control, and it closes all the ads at once.
		click(0);
		assertNull(topDialog());
	}

	// the game says it cannot sell the pay ad's charge: that ad is dropped, also from the cache
	@Test
	public void isShowAdFalseDropsThePayAd() {
		start();
		// At start the SDK asks the game whether it can sell the pay ad's charge; the message
		// carries the charge, the ad id 2 and the name of the SdkAPI call that answers it.
		assertEquals("{\"chargeId\":3}|2|isShowAd", unity("IsCanDoCharge"));
		// a non-numeric id is ignored
		SdkAPI.isShowAd("pay", false);
		SdkAPI.isShowAd("2", false);
		// The cached ad list in init_ad_file, key init_ad, must no longer hold ad 2.
		assertFalse(activity.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE).getString("init_ad", "")
				.contains("\"id\":2"));
		SdkAPI.showInitAdT("{}");
		settle();
		// Only the notice is left of the two pages.
		assertEquals(1, pages());
	}

	// the pay ad first: refused, it is dropped all the same
	@Test
	public void isShowAdFalseDropsAPayAdNotLast() throws Exception {
		JSONArray ads = allParam().getJSONArray("getAdList");
		// Swaps the first two ads so that the pay ad comes first; dropping it must not depend on
		// its position.
		allParam().put("getAdList", new JSONArray().put(ads.get(1)).put(ads.get(0)));
		start();
		SdkAPI.isShowAd("2", false);
		assertFalse(activity.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE).getString("init_ad", "")
				.contains("\"id\":2"));
	}

	// the start-up ads' filters: days since registration, and what the player has paid
	@Test
	public void startUpAdsFollowPayAndPayTime() throws Exception {
		// The expected counts pin down the filters. Pay 0 shows to everyone, -1 only to a player
		// who paid nothing, and 50 only once 50 is paid, while ad 5's payTime 3 keeps it out. So
		// totalPrice 0 gives ads 1 and 2, 40 gives ad 1, and 60 gives ads 1, 3 and 4.
		allParam().put("getAdList", new JSONArray().put(ad(1, 0, 0)).put(ad(2, -1, 0)).put(ad(3, 50, 0)).put(ad(4, 50, 0))
				.put(ad(5, 0, 3)));
		start();
		// Each case is a totalPrice followed by the number of pages expected.
		int[][] cases = { { 0, 2 }, { 40, 1 }, { 60, 3 } };
		for (int[] c : cases) {
			SdkAPI.showInitAdT("{\"totalPrice\":" + c[0] + "}");
			settle();
			assertEquals("totalPrice " + c[0], c[1], pages());
		}
	}

	// with no start-up ads at all, showInitAd shows the activity ad of position 0
	@Test
	public void noStartUpAdsShowsThePositionZeroAd() throws Exception {
		allParam().put("getAdList", new JSONArray());
		start();
		SdkAPI.showInitAdT("{}");
		settle();
		assertTrue(topDialog() instanceof ActivityDialog);
		click(0);
		// The position-0 ad's first control hands its reward to the game.
		assertEquals("a_1_20", unity("giveUserReward"));
	}

	// a position's ad hands its charge point to the game; once bought it is not offered again
	@Test
	public void showInitAdByPositionOpensThatPositionsAd() {
		start();
		// Position 7 has no ad, so nothing opens.
		SdkAPI.showInitAdByPositionT(7);
		settle();
		assertNull(topDialog());
		SdkAPI.showInitAdByPositionT(1);
		settle();
		assertTrue(topDialog() instanceof ActivityDialog);
		click(0);
		assertEquals("{\"chargeId\":5}", unity("discount"));
		assertNull(topDialog());
		// Reporting the charge as bought hides this position's ad from then on.
		SdkAPI.refreshActivityData("{\"chargeId\":5}");
		SdkAPI.showInitAdByPositionT(1);
		settle();
		assertNull(topDialog());
	}

	// a daily reward goes to the game and is not offered again the same day
	@Test
	public void dailyRewardIsTakenOncePerDay() {
		start();
		SdkAPI.showInitAdByPositionT(0);
		settle();
		click(0);
		assertEquals("a_1_20", unity("giveUserReward"));
		// A second request on the same day finds the reward already taken.
		SdkAPI.showInitAdByPositionT(0);
		settle();
		assertNull(topDialog());
	}

	// an ad closed twice is not shown a third time
	@Test
	public void activityAdShowsAtMostTwice() {
		start();
		for (int i = 0; i < 2; i++) {
			SdkAPI.showInitAdByPositionT(1);
			settle();
			assertTrue(topDialog() instanceof ActivityDialog);
			// Index 1 is the ad's close control, and each close counts toward the limit.
			click(1);
		}
		SdkAPI.showInitAdByPositionT(1);
		settle();
		assertNull(topDialog());
	}

	// the list of centres; a page centre opens its page with the player's data or the game's list
	@Test
	public void activityCenterOpensACentresPage() {
		start();
		// The score set here goes into the page's encrypted data, together with zero dayCharge,
		// totalPrice and level.
		SdkAPI.setPlayerScore(12);
		assertTrue(SdkAPI.getActivityPage());
		settle();
		assertTrue(topDialog() instanceof ActivityCenterDialog);
		// The first centre is a page centre with id 101.
		click(0);
		Map<String, String> p = page(ACTIVITY);
		assertEquals("101", p.get("id"));
		assertEquals(EncryptUtil.encrypt("{\"score\":12,\"dayCharge\":0,\"totalPrice\":0,\"level\":0}"), p.get("data"));
		// closeCurrentDialog closes only the page; the centre list under it is dismissed by hand.
		SdkAPI.closeCurrentDialog();
		settle();
		topDialog().dismiss();

		// Given game data replaces the player's own data in the page's data parameter.
		assertTrue(SdkAPI.showActivityPageT("{\"score\":5}"));
		settle();
		click(0);
		assertEquals(EncryptUtil.encrypt("{\"score\":5}"), page(ACTIVITY).get("data"));
	}

	// a share centre goes to the share SDK with its text, page and reward
	@Test
	public void activityCenterSharesThroughWx() {
		start();
		SdkAPI.getActivityPage();
		settle();
		click(1);
		assertEquals(1, WXApi.requests.size());
		// Each request is recorded as an argument array, and the test checks fixed indexes: the
		// reward amount, the share text, the page link and the reward code.
		Object[] r = WXApi.requests.get(0);
		assertEquals(false, r[1]);
		assertEquals(10, r[2]);
		assertEquals("分享给好友领金币", r[4]);
		assertTrue((String) r[5], ((String) r[5]).startsWith(ACTIVITY + "?id=share&"));
		assertTrue((String) r[5], ((String) r[5]).contains("uid=" + SdkAPI.getUid()));
		// The link ends with the share type and the centre id 102.
		assertTrue((String) r[5], ((String) r[5]).endsWith("&share_type=2&id=102"));
		assertEquals("a_2_100", r[6]);
	}

	// a single page centre opens its page without the list
	@Test
	public void oneCentreOpensItsPageDirectly() throws Exception {
		JSONArray centres = allParam().getJSONArray("getActData");
		// Keeps only the first, page-type centre.
		allParam().put("getActData", new JSONArray().put(centres.get(0)));
		start();
		assertTrue(SdkAPI.showActivityPageT("{}"));
		settle();
		assertEquals("101", page(ACTIVITY).get("id"));
	}

	// no centres: nothing opens and the game hears false
	@Test
	public void activityCenterWithoutCentres() throws Exception {
		allParam().put("getActData", new JSONArray());
		start();
		assertFalse(SdkAPI.getActivityPage());
		assertFalse(SdkAPI.showActivityPageT("{}"));
		settle();
		assertNull(topDialog());
	}

	// each page opens on its URL with its parameters and the player's token; closeCurrentDialog closes it
	@Test
	public void webPagesOpenOnTheirUrlsAndCloseCurrentDialogClosesThem() {
		start();
		SdkAPI.setPlayerScore(12);
		String list = "[1,2]";
		// Each row holds the call, the URL expected before '?', then name=value pairs that must
		// appear in the query; every page must also carry the current token.
		Object[][] rows = {
				{ new Runnable() { public void run() { SdkAPI.activityPage(list, "7"); } }, ACTIVITY, "id=7",
						"data=" + EncryptUtil.encrypt(list), "uid=" + SdkAPI.getUid() },
				{ new Runnable() { public void run() { SdkAPI.showWebPage("8"); } }, ACTIVITY, "id=8",
						"data=" + EncryptUtil.encrypt("{\"score\":12,\"dayCharge\":0,\"totalPrice\":0,\"level\":0}") },
				{ new Runnable() { public void run() { SdkAPI.showBearActivityPage(); } }, URLConfig.URL_BEAR_ACTIVITY_PAGE },
				{ new Runnable() { public void run() { SdkAPI.showBearRecharge(list); } }, URLConfig.URL_BEAR_RECHARGE_PAGE,
						"list=" + list },
				{ new Runnable() { public void run() { SdkAPI.showMyDaiJinJuan(list); } }, URLConfig.URL_BEAR_MY_DJJ,
						"list=" + list, "isScore=2" },
				{ new Runnable() { public void run() { SdkAPI.showBearAction("3", list); } }, URLConfig.URL_BEAR_ACTION,
						"list=" + EncryptUtil.encrypt(list), "isScore=2", "typeId=3" },
				{ new Runnable() { public void run() { SdkAPI.showKefu(); } }, URLConfig.URL_BEAR_KEFU },
				{ new Runnable() { public void run() { SdkAPI.openCenter("k1", list); } }, URLConfig.CENTER_ROOT,
						"isScore=2", "key=k1", "data=" + EncryptUtil.encrypt(list) },
				{ new Runnable() { public void run() { SdkAPI.oldRank(list, "99"); } }, URLConfig.URL_BEAR_OLD_RANK,
						"isScore=2", "list=" + EncryptUtil.encrypt(list), "Scroe=" + EncryptUtil.encrypt("99") },
				{ new Runnable() { public void run() { SdkAPI.openDialogUrl(ACTIVITY + "?id=x"); } }, ACTIVITY, "id=x" } };
		for (Object[] row : rows) {
			((Runnable) row[0]).run();
			settle();
			Map<String, String> p = page((String) row[1]);
			assertEquals(row[1] + " token", SdkAPI.getToken(), p.get("token"));
			for (int i = 2; i < row.length; i++) {
				String kv = (String) row[i];
				// Splits at the first '=' only, so that expected values may contain '='
				// themselves.
				assertEquals(row[1] + " " + kv, kv.substring(kv.indexOf('=') + 1), p.get(kv.substring(0, kv.indexOf('='))));
			}
			SdkAPI.closeCurrentDialog();
			settle();
			// Each page must be closed before the next row, so that topDialog then finds the new
			// page.
			assertNull(row[1] + " still open", topDialog());
		}
	}

	// the pages' frame (draw_browser_bg, over the page) is a solid border with a see-through middle
	@Test
	public void pageFrameLeavesThePageVisible() throws Exception {
		BufferedImage frame = ImageIO.read(getClass().getClassLoader().getResource(Res.drawable.draw_browser_bg));
		int w = frame.getWidth(), h = frame.getHeight();
		// getRGB keeps alpha in the top byte, so >>> 24 gives 0 for transparent and 0xff for
		// opaque. The centre must be transparent, while the middle of the left edge and the bottom
		// must be opaque.
		assertEquals(0, frame.getRGB(w / 2, h / 2) >>> 24);
		assertEquals(0xff, frame.getRGB(0, h / 2) >>> 24);
		assertEquals(0xff, frame.getRGB(w / 2, h - 1) >>> 24);
	}

	// a link to another site opens in the browser, not in the page where its scripts reach jsi
	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		start();
		SdkAPI.showKefu();
		settle();
		WebView web = web();
		String shown = shadowOf(web).getLastLoadedUrl();
		// Returning true keeps the link out of the WebView: the loaded URL must stay as it was,
		// and an activity is started for the link instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
		assertEquals(shown, shadowOf(web).getLastLoadedUrl());
		assertEquals("http://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
		// A URL on the page's own site is loaded in the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLConfig.URL_BEAR_MY_DJJ);
		assertEquals(URLConfig.URL_BEAR_MY_DJJ, shadowOf(web).getLastLoadedUrl());
	}

	// a failed page reloads as it was, with the account's token on the page's own host only;
	// a failed page with a flag and no data shows the award page
	@Test
	public void failedPageReloadsWithTheTokenOnItsOwnHostOnly() throws Exception {
		start();
		SdkAPI.showKefu();
		settle();
		WebView web = web();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// as the WebView does
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		String other = "http://www.example.com/p?token=abc";
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. A failed URL on another host reloads unchanged,
		// keeping its own token.
		client.onReceivedError(web, -2, "", other);
		jsi("reload");
		assertEquals(other, shadowOf(web).getLastLoadedUrl());
		client.onReceivedError(web, -2, "", URLConfig.URL_BEAR_KEFU + "?data=QQ==&token=old");
		jsi("reload");
		// On the page's own host the old token is replaced by the current one, and the other
		// parameters stay as they were.
		assertEquals(URLConfig.URL_BEAR_KEFU + "?data=QQ==&token=" + SdkAPI.getToken(), shadowOf(web).getLastLoadedUrl());
		client.onReceivedError(web, -2, "", URLConfig.URL_BEAR_KEFU + "?flag=1");
		// flag=1 with no data parameter goes straight to the award page, with no reload call
		// needed.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("award/shiwu.html?"));
	}

	// a page opens also where the app may not read the subscriber id (Android 10 on)
	@Test
	public void pageOpensWhereTheSubscriberIdIsClosed() {
		start();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		SdkAPI.showKefu();
		settle();
		// Without the permission, opName is NOSIM and the page still opens.
		assertEquals("NOSIM", page(URLConfig.URL_BEAR_KEFU).get("opName"));
	}

	// a page's calls through jsi reach the game and the backend
	@Test
	public void pageCallsThroughJsiReachTheGame() throws Exception {
		start();
		SdkAPI.showKefu();
		settle();
		jsi("startNormalLevel", "3");
		// The call reaches the game under the capitalised name with its argument unchanged.
		assertEquals("3", unity("StartNormalLevel"));
		jsi("AddDidmond", "50");
		assertEquals("50", unity("AddDidmond"));
		jsi("startPromotActivity", "p1");
		assertEquals("p1", unity("StartPromotActivity"));
		File png = new File(activity.getCacheDir(), "avatar.png");
		FileOutputStream out = new FileOutputStream(png);
		// Only the first four bytes of the PNG signature are written; the check is that
		// updateAvatar reaches the backend, not what the image looks like.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		jsi("updateAvatar", png.getPath());
		assertNotNull(call("updateAvatar"));
	}

	private WebView web() {
		return (WebView) find(topDialog().getWindow().getDecorView(), WebView.class);
	}

	/** Calls jsi.name(args) on the top page as its script would: public methods marked for scripts only. */
	private void jsi(String name, Object... args) throws Exception {
		// Only methods marked @JavascriptInterface count, since nothing else is reachable from the
		// page's scripts. The first method matching the name is invoked, so overloads are not told
		// apart.
		Object jsi = shadowOf(web()).getJavascriptInterface("jsi");
		for (Method m : jsi.getClass().getMethods()) {
			if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.invoke(jsi, args);
				settle();
				return;
			}
		}
		fail("no jsi." + name + " for scripts");
	}

	/** Starts the game and answers the update prompt with cancel. */
	private void start() {
		startGame();
		// The update prompt is answered first so that it does not stay on top of the dialogs under
		// test.
		tap(string(Res.string.lab_cancel));
		assertNull(topDialog());
	}

	private String string(String key) {
		return Res.getString(activity, key);
	}

	/** The start-up parameters the backend stand-in sends, changed for one test (reset before each). */
	private static JSONObject allParam() throws Exception {
		JSONObject data = ReflectionHelpers.getStaticField(Backend.class, "data");
		return data.getJSONObject("allParam");
	}

	private static JSONObject ad(int id, int pay, int payTime) throws Exception {
		// Type and image are fixed; only id, pay and payTime vary between ads.
		return new JSONObject().put("id", id).put("type", 1).put("image", "http://res.example/ad/ad_notice_1.png")
				.put("pay", pay).put("payTime", payTime).put("validate", "");
	}

	/** The start-up ad pages, counted by pressing confirm (the last button) until the dialog closes. */
	private int pages() {
		int n = 0;
		// The limit of 10 stops a dialog that never closes from looping forever; the assertNull
		// below then fails instead.
		while (topDialog() instanceof GameAdNewDialog && n < 10) {
			n++;
			click(buttons().size() - 1);
		}
		assertNull(topDialog());
		return n;
	}

	/** The shown views with a click listener on the top dialog, in layout order. */
	private List<View> buttons() {
		List<View> out = new ArrayList<View>();
		collect(topDialog().getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<View> out) {
		// Hidden views and everything under them are skipped, so indexes count only what the
		// player sees, in depth-first order.
		if (!v.isShown()) {
			return;
		}
		if (v.hasOnClickListeners()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private void click(int button) {
		buttons().get(button).performClick();
		settle();
	}

	private String firstText() {
		return ((TextView) find(topDialog().getWindow().getDecorView(), TextView.class)).getText().toString();
	}

	private static View find(View v, Class<?> type) {
		// Searches depth-first and returns the first match, or null when nothing matches.
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The query of the page open on top, checked to be a NewBrowserDialog on the given URL. */
	private Map<String, String> page(String base) {
		assertTrue(String.valueOf(topDialog()), topDialog() instanceof NewBrowserDialog);
		String url = shadowOf((WebView) find(topDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		// The loaded URL must have a query, because without '?' the substring call throws.
		assertEquals(url, base, url.substring(0, url.indexOf('?')));
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
			// Pieces with no name before '=' are skipped, and a repeated name keeps its last
			// value.
			if (kv.indexOf('=') > 0) {
				p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
		}
		return p;
	}
}
