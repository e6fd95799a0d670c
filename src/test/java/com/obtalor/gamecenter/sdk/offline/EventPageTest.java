/*
 * Exercises the SDK's check-in, lottery, money tree and New-Year pages. Each is opened through
 * SdkAPI on a started game, and the dialog's views are worked through their field names by
 * reflection. The tests then check what the backend received (call), what reached the game through
 * Unity (unity), the last toast and which dialog is on top. Helpers at the end do the common work:
 * start closes the start-up dialogs, run advances the main looper in 16 ms frames for animations,
 * click and exchange act on named views and then settle, and text, shows, textView and all read a
 * dialog's view tree. Other tests call the biz singletons directly to pin down the rules behind
 * the pages: draw tables, day counts and charge offers.
 */
package com.obtalor.gamecenter.sdk.offline;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LotteryBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MoneyTreeBiz;
import com.obtalor.gamecenter.sdk.offline.biz.NewYearBiz;
import com.obtalor.gamecenter.sdk.offline.biz.SignBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.DownloadDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ExchangeDetailDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.LotteryAwardDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.LotteryDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.LotteryRuleDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MoneyTreeResultDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.SignDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.SignInfoDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.WheelView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/** Check-in, lottery, money tree and the New-Year event, and the rules they rest on. */
public class EventPageTest extends SdkTestBase {

	// check-in

	@Test
	public void signPageExchangesCodesAndTakesAwardInfo() throws Exception {
		start();
		SdkAPI.getSignPage();
		settle();
		Dialog sign = topDialog();
		assertTrue(sign instanceof SignDialog);
		// A fresh game starts at zero of seven days.
		assertEquals("0/7", text(sign, "tvProgress"));
		assertTrue(shows("价值5元"));
		// a 7-character code is a check-in code: the backend counts it and the page shows the count
		exchange(sign, "QD10001");
		// call finds the backend's record for an endpoint; its params hold the form fields that
		// were sent.
		assertEquals("QD10001", call("getAddCodeInfo").params.get("code"));
		assertEquals("1/7", text(sign, "tvProgress"));
		assertEquals("奖励已发放，请查收", lastToast());
		// any other length is a CD key, whose reply goes to the game as it came
		exchange(sign, "GC2024VIP");
		assertEquals("GC2024VIP", call("getCdkeyGoods").params.get("cdkey"));
		assertEquals(call("getCdkeyGoods").reply, unity("giveUserReward"));
		// The reply passed on carries the reward item a_1_100.
		assertTrue(unity("giveUserReward").contains("a_1_100"));
		// all seven days signed: the award form opens and checks the phone number
		for (int i = 2; i <= 7; i++) {
			// Codes ending in 2 to 7 take the count from 1/7 to 7/7.
			exchange(sign, "QD1000" + i);
		}
		assertEquals("7/7", text(sign, "tvProgress"));
		click(sign, "awardBtn");
		Dialog info = topDialog();
		assertTrue(info instanceof SignInfoDialog);
		((EditText) field(info, "etName")).setText("熊大");
		((EditText) field(info, "etTel")).setText("1381234");
		tap("确认提交");
		// A seven-digit number is refused before any request is made, so getRealGoods is never
		// called.
		assertEquals("手机号码格式不对", lastToast());
		assertNull(call("getRealGoods"));
		((EditText) field(info, "etTel")).setText("13812345678");
		tap("确认提交");
		assertEquals("信息提交成功", lastToast());
		// The form goes as one JSON string in the data parameter.
		JSONObject data = new JSONObject(call("getRealGoods").params.get("data"));
		assertEquals("13812345678", data.getString("phone"));
		assertEquals("熊大", data.getString("username"));
		// After a successful submit the info dialog closes and the sign page is on top again.
		assertSame(sign, topDialog());
		// submitted once per activity version
		click(sign, "awardBtn");
		assertEquals("已经提交过信息，等待客服联系", lastToast());
		assertSame(sign, topDialog());
		// a later version asks again
		assertFalse(SignBiz.getInstance(activity).isRecordUserInfo(2));
	}

