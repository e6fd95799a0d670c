/*
 * Checks the SDK's bundled resources under Robolectric: every Res.string key resolves to non-blank
 * text in the US, Chinese and French locales, every image folder in src/main/assets is drawn by
 * some screen opened through SdkAPI, and the lottery and money-tree XML configs parse with ids
 * that agree. The image check swaps SDKDrawableUtil's private drawables cache for a Loads map
 * before each screen, so every cache put records whether its bitmap decoded. decodes then rereads
 * each path through ImageIO, and gif walks the view tree looking for a GifMovieView. startGame,
 * settle, topDialog and activity are inherited from SdkTestBase.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.models.LotteryAward;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.models.LotteryNumber;
import com.obtalor.gamecenter.sdk.offline.models.LotteryPercent;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeItem;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreeNumber;
import com.obtalor.gamecenter.sdk.offline.models.MoneyTreePercent;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.AnimationActivityDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.GifMovieView;
import com.obtalor.gamecenter.sdk.offline.utils.LotteryXmlConfigUtil;
import com.obtalor.gamecenter.sdk.offline.utils.MoneyTreeXmlConfigUtil;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The bundled assets: strings in both locales, each image folder's screen, the two configs. */
public class AssetsTest extends SdkTestBase {

	/** A screen, opened as the game opens it, and the image folders it draws from. */
	private static final String[][] SCREENS = { { "checkIcon", "checkIcon", "mail", "adImg" }, { "checkCode", "code" },
			{ "showExitGame", "exit" }, { "showDialog", "pic" }, { "showInitAdByPositionT", "activity" },
			{ "getActivityPage", "center" }, { "showLotteryPage", "lottery" }, { "showMoneyTreePage", "tree" },
			{ "getSignPage", "sign" }, { "showNewYearPage", "download" }, { "showUserMsgT", "msgImg" },
			{ "getRankPage", "rank" }, { "AnimationActivityDialog", "animation" } };

	/** SDKDrawableUtil's cache, noting for each image a screen asks for whether it decoded. */
	@SuppressWarnings("serial")
	private static class Loads extends HashMap<String, WeakReference<Bitmap>> {
		/**
		 * Keyed by asset path; a TreeMap keeps the paths sorted in failure messages, and a path
		 * put twice keeps only its last result.
		 */
		final Map<String, Boolean> loaded = new TreeMap<String, Boolean>();

		@Override
		public WeakReference<Bitmap> put(String path, WeakReference<Bitmap> ref) {
			// Records whether the reference holds a bitmap at the moment the cache stores it; a
			// null referent means that image gave no bitmap.
			loaded.put(path, ref.get() != null);
			// The entry is still stored, so the SDK's cache keeps working while the screen is
			// open.
			return super.put(path, ref);
		}
	}

