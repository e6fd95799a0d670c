package com.obtalor.gamecenter.sdk.offline;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.*;
import com.obtalor.gamecenter.sdk.offline.config.BaseConfig;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.log.ConsumeLog;
import com.obtalor.gamecenter.sdk.offline.log.PageLog;
import com.obtalor.gamecenter.sdk.offline.models.ActivityData;
import com.obtalor.gamecenter.sdk.offline.models.RankData;
import com.obtalor.gamecenter.sdk.offline.net.BaseNet;
import com.obtalor.gamecenter.sdk.offline.net.NearByPlayerNet;
import com.obtalor.gamecenter.sdk.offline.ui.brower.BrowserDialog;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.DownloadDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MailDetailDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.obtalor.gamecenter.sdk.offline.utils.*;
import com.obtalor.wxsdk.api.WXApi;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

/**
 * Shared base of the SDK tests: the backend stand-in on, the SDK's static state as a fresh process
 * has it, and helpers to start a game, wait for the SDK, tap a label and read what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class SdkTestBase {

	/** The activity on screen: the game's, or the demo activity a run launched. */
	protected Activity activity;

	/** Classes whose static field of their own type is a lazy singleton. */
	private static final Class<?>[] SINGLETONS = { ActivityBiz.class, ActivityCenterBiz.class, AllParamBiz.class,
			ExitAppBiz.class, GameAdBiz.class, GameUpdateBiz.class, JavaInterface.class, LogBiz.class, LotteryBiz.class,
			MailBiz.class, MoneyTreeBiz.class, NearByPlayerBiz.class, NewYearBiz.class, RankBiz.class, SendReceiver.class,
			SignBiz.class, ZhengBaBiz.class, com.obtalor.gamecenter.sdk.offline.log.LogBiz.class, NearByPlayerNet.class,
			NewYearDialog.class, SDKGameboxToast.class, AnimationUtil.class, ClassMethodUtil.class, GameUpdateUtil.class,
			LocalizeUtil.class, PackageInfoUtil.class, SDKDrawableUtil.class, SignDownloadUtil.class, UrlUtils.class,
			USBUtil.class };

	/** a self-signed certificate standing in for the APK's signing certificate */
	private static final String CERT = "MIIBODCB3qADAgECAgkA4cRulUpcaWcwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEZGVtbzAgFw0yNjEyMTYwMzM1NTRaGA8y"
			+ "MTI2MTEyMjAzMzU1NFowDzENMAsGA1UEAxMEZGVtbzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCkEiKKizpgZg6WZVMCk2BPhQpmBzsD+O0zh"
			+ "We6Yit0MfKkQyLmVvlhJnIZZSmUdfcP1uSiuolFVPqwOvcMMDeujITAfMB0GA1UdDgQWBBSxgIO2vqa2JVksgIqWJNdq+JZfADAKBggqhkjOPQQD"
			+ "AgNJADBGAiEAptzjul6YHA9/8H+9BLzy4mIFwEAMBs3er/BJWW/MeoICIQDTaNCm7p7hI1USdCfiYyctu+3dv3Cgolt4ARBkotT/IA==";

	/**
	 * Runs before every test in every subclass, so no test sees calls, messages, toasts or SDK
	 * statics left by an earlier one.
	 */
	@Before
	public void startClean() throws Exception {
		// Starting and then resetting leaves a running backend with no recorded calls and no
		// stored data from earlier tests.
		Backend.start();
		Backend.reset();
		UnityPlayer.messages.clear();
		WXApi.requests.clear();
		ShadowToast.reset();
		// frames on the looper's clock, as on a phone: an endless animation (a loading spinner) then
		// draws a frame per 15 ms of clock instead of spinning the looper at one instant
		ShadowChoreographer.setPaused(true);
		// Must run before the SDK is initialised again, because the singletons and statics it
		// clears would otherwise survive from the previous test.
		resetSdk();
		// a phone with its storage mounted: the SDK's files then go to Robolectric's per-test folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// an installed app is signed; BaseNet sends the certificate's serial number
		Context app = RuntimeEnvironment.getApplication();
		// Writes into the package info Robolectric serves for this app, replacing its signatures
		// with one built from the certificate's decoded DER bytes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.getDecoder().decode(CERT)) };
	}

	/** Puts the SDK's static state back to what a fresh process starts with. */
	static void resetSdk() throws Exception {
		// Constants' initialiser reads the package name from Global.gameContext: the app's is the same
		Global.gameContext = RuntimeEnvironment.getApplication();
		// A static, non-final field of the class's own type is its cached instance; nulling it
		// makes the next lookup build a new one. Final fields are skipped because reflection
		// cannot reset them.
		for (Class<?> c : SINGLETONS) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					set(c, f.getName(), null);
				}
			}
		}
		// Constants is first touched here, after gameContext was set above, so its initialiser
		// finds a context; the context is cleared again further down.
		Constants.api = 2;
		Constants.is_operators = false;
		Constants.curDeveloperType = Constants.JAVA_DEVELOPER;
		Constants.isShow = false;
		Constants.impApp = null;
		Constants.appList = null;
		Constants.isDownload = true;
		Constants.isDownloadMoneyTree = true;
		Constants.curPosition = -1;
		Constants.positionMap = null;
		Constants.isNeedFrame = true;
		Constants.logInitJson = "";
		Constants.arrLogInit = null;
		// Cleared like the rest of Global; startGame supplies the real activity through
		// initGameCenter.
		Global.gameContext = null;
		Global.location = null;
		Global.hasReady = false;
		Global.appId = -1;
		Global.gameId = -1;
		Global.regTime = 1;
		Global.curTime = 1;
		Global.isShowFullPage = false;
		Global.loginType = -1;
		Global.activityData = new ActivityData();
		Global.rankData = new RankData();
		Global.activityList = "";
		Global.totalPrice = 0;
		Global.mmid = null;
		Global.isGettingChannelId = false;
		Global.sdkCallback = null;
		Global.gameboxApp = null;
		Global.curApp = null;
		Global.isQuickReg = false;
		Global.curAccount = null;
		Global.accounts.clear();
		Global.apps.clear();
		BaseConfig.invite_time = -1;
		BaseConfig.DIALOG_FLAG_BG_URL_ROOT = null;
		BaseConfig.dialog_flag_bg_url_root_version = 1;
		BaseConfig.recommend_title = null;
		BaseConfig.recently_title = null;
		// SdkAPI's private statics
		Object[] sdk = { "unityCallback", null, "mText", "", "mButtonNum", 0, "mListener", null, "mGoldNum", 0,
				"mDiamondNum", 0, "curAmount", 0, "curSignInSwitch", 0, "curVersion", 0, "curDate", "", "showGift", false,
				"isLoging", false, "rankPageType", "", "mCallback", null, "curNickName", "" };
		// The array holds name/value pairs, so the index steps by two: "unityCallback" goes to
		// null, "mText" to "", and so on.
		for (int i = 0; i < sdk.length; i += 2) {
			set(SdkAPI.class, (String) sdk[i], sdk[i + 1]);
		}
		((Map<?, ?>) get(SdkAPI.class, "handlers")).clear();
		// log batches
		ConsumeLog.consumeJsonLog = null;
		ConsumeLog.mHomeWatcher = null;
		ConsumeLog.consumeLogCallback = null;
		set(ConsumeLog.class, "consumeBol", false);
		set(ConsumeLog.class, "pageBol", false);
		PageLog.pageJsonLog = null;
		PageLog.pageLogCallback = null;
		// dialogs' flags and instances
		NewYearDialog.isShow = false;
		DownloadDialog.isShow = false;
		BrowserDialog.instance = null;
		BrowserDialog.isShowErrorPage = true;
		NewBrowserDialog.instance = null;
		NewBrowserDialog.isShowErrorPage = true;
		set(MailDetailDialog.class, "mHandler", null);
		// other per-process caches
		BaseNet.mmid = null;
		BaseNet.usbStatus = 0;
		PathConfig.mContext = null;
		PathConfig.PATH_ROOT = null;
		SignDownloadUtil.isLoading = false;
		set(Log.class, "isLog", false);
		set(FileUtil.class, "densityDpi", -1);
		// Each of these String fields of Utils is emptied.
		for (String f : new String[] { "localMsg", "chanid", "isMM_channid", "gameid" }) {
			set(Utils.class, f, "");
		}
		set(Utils.class, "isLoadChannelId", false);
	}

	/**
	 * setAccessible reaches private statics, and the null receiver works only because every field
	 * set this way is static. A renamed field throws NoSuchFieldException, which fails the test at
	 * once.
	 */
	private static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Same access rules as set; used for a collection that must be cleared in place rather than
	 * replaced.
	 */
	private static Object get(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** A plain game activity that initialises the SDK the way a game does. */
	protected Activity startGame() {
		// setup() takes the activity through create, start, resume and visible, as a launched game
		// would be.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initGameCenter(activity);
		// Initialisation sends requests from SDK threads, so the test waits for them before making
		// its own calls.
		settle();
		return activity;
	}

	/**
	 * Runs the main looper (its clock moving with real time) until the backend, the Unity stand-in,
	 * the toasts and the dialogs have been quiet for 300 ms and no SDK thread is running; at most 10 s.
	 */
	protected void settle() {
		// quiet holds the time of the last observed change; end caps the whole wait at 10 s.
		long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis();
		String last = "";
		while (System.currentTimeMillis() < end) {
			// Moves the paused looper's clock 50 ms and runs what is due; with the 50 ms sleep
			// below, the clock roughly keeps pace with real time.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			// A snapshot of everything that signals activity; any change, even just a different
			// top dialog, restarts the 300 ms quiet window.
			String now = Backend.calls.size() + "/" + UnityPlayer.messages.size() + "/" + ShadowToast.shownToastCount()
					+ "/" + topDialog() + "/" + sdkThreadsBusy();
			if (!now.equals(last)) {
				last = now;
				quiet = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quiet >= 300 && !sdkThreadsBusy()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early instead of being swallowed inside the loop.
				return;
			}
		}
	}

	/** True while a thread the SDK started (new Thread()) is running or waiting on the network. */
	private static boolean sdkThreadsBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// "Thread-" plus a number is the default name Java gives a thread created without a
			// name. Threads that are sleeping or waiting do not count as busy.
			if (t.getName().matches("Thread-\\d+") && t.isAlive()
					&& (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	/** The last message sent to the Unity stand-in for this method, or null. */
	protected String unity(String method) {
		// Locked while scanning from the end, so the newest message for the method wins; index 1
		// of an entry is the method name and index 2 the text.
		synchronized (UnityPlayer.messages) {
			for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
				if (UnityPlayer.messages.get(i)[1].equals(method)) {
					return UnityPlayer.messages.get(i)[2];
				}
			}
		}
		return null;
	}

	/** The last call the backend got on this endpoint, or null. */
	protected Backend.Call call(String endpoint) {
		synchronized (Backend.calls) {
			// Scanned from the newest call back, so a repeated endpoint returns its latest call.
			for (int i = Backend.calls.size() - 1; i >= 0; i--) {
				if (endpoint.equals(Backend.calls.get(i).endpoint)) {
					return Backend.calls.get(i);
				}
			}
		}
		return null;
	}

	/** The newest dialog still showing, or null. */
	protected Dialog topDialog() {
		// Dismissed dialogs stay in this list, hence the isShowing check from the newest one back.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * Clicks the visible view showing this text (or content description) on the top window: the
	 * dialog on top, else the activity; the view itself or its nearest clickable parent. "label#2"
	 * takes the second match; "@x,y" touches that pixel of the top window (as in its PNG).
	 */
	protected void tap(String label) {
		Dialog d = topDialog();
		View root = (d != null ? d.getWindow() : activity.getWindow()).getDecorView();
		// Coordinates are in the top window's pixels; a down and an up are sent at the same
		// instant, making a single tap.
		if (label.matches("@\\d+,\\d+")) {
			String[] xy = label.substring(1).split(",");
			long t = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			}
			settle();
			return;
		}
		int n = 1;
		// The count is split at the last '#', so "OK#2" means the second "OK" while an earlier '#'
		// stays part of the label.
		if (label.matches(".+#\\d+")) {
			n = Integer.parseInt(label.substring(label.lastIndexOf('#') + 1));
			label = label.substring(0, label.lastIndexOf('#'));
		}
		List<View> found = new ArrayList<View>();
		find(root, label, found);
		if (found.size() < n) {
			throw new AssertionError("no view labelled " + label + (n > 1 ? " #" + n : "") + " on "
					+ (d != null ? d.getClass().getName() : activity.getClass().getName()));
		}
		View v = found.get(n - 1);
		// Climbs to the nearest ancestor with a click listener; if there is none, the matched view
		// itself is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		(v.hasOnClickListeners() ? v : found.get(n - 1)).performClick();
		settle();
	}

	/** Types text into the top window's first empty visible text field (else its first one). */
	protected void typeText(String text) {
		Dialog d = topDialog();
		List<View> fields = new ArrayList<View>();
		collect((d != null ? d.getWindow() : activity.getWindow()).getDecorView(), EditText.class, fields);
		if (fields.isEmpty()) {
			throw new AssertionError("no text field on the top window");
		}
		// The first field is the fallback for when every field already has text.
		EditText target = (EditText) fields.get(0);
		for (View f : fields) {
			if (((EditText) f).getText().length() == 0) {
				target = (EditText) f;
				break;
			}
		}
		// Focus comes first, so any focus listeners run before the text changes.
		target.requestFocus();
		target.setText(text);
		settle();
	}

	/** Presses the Back key on the top window (the dialog on top, else the activity). */
	protected void pressBack() {
		Dialog d = topDialog();
		// A full press, down then up, because Back is acted on at key up after a tracked down.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (d != null) {
				d.dispatchKeyEvent(e);
			} else {
				activity.dispatchKeyEvent(e);
			}
		}
		settle();
	}

	private static void find(View v, String label, List<View> found) {
		// Hidden views and their whole subtrees are skipped.
		if (!v.isShown()) {
			return;
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		// Matches trimmed text or the content description, ignoring case; the search is
		// depth-first, so "#n" counts matches in tree order.
		if (label.equalsIgnoreCase(text == null ? null : text.toString().trim())
				|| label.equalsIgnoreCase(String.valueOf(v.getContentDescription()))) {
			found.add(v);
		}
		// The search continues below a match, so a labelled layout and a label inside it can both
		// be found.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), label, found);
			}
		}
	}

	/** Text of the latest toast, plain or custom (SDKGameboxToast), or null. */
	protected String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : toastText(t);
	}

	protected static String toastText(Toast t) {
		// A custom toast's text is read from the first visible TextView in its view, or "" if
		// there is none; a plain toast's text is read from its shadow.
		if (t.getView() != null) {
			List<View> texts = new ArrayList<View>();
			collect(t.getView(), TextView.class, texts);
			return texts.isEmpty() ? "" : ((TextView) texts.get(0)).getText().toString();
		}
		return ReflectionHelpers.getField(Shadow.extract(t), "text");
	}

	private static void collect(View v, Class<?> type, List<View> out) {
		// Visibility is checked only on the matching view itself, and the search does not descend
		// into a match.
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}
}