	@Test
	public void signPageRefusesWrongCodesAndAnEarlyAward() throws Exception {
		start();
		SdkAPI.getSignPage();
		settle();
		Dialog sign = topDialog();
		// A seven-character code the backend rejects leaves the count where it was.
		exchange(sign, "QD99999");
		assertEquals("兑换码错误或已经使用", lastToast());
		assertEquals("0/7", text(sign, "tvProgress"));
		// A rejected CD key only shows a toast; nothing is sent to the game.
		exchange(sign, "GC2024XXX");
		assertEquals("请输入正确兑换码", lastToast());
		assertNull(unity("giveUserReward"));
		// The award needs all seven days, so the sign page stays on top.
		click(sign, "awardBtn");
		assertEquals("还没有完成所有签到任务", lastToast());
		assertSame(sign, topDialog());
	}

	// lottery

	@Test
	public void lotteryDrawStopsOnThePrizeAndGrantsIt() throws Exception {
		start();
		SdkAPI.showLotteryPage(1000, 100);
		settle();
		Dialog lottery = topDialog();
		assertTrue(lottery instanceof LotteryDialog);
		// With 1000 and 100 the page shows 20 draws left today and a price of 100 in coins.
		assertEquals("剩余：20次", text(lottery, "tvTimes"));
		assertEquals("消耗金币 x 100", text(lottery, "tvPrice"));
		click(lottery, "startBtn");
		// Starting a draw asks the game to take items, given as 2_100.
		assertEquals("2_100", unity("reduceUserItems"));
		// the reels turn 3.5, 4.5 and 5.5 s; the prize shows 0.5 s later. The award table's first
		// draw is three diamonds (the first item), worth 50.
		run(6200);
		for (String reel : new String[] { "view_1", "view_2", "view_3" }) {
			assertEquals(0, ((WheelView) field(lottery, reel)).getCurrentItem());
		}
		assertTrue(topDialog() instanceof LotteryAwardDialog);
		assertTrue(shows("钻石 x 50"));
		tap("领取");
		// Collecting sends the prize to the game as a status and a list of id_amount; 1_50 matches
		// the 50 shown.
		assertEquals("{\"status\":1,\"data\":[\"1_50\"]}", unity("giveUserReward"));
		assertSame(lottery, topDialog());
		// One draw used: today's count falls to 19 and the lifetime total becomes 1.
		assertEquals("剩余：19次", text(lottery, "tvTimes"));
		assertEquals(1, LotteryBiz.getInstance(activity).getLottertyTimes());
		click(lottery, "ruleBtn");
		assertTrue(topDialog() instanceof LotteryRuleDialog);
		assertTrue(shows("抽奖规则"));
	}

	@Test
	public void lotteryAsksForAChargeWhenShortAndStopsAtTheDailyLimit() throws Exception {
		start();
		SdkAPI.showLotteryPage(50, 0);
		settle();
		click(topDialog(), "startBtn");
		// With these arguments the draw does not go ahead: the game is asked for charge point 201,
		// nothing is taken and the dialog closes.
		assertEquals("{\"chargeId\":201}", unity("discountForLottery"));
		assertNull(unity("reduceUserItems"));
		assertNull(topDialog());
		LotteryBiz biz = LotteryBiz.getInstance(activity);
		// Twenty draws recorded for today reach the daily limit, which was also the starting
		// count.
		for (int i = 0; i < 20; i++) {
			biz.setTodayTimes(activity, biz.getTodayTimes(activity) + 1);
		}
		SdkAPI.showLotteryPage(1000, 100);
		settle();
		assertEquals("剩余：0次", text(topDialog(), "tvTimes"));
		click(topDialog(), "startBtn");
		assertEquals("今天抽奖次数已用完！", lastToast());
		assertNull(unity("reduceUserItems"));
	}