	@Test
	public void everyStringKeyAnswersInBothLocales() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The default locale is JVM-wide, so it is saved here and restored in the finally block;
		// otherwise later tests would run in the last locale tried.
		Locale before = Locale.getDefault();
		Map<String, String> en = new TreeMap<String, String>();
		try {
			// US must come first, because the French pass compares against the English values
			// collected on the US pass.
			for (Locale locale : new Locale[] { Locale.US, Locale.CHINA, Locale.FRANCE }) {
				Locale.setDefault(locale);
				// Each public static field of Res.string holds a key string, which f.get(null)
				// reads.
				for (Field f : Res.string.class.getFields()) {
					String key = (String) f.get(null), value = Res.getString(app, key);
					assertTrue(locale + " " + key + " = " + value, value != null && !value.trim().isEmpty());
					if (locale == Locale.US) {
						en.put(key, value);
					} else if (locale == Locale.CHINA) {
						// At least one character in the CJK Unified Ideographs range U+4E00 to
						// U+9FFF must appear somewhere in the value.
						assertTrue(key + " in Chinese: " + value, value.matches(".*[\\u4e00-\\u9fff].*"));
					} else {
						// no block for the language: en_US
						assertEquals(key, en.get(key), value);
					}
				}
			}
		} finally {
			Locale.setDefault(before);
		}
		// Fails if reflection found few fields, which would otherwise let the loops above pass
		// without checking anything.
		assertTrue(en.size() > 60);
	}

	/** One screen per image folder opens with every image it asks for decoded. */
	@Test
	public void eachImageFolderShowsOnItsScreen() throws Exception {
		startGame();
		closeDialogs();
		// With the nickname flag set, getRankPage opens the rank list directly instead of the
		// nickname prompt, so its images are the ones recorded.
		activity.getSharedPreferences("modify_nickname", Context.MODE_PRIVATE).edit().putBoolean("isModifyNickName", true)
				.commit();
		Set<String> covered = new TreeSet<String>();
		boolean gifs = false;
		for (String[] row : SCREENS) {
			Loads loads = new Loads();
			// A fresh Loads per screen means each record holds only the paths that screen asked
			// for, and bitmaps cached by earlier screens cannot hide a load.
			ReflectionHelpers.setField(SDKDrawableUtil.getInstance(activity), "drawables", loads);
			open(row[0]);
			settle();
			Dialog d = topDialog();
			assertNotNull(row[0] + " opens", d);
			for (int i = 1; i < row.length; i++) {
				boolean asked = false;
				for (String path : loads.loaded.keySet()) {
					// Any one path under the folder is enough; paths are recorded with the assets/
					// prefix that the SDK asks for.
					asked |= path.startsWith("assets/" + row[i] + "/");
				}
				assertTrue(row[0] + " shows " + row[i] + " " + loads.loaded.keySet(), asked);
				covered.add(row[i]);
			}
			for (Map.Entry<String, Boolean> e : loads.loaded.entrySet()) {
				// Both the cached bitmap and an ImageIO read must succeed, because Robolectric
				// producing a bitmap proves little on its own (see decodes).
				assertTrue(row[0] + " loads " + e.getKey(), e.getValue() && decodes(e.getKey()));
			}
			// Only one screen in the whole table needs to contain a GifMovieView, so the flag is
			// ORed across rows.
			gifs |= gif(d.getWindow().getDecorView());
			closeDialogs();
		}
		// Robolectric has no Movie decoder: the GIF that GifMovieView plays is checked as an image
		assertTrue(gifs && decodes("assets/animation/draw_animation_center.gif"));
		Set<String> folders = new TreeSet<String>();
		for (File dir : new File("src/main/assets").listFiles()) {
			// Only top-level directories count; plain files directly under assets contribute
			// nothing because of the empty array.
			for (String name : dir.isDirectory() ? dir.list() : new String[0]) {
				if (name.matches(".*\\.(png|gif)")) {
					folders.add(dir.getName());
				}
			}
		}
		// The check works both ways: a folder with images but no row fails, and so does a row
		// naming a folder without any images.
		assertEquals(folders, covered);
	}

	/** The bundled lottery and money-tree configs parse, and their ids, types and images agree. */
	@Test
	public void configsParseWithConsistentIds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LotteryXmlConfigUtil lottery = new LotteryXmlConfigUtil();
		lottery.init(app.getAssets().open("lottery/lottery_config.xml"));
		Map<Integer, LotteryItem> items = lottery.getItemMap();
		// getItemMap keys items by id, so a repeated id shrinks the map below the list's size.
		assertEquals("unique item ids", lottery.getItemList().size(), items.size());
		// the default prize is items 1 and 2
		assertTrue(items.containsKey(1) && items.containsKey(2));
		Set<Integer> types = new HashSet<Integer>();
		for (LotteryItem item : lottery.getItemList()) {
			// Item icons are class-path paths, checked the same way as the screen images.
			assertTrue(item.getIcon(), decodes(item.getIcon()));
			types.add(item.getType());
		}
		Set<Integer> sames = new TreeSet<Integer>();
		for (LotteryAward award : lottery.getAwardList()) {
			sames.add(award.getSame());
			if (award.getSame() == 3) {
				// three equal: the amount by the won item's type
				assertEquals(types, award.getAward().keySet());
			} else {
				// For a same of 2 mapped to "1_5,2_10", the pieces are 1_5 and 2_10; each id
				// before the underscore must be an item, and the part after it must parse, or
				// parseInt throws and fails the test.
				for (String prize : award.getAward().get(award.getSame()).split(",")) {
					assertTrue(prize, items.containsKey(Integer.parseInt(prize.split("_")[0])));
					Integer.parseInt(prize.split("_")[1]);
				}
			}
		}
		// Exactly the award kinds 0, 2 and 3 must appear, and no other same value.
		assertEquals("[0, 2, 3]", sames.toString());
		assertFalse(lottery.getNumberList().isEmpty());
		for (LotteryNumber n : lottery.getNumberList()) {
			if (n.getSame() == 3) {
				assertTrue(n.getReward(), items.containsKey(Integer.parseInt(n.getReward().split("_")[0])));
			}
			// Parsing is the check here: a charge without an integer chargeId, or a price with no
			// number after its underscore, throws.
			new JSONObject(n.getCharge()).getInt("chargeId");
			Integer.parseInt(n.getPrice().split("_")[1]);
		}
		// a random draw of three equal must find an item (past the first) of its type
		boolean drawable = false;
		for (LotteryPercent p : lottery.getPencentList()) {
			// Only percent entries whose same is neither 0 nor 2 are tried, and the loop starts at
			// index 1, so the first item in the list never counts.
			for (int i = 1; p.getSame() != 0 && p.getSame() != 2 && i < lottery.getItemList().size(); i++) {
				drawable |= lottery.getItemList().get(i).getType() == p.getType();
			}
		}
		assertTrue(drawable);

		MoneyTreeXmlConfigUtil tree = new MoneyTreeXmlConfigUtil();
		tree.init(app.getAssets().open("tree/tree_config.xml"));
		int sum = 0;
		for (MoneyTreePercent p : tree.getPencentList()) {
			sum += p.getPencent();
			// In the tree config, getItemMap is keyed by type, and every weighted type needs at
			// least one entry there.
			assertNotNull("items of type " + p.getType(), tree.getItemMap().get(p.getType()));
		}
		assertEquals("odds out of 10000", 10000, sum);
		boolean fallback = false;
		for (MoneyTreeItem item : tree.getItemList()) {
			// Tree item images are found by the item's id, not by any field in the config.
			String image = "assets/tree/draw_money_tree_prop_" + item.getId() + ".png";
			assertTrue(image, decodes(image));
			for (String amount : item.getAmount().split(",")) {
				Integer.parseInt(amount);
			}
			// an id in both configs is the same item
			if (items.containsKey(item.getId())) {
				assertEquals(items.get(item.getId()).getName(), item.getName());
			}
			// Some tree item must have id 2, which is the id in the fallback award.
			fallback |= item.getId() == 2;
		}
		assertTrue("the fallback award 1_2_188 is an item", fallback);
		Set<Integer> times = new TreeSet<Integer>();
		for (MoneyTreeNumber n : tree.getNumberList()) {
			times.add(n.getTimes());
			// An empty charge string means no charges; otherwise '#' separates JSON objects, each
			// of whose chargeId must have its own image.
			for (String charge : n.getCharge().isEmpty() ? new String[0] : n.getCharge().split("#")) {
				String image = "assets/tree/draw_money_tree_chargeId_" + new JSONObject(charge).getInt("chargeId") + ".png";
				assertTrue(image, decodes(image));
			}
		}
		// The times must be exactly 1 through 5, each present in at least one number entry.
		assertEquals("five shakes a day", "[1, 2, 3, 4, 5]", times.toString());
	}

	/** Opens the screen the way the game does. */
	private void open(String screen) {
		// The listener ignores its result; only the dialog the call opens matters here.
		CheckCodeListener none = new CheckCodeListener() {
			@Override
			public void onResult(boolean result) {
			}
		};
		// Each case mirrors one SCREENS row; any name not listed, in practice
		// AnimationActivityDialog, falls to the default.
		switch (screen) {
		case "checkIcon":
			SdkAPI.checkIcon(none);
			break;
		case "checkCode":
			SdkAPI.checkCode(none);
			break;
		case "showExitGame":
			SdkAPI.showExitGame();
			break;
		case "showDialog":
			SdkAPI.showDialog("提示");
			break;
		case "showInitAdByPositionT":
			SdkAPI.showInitAdByPositionT(1);
			break;
		case "getActivityPage":
			SdkAPI.getActivityPage();
			break;
		case "showLotteryPage":
			SdkAPI.showLotteryPage(1000, 100);
			break;
		case "showMoneyTreePage":
			SdkAPI.showMoneyTreePage(true);
			break;
		case "getSignPage":
			SdkAPI.getSignPage();
			break;
		case "showNewYearPage":
			SdkAPI.showNewYearPage(10, 1, 3, "2024-02-10", true);
			break;
		case "showUserMsgT":
			SdkAPI.showUserMsgT();
			break;
		case "getRankPage":
			SdkAPI.getRankPage("1");
			break;
		default:
			// nothing in the SDK opens this one yet
			new AnimationActivityDialog(activity).show();
		}
	}

	/**
	 * True when the class-path file is an image the JVM's ImageIO reads: Robolectric's legacy
	 * decoder turns any stream, even a text file, into a bitmap.
	 */
	private static boolean decodes(String path) throws IOException {
		// Looks the path up on the test class path; a missing resource gives false rather than an
		// exception.
		URL url = AssetsTest.class.getClassLoader().getResource(path);
		// ImageIO.read returns null when no installed reader recognises the data.
		return url != null && ImageIO.read(url) != null;
	}

	/** True when a GifMovieView is under v. */
	private static boolean gif(View v) {
		// Checks v itself, then each child recursively; a view that is not a ViewGroup skips the
		// loop.
		boolean found = v instanceof GifMovieView;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found |= gif(((ViewGroup) v).getChildAt(i));
		}
		return found;
	}

	private void closeDialogs() {
		// Dismisses every dialog still showing, then settles so the dismissals finish before the
		// next screen opens.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		settle();
	}
}
