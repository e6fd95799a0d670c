/*
 * Drives the SDK's user-message and mail flows under Robolectric: each test calls an SdkAPI entry
 * point, runs the queued main-thread work with settle, then finds the dialog on top and taps its
 * rows and buttons. It then checks what reached Unity, the listeners and the recorded backend
 * calls. The private helpers form a small view toolkit. shown picks the newest showing dialog of a
 * class; list and row reach a ListView and its children. collect walks only shown views, so find,
 * clickable and texts never see hidden ones. JUnit builds a new instance per test, so closed
 * starts empty each time.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.listener.UserMsgListener;
import com.obtalor.gamecenter.sdk.offline.models.Mail;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MailDetailDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MailDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * User messages, the mail list and the player data the pages get. The backend
 * stand-in gives a new account three user messages (1 notice, 2 award "a_1_20", 3 challenge) and
 * four mails: 1 欢迎 and 2 新手奖励 (reward "a_1_100") unread, 3 活动公告 (a page) and 4 补偿
 * (claimed) read.
 */
public class MailMessageTest extends SdkTestBase {

	/**
	 * The counts that UserMsgListener and MailCloseListener pass to onClose, kept in call order,
	 * so a test checks both each value and how many closes there were.
	 */
	private final List<Integer> closed = new ArrayList<Integer>();

	/** The counts, a message marked read keeps its flag through a refresh, the close count */
	@Test
	public void userMessagesCountedAndClosedToTheListener() {
		startGame();
		// The T variant answers through UnityPlayer under the method name it is given, so the
		// count is read back with unity("onMsgCount"), and only after settle has run the posted
		// work.
		SdkAPI.getUserMsgListT("onMsgCount");
		settle();
		assertEquals("3", unity("onMsgCount"));
		assertEquals(SdkAPI.getToken(), call("getUserMsgList").params.get("token"));
		// Marks message 1 read in the local cache before the refresh, so the refresh returns 3 - 1
		// = 2 even though the server sends message 1 as unread.
		SdkAPI.saveUserMsg(1);
		// a refresh: the server still has message 1 unread, the cache's read flag wins
		assertEquals(2, SdkAPI.getUserMsgList());
		SdkAPI.showUserMsg(new UserMsgListener() {
			@Override
			public void onClose(int num) {
				closed.add(num);
			}
		});
		settle();
		UserMsgDialog d = shown(UserMsgDialog.class);
		// The dialog lists all three messages, the read one included; only the count passed on
		// close leaves message 1 out.
		assertEquals(3, list(d).getCount());
		// The close control is found as the first shown ImageView with a click listener inside the
		// top bar, not by its own id.
		click(clickable(d.findViewById(Res.id.rl_top), ImageView.class));
		assertEquals(Arrays.asList(2), closed);
		assertFalse(d.isShowing());
	}

	/** The Unity list: an award is given once, the close sends msgCount */
	@Test
	public void userMessageAwardGivenOnceToUnity() {
		startGame();
		assertEquals(3, SdkAPI.getUserMsgList());
		SdkAPI.saveUserMsgT(1);
		SdkAPI.showUserMsgT();
		settle();
		UserMsgDialog d = shown(UserMsgDialog.class);
		// Row 1 holds message 2, the award; row scrolls it into view first so getChildAt can reach
		// it.
		View award = row(list(d), 1).findViewById(Res.id.user_msg_btn);
		click(award);
		assertEquals("a_1_20", unity("giveUserReward"));
		// a second tap on a given award gives nothing
		click(award);
		// sent counts every recorded UnityPlayer message for this method, so 1 shows that the
		// second tap sent nothing more.
		assertEquals(1, sent("giveUserReward"));
		click(clickable(d.findViewById(Res.id.rl_top), ImageView.class));
		assertEquals("1", unity("msgCount"));
	}