	/** Where the reels stop (each turns -offset items from the first) is a prize of the award table. */
	@Test
	public void everyLotteryDrawStopsOnAPrizeOfTheAwardTable() {
		Context app = RuntimeEnvironment.getApplication();
		LotteryBiz biz = LotteryBiz.getInstance(app);
		ArrayList<LotteryItem> items = biz.util.getItemList();
		// draws 1-4 follow the table's numbers; later ones its percents (three of a kind: type 6)
		String[] fixed = { "钻石 x 50", "金币 x 100", "钻石 x 5,金币 x 500", "金币 x 100" };
		// Draws 1 to 6 are checked in turn, with the lifetime total raised after each.
		for (int draw = 1; draw <= 6; draw++) {
			Set<String> prizes = new HashSet<String>();
			// 300 samples per draw make it very likely that every outcome of a random draw shows
			// up.
			for (int k = 0; k < 300; k++) {
				int[] offsets = biz.getRandomData();
				int[] ids = new int[3];
				for (int i = 0; i < 3; i++) {
					// A reel turned by offset o stops on item (-o mod n); floorMod keeps this in
					// 0..n-1, e.g. offset 2 with 9 items gives item 7.
					ids[i] = items.get(Math.floorMod(-offsets[i], items.size())).getId();
				}
				StringBuilder prize = new StringBuilder();
				for (LotteryItem item : biz.checkLottery(ids)) {
					prize.append(prize.length() > 0 ? "," : "").append(item.getName()).append(" x ").append(item.getAmount());
				}
				// Counts equal pairs: 3 when all three reels match, 1 when exactly two match, 0
				// when all differ; 2 is impossible.
				int same = (ids[0] == ids[1] ? 1 : 0) + (ids[1] == ids[2] ? 1 : 0) + (ids[0] == ids[2] ? 1 : 0);
				// Three alike give the 50 on draw 1 and a single prop later, a pair gives the
				// two-part prize, and no match gives 100.
				String expected = same == 3 ? (draw == 1 ? "钻石 x 50" : "道具 x 1") : same == 1 ? "钻石 x 5,金币 x 500" : "金币 x 100";
				assertEquals("draw " + draw, expected, prize.toString());
				prizes.add(prize.toString());
			}
			// Each table-driven draw must give one prize only; a later draw must give all three
			// kinds across its samples.
			if (draw <= 4) {
				assertEquals("draw " + draw, 1, prizes.size());
				assertEquals("draw " + draw, fixed[draw - 1], prizes.iterator().next());
			} else {
				assertEquals("draw " + draw, 3, prizes.size());
			}
			// Raises the lifetime total, which picks the next row of the table.
			biz.addLotteryTimes();
		}
	}

	@Test
	public void lotteryDayCountRestartsOnANewDayWhileTheTotalGoesOn() {
		Context app = RuntimeEnvironment.getApplication();
		LotteryBiz biz = LotteryBiz.getInstance(app);
		// addLotteryTimes raises the lifetime total; setTodayTimes raises today's count.
		for (int i = 0; i < 20; i++) {
			biz.addLotteryTimes();
			biz.setTodayTimes(app, biz.getTodayTimes(app) + 1);
		}
		assertEquals(20, biz.getTodayTimes(app));
		// the next day the stored date is yesterday's
		app.getSharedPreferences("lottery_times_file", Context.MODE_PRIVATE).edit()
				.putString("lottery_times_time_key", "2000-01-01").commit();
		// A stored date other than today reads as zero draws.
		assertEquals(0, biz.getTodayTimes(app));
		biz.setTodayTimes(app, biz.getTodayTimes(app) + 1);
		assertEquals(1, biz.getTodayTimes(app));
		// the total picks the draw's row of the award table and is never reset
		assertEquals(20, biz.getLottertyTimes());
	}

	// money tree

	@Test
	public void moneyTreeShakeGrantsThePrizeShown() throws Exception {
		start();
		SdkAPI.showMoneyTreePage(false);
		settle();
		Dialog tree = topDialog();
		assertTrue(tree instanceof MoneyTreeDialog);
		assertTrue(shows("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼"));
		// A fresh day shows all five shakes left.
		assertEquals("次数  5/5", text(tree, "tvTimes"));
		click(tree, "ivTree");
		// the tree sways 13 x 100 ms, then the prize shows
		run(1500);
		Dialog result = topDialog();
		assertTrue(result instanceof MoneyTreeResultDialog);
		// tvProp reads as the name, " x ", then the amount.
		String[] shown = text(result, "tvProp").split(" x ");
		click(result, "ivBtn");
		// {"status":"1","data":"1_<item id>_<amount>"}, item ids in the config's order
		String[] data = new JSONObject(unity("giveUserReward")).getString("data").split("_");
		// The names are two characters each, so indexOf / 2 + 1 gives the item id; e.g. the second
		// name sits at index 2 and gives id 2.
		assertEquals("钻石金币角色坐骑宠物道具".indexOf(shown[0]) / 2 + 1, Integer.parseInt(data[1]));
		assertEquals(shown[1], data[2]);
		assertSame(tree, topDialog());
		// One shake used, so four are left.
		assertEquals("次数  4/5", text(tree, "tvTimes"));
		tree.dismiss();
		settle();
		// the charge variant tells of discounts too; the day's shakes are shared and end at 5
		for (int i = 0; i < 4; i++) {
			// Four more shakes bring the day to five, all used, and the charge variant shows the
			// same count.
			MoneyTreeBiz.getInstance(activity).addMoneyTreeTimes();
		}
		SdkAPI.showMoneyTreePage(true);
		settle();
		tree = topDialog();
		assertTrue(shows("玩家每日有五次免费摇奖机会，点击摇钱树可领取如下豪华大礼或超值折扣哦~"));
		assertEquals("次数  0/5", text(tree, "tvTimes"));
		click(tree, "ivTree");
		assertEquals("今天摇奖机会已经用完，请明天再来", lastToast());
		assertSame(tree, topDialog());
	}

	/** A downloaded config whose first shake offers no charge point: the default prize shows what it grants */
	@Test
	public void moneyTreeDefaultPrizeShowsWhatItGrants() throws Exception {
		start();
		// The changed config is written under external storage at the path a downloaded config
		// uses.
		File config = new File(Environment.getExternalStorageDirectory(), Constants.PATH_CONFIG + "tree_config.xml");
		config.getParentFile().mkdirs();
		String bundled = new String(activity.getAssets().open("tree/tree_config.xml").readAllBytes(), "UTF-8");
		// It matches the bundled asset except that every number_percent of 0 becomes 100.
		Files.write(config.toPath(), bundled.replace("<number_percent>0<", "<number_percent>100<").getBytes("UTF-8"));
		// showResult returns a kind, the label shown and the reply for the game; the amount in the
		// reply's data must match the label.
		String[] prize = MoneyTreeBiz.getInstance(activity).showResult(true);
		assertEquals("金币 x " + new JSONObject(prize[2]).getString("data").split("_")[2], prize[1]);
	}