	/** A message whose sender brackets are empty is listed */
	@Test
	public void userMessageWithEmptyNameBracketsIsListed() {
		startGame();
		// Overwrites the cached list with one message whose content holds empty brackets;
		// showUserMsgT then builds its rows from this entry, and the content must appear
		// unchanged.
		activity.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE).edit()
				.putString("user_msg", "[{\"id\":4,\"type\":0,\"content\":\"来自[]\",\"reward\":\"\"}]").commit();
		SdkAPI.showUserMsgT();
		settle();
		assertTrue(texts(row(list(shown(UserMsgDialog.class)), 0)).contains("来自[]"));
	}

	/** The Unity mail list: open a mail, claim its reward once, the unread count */
	@Test
	public void mailRewardClaimedOnceInUnity() {
		startGame();
		// the start-up parameters brought the list
		assertEquals(2, SdkAPI.getNeverReadMailNum());
		SdkAPI.showMailDialogT("{}");
		settle();
		// Both unread mails already lead the server order, so the list matches it exactly.
		assertEquals(Arrays.asList("欢迎", "新手奖励", "活动公告", "补偿"), titles());
		openMail("新手奖励");
		MailDetailDialog detail = shown(MailDetailDialog.class);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("领取 100 钻石"));
		// The detail's only clickable Button is the claim. It sends the reward code to
		// giveUserReward, sends GetNeverReadMailNum with an empty message and closes the detail.
		click(clickable(detail.getWindow().getDecorView(), Button.class));
		assertEquals("a_1_100", unity("giveUserReward"));
		assertEquals("", unity("GetNeverReadMailNum"));
		// Mail 2 is now read and mail 1 is still unread, so the count falls from 2 to 1.
		assertEquals(1, SdkAPI.getNeverReadMailNum());
		assertFalse(detail.isShowing());
		// The click log carries the claimed mail's id and type 101.
		assertEquals("2", call("addGameClickLog").params.get("id"));
		assertEquals("101", call("addGameClickLog").params.get("type"));
		// claimed: opening it again only says so
		SdkAPI.getMailPage();
		settle();
		openMail("新手奖励");
		detail = shown(MailDetailDialog.class);
		click(clickable(detail.getWindow().getDecorView(), Button.class));
		assertEquals("已经领取奖励", lastToast());
		assertEquals(1, sent("giveUserReward"));
		// A repeated claim only toasts, sends no second reward and leaves the detail open.
		assertTrue(detail.isShowing());
	}

	/** A Java game's list: unread mails first, the listener gets the count, a reload keeps the read state */
	@Test
	public void mailListClosesToTheListener() {
		startGame();
		// a game without Unity (initAPI)
		Constants.curDeveloperType = Constants.JAVA_DEVELOPER;
		SdkAPI.showMailDialog("", new MailCloseListener() {
			@Override
			public void onClose(int neverReadNum) {
				closed.add(neverReadNum);
			}
		});
		settle();
		openMail("欢迎");
		// the detail's close reports and reopens the list, the mail now read and after the unread
		click(clickable(shown(MailDetailDialog.class).getWindow().getDecorView(), ImageView.class));
		assertEquals(Arrays.asList(1), closed);
		Dialog d = shown(MailDialog.class);
		// Mail 1, now read, moves below mail 2, which is still unread; the read mails 3 and 4 keep
		// their order after it.
		assertEquals(Arrays.asList("新手奖励", "欢迎", "活动公告", "补偿"), titles());
		click(clickable(d.findViewById(Res.id.rl_top), ImageView.class));
		assertEquals(Arrays.asList(1, 1), closed);
		assertFalse(d.isShowing());
		// the server still has mail 1 unread
		SdkAPI.getMailList();
		assertEquals(SdkAPI.getToken(), call("getMailList").params.get("token"));
		assertEquals(1, SdkAPI.getNeverReadMailNum());
		assertNull(unity("GetNeverReadMailNum"));
	}

	/** Cleared read mails stay out after reloads, also after a second clear */
	@Test
	public void clearedMailsStayDeleted() {
		startGame();
		SdkAPI.showMailDialog("", null);
		settle();
		// The bottom bar's clickable ImageView clears the read mails, which leaves the two unread
		// ones and stores the cleared ids as JSON under SP_DELETE_MAIL_ID_KEY.
		click(clickable(shown(MailDialog.class).findViewById(Res.id.rl_bottom), ImageView.class));
		assertEquals(Arrays.asList("欢迎", "新手奖励"), titles());
		String ids = activity.getSharedPreferences(Constants.SP_MAIL_FILE, Context.MODE_PRIVATE)
				.getString(Constants.SP_DELETE_MAIL_ID_KEY, "");
		// The ids are checked as substrings of the stored JSON, so neither their order nor the
		// formatting matters.
		assertTrue(ids, ids.contains("\"id\":3") && ids.contains("\"id\":4"));
		openMail("欢迎");
		click(clickable(shown(MailDetailDialog.class).getWindow().getDecorView(), ImageView.class));
		// Opening mail 1 made it read, so a second clear also drops it; after the reload below
		// only mail 2 shows, which means ids 1, 3 and 4 are all still kept.
		click(clickable(shown(MailDialog.class).findViewById(Res.id.rl_bottom), ImageView.class));
		assertEquals(Arrays.asList("新手奖励"), titles());
		// Closes the list so that getMailPage below opens a fresh one built from the server's four
		// mails.
		click(clickable(shown(MailDialog.class).findViewById(Res.id.rl_top), ImageView.class));
		// the server still sends all four
		SdkAPI.getMailList();
		SdkAPI.getMailPage();
		settle();
		assertEquals(Arrays.asList("新手奖励"), titles());
	}

	/** A Java game (initAPI): the class that usermsg.properties names gets the rewards and the fight */
	@Test
	public void javaGameGetsRewardsThroughItsClass() {
		startGame();
		// initAPI makes this a Java game, so rewards and the fight go to the class named in
		// usermsg.properties; the toasts that class shows are the only evidence checked.
		SdkAPI.initAPI(activity, 254);
		assertEquals(3, SdkAPI.getUserMsgList());
		SdkAPI.showUserMsg(null);
		settle();
		ListView lv = list(shown(UserMsgDialog.class));
		// Row 1 is the award message and row 2 the challenge, which starts the fight.
		click(row(lv, 1).findViewById(Res.id.user_msg_btn));
		click(row(lv, 2).findViewById(Res.id.user_msg_btn));
		SdkAPI.getMailPage();
		settle();
		openMail("新手奖励");
		click(clickable(shown(MailDetailDialog.class).getWindow().getDecorView(), Button.class));
		List<String> toasts = new ArrayList<String>();
		// Gathers every toast shown so far. The last four are, in order: the award's reward, the
		// pk call with id 3 and the opponent JSON, addUserItem from the mail claim, and the unread
		// mail count of 1.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			toasts.add(toastText(t));
		}
		assertEquals(Arrays.asList("reward a_1_20", "pk 3 {\"uid\":90001,\"nickname\":\"熊大\",\"score\":1500}",
				"addUserItem a_1_100", "未读邮件 1"), toasts.subList(toasts.size() - 4, toasts.size()));
		// A Java game sends nothing to Unity.
		assertNull(unity("giveUserReward"));
	}

	/** The setPlayer* values reach a page: the mail page's data, which the backend decrypts */
	@Test
	public void playerDataReachesThePage() throws Exception {
		startGame();
		// These setters only store values; they are checked once the mail page's web content is
		// requested.
		SdkAPI.setPlayerScore(1200);
		SdkAPI.setPlayerData("boss_3");
		SdkAPI.setPlayerDayCharge(6);
		SdkAPI.setPlayerTotalPrice(30);
		SdkAPI.setPlayerLevel(12);
		SdkAPI.setPlayerDropCount("7");
		SdkAPI.getMailPage();
		settle();
		openMail("活动公告");
		click(clickable(shown(MailDetailDialog.class).getWindow().getDecorView(), Button.class));
		// The page mail's button opens a NewBrowserDialog; its first shown WebView holds the URL
		// the page would load.
		WebView web = find(shown(NewBrowserDialog.class).getWindow().getDecorView(), WebView.class);
		// the WebView's load, done here: the backend lists the page's params decrypted
		InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
		in.close();
		// Matches the reply's list item label as written; the lazy group stops at the first
		// closing tag.
		Matcher m = Pattern.compile("<li>Scroe = (.*?)</li>").matcher(call("activity").reply);
		assertTrue(call("activity").reply, m.find());
		// The captured text is a JSON object of the player data: the numbers as set, dropCount as
		// the string that was passed.
		JSONObject data = new JSONObject(m.group(1));
		assertEquals(1200, data.getInt("score"));
		assertEquals("boss_3", data.getString("data"));
		assertEquals(6, data.getInt("dayCharge"));
		assertEquals(30, data.getInt("totalPrice"));
		assertEquals(12, data.getInt("level"));
		assertEquals("7", data.getString("dropCount"));
	}

	/** Opens the mail with this title from the list on top, as a tap on its row. */
	private void openMail(String title) {
		// The title must be in the list; indexOf gives -1 for a missing title, and the row and
		// click below then have no real row to work with.
		int pos = titles().indexOf(title);
		ListView lv = list(shown(MailDialog.class));
		View row = row(lv, pos);
		// performItemClick runs the list's OnItemClickListener the way a tap would, with the row,
		// its position and the adapter's id.
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		settle();
	}

	/** The titles of the mail list on top, as shown. */
	private List<String> titles() {
		ListView lv = list(shown(MailDialog.class));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Titles may contain markup, so they are reduced to plain text through Html.fromHtml
			// before they are compared.
			titles.add(Html.fromHtml(((Mail) lv.getItemAtPosition(i)).title).toString());
		}
		return titles;
	}

	/** The newest dialog of this class still showing. */
	private static <T extends Dialog> T shown(Class<T> c) {
		// ShadowDialog keeps every dialog ever shown, in show order. Walking backwards and
		// skipping dismissed ones gives the newest live one; for example, it returns the
		// MailDialog reopened after a detail closes, not the first one.
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (c.isInstance(all.get(i)) && all.get(i).isShowing()) {
				return c.cast(all.get(i));
			}
		}
		throw new AssertionError("no " + c.getSimpleName() + " showing");
	}

	private ListView list(Dialog d) {
		return find(d.getWindow().getDecorView(), ListView.class);
	}

	/** The row at this position, scrolled into view. */
	private View row(ListView lv, int pos) {
		// setSelection and then settle lay the list out so that the row is a child. The child
		// index is the position minus the first visible one: position 3 with first visible 2 gives
		// child 1.
		lv.setSelection(pos);
		settle();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private void click(View v) {
		// performClick returns true only when a listener handled the click, so clicking a view
		// without one fails here.
		assertTrue(v.performClick());
		settle();
	}

	private int sent(String method) {
		int n = 0;
		// Counts while holding the list's own monitor; each entry's second element is the Unity
		// method name, compared exactly.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				n += m[1].equals(method) ? 1 : 0;
			}
		}
		return n;
	}

	/** The first shown view of this class under root. */
	private static <T extends View> T find(View root, Class<T> c) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		for (View v : all) {
			if (c.isInstance(v)) {
				return c.cast(v);
			}
		}
		return null;
	}

	/** The first shown view of this class under root that reacts to a click. */
	private static <T extends View> T clickable(View root, Class<T> c) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		for (View v : all) {
			// Requiring a click listener skips decorative views of the same class, such as images
			// in the top bar that only show a picture.
			if (c.isInstance(v) && v.hasOnClickListeners()) {
				return c.cast(v);
			}
		}
		return null;
	}

	/**
	 * Every TextView subclass counts, Buttons included, so button labels also appear in the
	 * result.
	 */
	private static List<String> texts(View root) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		List<String> texts = new ArrayList<String>();
		for (View v : all) {
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	private static void collect(View v, List<View> out) {
		// isShown is false under any hidden ancestor, so a hidden subtree is skipped whole; if
		// root itself is not shown, the result is empty.
		if (!v.isShown()) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