	@Test
	public void moneyTreeOffersOnlyChargePointsNotYetBought() throws Exception {
		start();
		SdkAPI.setMoneyTreeChargePoint("101");
		settle();
		Backend.Call log = call("addGameClickLog");
		// The click log carries id 4, type 108 and the bought charge point as its param.
		assertEquals("4/108/101", log.params.get("id") + "/" + log.params.get("type") + "/" + log.params.get("param"));
		// the third shake of the day offers 101 or 102 when it offers a charge
		MoneyTreeBiz biz = MoneyTreeBiz.getInstance(activity);
		biz.addMoneyTreeTimes();
		// Two shakes used, so the next is the third of the day.
		biz.addMoneyTreeTimes();
		Set<String> offers = new HashSet<String>();
		for (int i = 0; i < 200; i++) {
			// When this call offers a charge, element 2 is its JSON; the call with false must
			// always give an award.
			String[] charge = biz.showResult(true);
			if ("charge".equals(charge[0])) {
				offers.add(charge[2]);
			}
			assertEquals("award", biz.showResult(false)[0]);
		}
		// Over 200 tries only 102 is ever offered, since 101 was recorded as bought.
		assertEquals("[{\"chargeId\":102}]", offers.toString());
	}

	// New-Year event

	@Test
	public void newYearPageDownloadsItsPackThenSignsInScratchesAndExchanges() throws Exception {
		start();
		SdkAPI.showNewYearPage(10, 1, 3, "2024-02-10", true);
		settle();
		Dialog download = topDialog();
		assertTrue(download instanceof DownloadDialog);
		click(download, "ivBtn");
		// The pack is fetched from the backend at this path.
		assertEquals("/1151/newyear.zip", call("newyear.zip").path);
		// kept in the app's own folder, not on shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), Constants.PATH_CONFIG + "newyear").exists());
		// the pack is in: its gift, 8 red envelopes, then the page
		click(download, "ivBtn");
		assertEquals("{\"status\":1,\"data\":[\"14_8\"]}", unity("giveUserReward"));
		Dialog page = topDialog();
		assertTrue(page instanceof NewYearDialog);
		// The 10 passed in plus the 8 granted make 18.
		assertEquals("红包：18", text(page, "tvAmount"));
		// sign-in: day 1's award from the pack's config, once a day
		click(page, "ivBox");
		// Day 1's award from the pack goes to the game.
		assertEquals("a_1_10", unity("giveUserReward"));
		assertEquals("已签到1天", text(page, "tvDays"));
		click(page, "ivBox");
		assertEquals("今天已经签到过了", lastToast());
		// the scratch card's cover comes off for good
		List<FrameLayout> frames = all(page.getWindow().getDecorView(), FrameLayout.class);
		// all lists the views parent first in tree order; the last FrameLayout is the scratch
		// card, and its second child is the cover.
		View cover = frames.get(frames.size() - 1).getChildAt(1);
		cover.performClick();
		assertEquals(View.GONE, cover.getVisibility());
		assertTrue(NewYearBiz.getInstance().isGuaFu());
		// an exchange asks the game, whose answer grants the prop and takes the red envelopes
		((ViewGroup) textView(page, " x 5").getParent()).getChildAt(2).performClick();
		String ask = unity("checkExchange");
		assertEquals("{\"index\":0,\"consume\":\"5\",\"award\":\"a_1_50\"}", ask);
		// The game's yes grants a_1_50 and takes 5 red envelopes: 18 - 5 = 13.
		SdkAPI.checkExchange(ask, true);
		settle();
		assertEquals("a_1_50", unity("giveUserReward"));
		assertEquals("红包：13", text(page, "tvAmount"));
		// A no opens the exchange detail dialog instead.
		SdkAPI.checkExchange(ask, false);
		settle();
		assertTrue(topDialog() instanceof ExchangeDetailDialog);
		topDialog().dismiss();
		page.dismiss();
		settle();
		// the same version again: straight to the page
		SdkAPI.showNewYearPage(13, 1, 3, "2024-02-11", true);
		settle();
		assertTrue(topDialog() instanceof NewYearDialog);
		assertEquals("已签到1天", text(topDialog(), "tvDays"));
	}

	/** A download the network cut off can be tried again from the same page */
	@Test
	public void newYearDownloadCanBeRetriedAfterANetworkError() throws Exception {
		start();
		SdkAPI.showNewYearPage(10, 1, 3, "2024-02-10", true);
		settle();
		Dialog download = topDialog();
		// Binding and then closing a loopback socket yields a port nothing listens on; pointing
		// http.proxyPort at it makes the download fail to connect.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			click(download, "ivBtn");
		} finally {
			// Runs even if the click throws, so the retry reaches the backend again.
			Backend.start();
		}
		assertEquals("下载失败，请检查网络", lastToast());
		// The retry downloads the pack; the next tap opens the page.
		click(download, "ivBtn");
		assertNotNull(call("newyear.zip"));
		click(download, "ivBtn");
		assertTrue(topDialog() instanceof NewYearDialog);
	}

	/** Each button and tap target of the pack carries a word on its shape; a control's states differ in colour */
	@Test
	public void newYearButtonsCarryAWord() throws Exception {
		start();
		SdkAPI.showNewYearPage(10, 1, 3, "2024-02-10", true);
		settle();
		click(topDialog(), "ivBtn");
		// getFilePath is private, so it is called by reflection; the pack is unpacked under it in
		// newyear/.
		String dir = ReflectionHelpers.callInstanceMethod(NewYearBiz.getInstance(), "getFilePath") + "newyear/";
		Map<String, Integer> shape = new HashMap<String, Integer>();
		for (String name : new String[] { "ggl_rule_btn", "rule_close", "ggl_shou", "ggl_fu", "ggl_baoxiang",
				"ggl_baoxiang_selected", "btn", "btn_selected", "chargeId_1", "chargeId_2" }) {
			BufferedImage img = ImageIO.read(new File(dir + "draw_newyear_activity_" + name + ".png"));
			Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					// Only fully opaque pixels are counted, so transparent areas and soft edges
					// are left out.
					if (img.getRGB(x, y) >>> 24 == 0xff) {
						counts.merge(img.getRGB(x, y), 1, Integer::sum);
					}
				}
			}
			// One opaque colour alone would mean a plain shape with nothing drawn on it.
			assertTrue(name + " has no word", counts.size() > 1);
			// The most common opaque colour is taken as the shape's colour.
			shape.put(name, Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey());
		}
		assertNotEquals(shape.get("btn"), shape.get("btn_selected"));
		assertNotEquals(shape.get("ggl_baoxiang"), shape.get("ggl_baoxiang_selected"));
	}

	/** A game started, with the start-up dialogs closed. */
	private void start() {
		startGame();
		// Dialogs are closed one at a time with a settle in between, since closing one may bring
		// up the next.
		while (topDialog() != null) {
			topDialog().dismiss();
			settle();
		}
	}

	/** Runs the main looper through this much clock in animation-frame steps, then settles. */
	private void run(long ms) {
		// Steps of 16 ms match animation frames; e.g. 1500 ms makes 94 steps, t = 0 to 1488.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		settle();
	}

	private void exchange(Dialog sign, String code) {
		((EditText) field(sign, "codeEt")).setText(code);
		click(sign, "exchangeBtn");
	}

	private void click(Dialog d, String view) {
		((View) field(d, view)).performClick();
		settle();
	}

	private static Object field(Object o, String name) {
		// Reads the field by name, private ones included, which is how the tests reach a dialog's
		// views.
		return ReflectionHelpers.getField(o, name);
	}

	private static String text(Dialog d, String view) {
		return ((TextView) field(d, view)).getText().toString();
	}

	/** True when the top dialog shows this text. */
	private boolean shows(String text) {
		return textView(topDialog(), text) != null;
	}

	private static TextView textView(Dialog d, String text) {
		for (TextView tv : all(d.getWindow().getDecorView(), TextView.class)) {
			// Both sides are trimmed, so padding in a label does not break the match.
			if (tv.getText().toString().trim().equals(text.trim())) {
				return tv;
			}
		}
		return null;
	}

	private static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		// The loop condition includes the ViewGroup check, so a leaf view adds only itself.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}
}
