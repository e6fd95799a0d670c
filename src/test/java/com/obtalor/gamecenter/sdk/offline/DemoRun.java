/*
 * Drives a demo activity under Robolectric from a list of steps read from the steps system
 * property. After each step it prints what reached the backend, the Unity message log, listener
 * calls and toasts, then renders every visible window to a PNG. run parses the steps, launches the
 * activity and sends each step either to helpers from SdkTestBase (tap, typeText, pressBack,
 * settle) or to invoke. report reads the shared logs from the saved counters calls, messages and
 * toasts, so each entry prints once. A failing step is recorded in heard and counted, and the run
 * goes on to the next step.
 */
package com.obtalor.gamecenter.sdk.offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

/**
 * The start command (./start): launches a demo activity as a phone would, with the backend
 * stand-in, then runs the steps in -Dsteps, separated by ";": first, optionally, MainTest,
 * PvpActivity or LogTest, then tap:<label>, tap:@x,y, type:<text>, back, wait:<ms>,
 * call:<Class>.<method>(<args>).
 * After each it prints what reached the game and saves a PNG of each window under target/screens/
 * (drawn for real when ./start asks for native graphics, see there).
 * Not a test: Surefire's default includes skip it.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DemoRun extends SdkTestBase {

	/**
	 * Lines gathered since the last report: listener callbacks, call results and step failures. It
	 * is a synchronized list, and report also holds its lock while printing and clearing it.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Indices into Backend.calls, UnityPlayer.messages and the shown-toast list of what has
	 * already been printed. Each report starts from these, so no entry prints twice across steps.
	 */
	private int calls, messages, toasts;
	/**
	 * Set the first time the activity is seen finishing, so "activity finished" prints at one
	 * report only.
	 */
	private boolean finished;

	@Test
	public void run() throws Exception {
		List<String> steps = new ArrayList<String>();
		// Blank entries are dropped, so "a;;b;" gives two steps and an unset property gives none.
		for (String s : System.getProperty("steps", "").split(";")) {
			if (!s.trim().isEmpty()) {
				steps.add(s.trim());
			}
		}
		// Only a first step that names one of the three demos picks the activity, and it is
		// removed from the list. Otherwise MainTest is launched and every entry stays a step; e.g.
		// "PvpActivity;back" launches PvpActivity and then runs back.
		String name = !steps.isEmpty() && steps.get(0).matches("MainTest|PvpActivity|LogTest") ? steps.remove(0) : "MainTest";
		File dir = new File("target/screens");
		// mkdirs comes first so listFiles has a folder to list; old screenshots are then deleted
		// so the folder holds only this run's.
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		int failed = 0;
		// asSubclass throws ClassCastException if the named demo class is not an Activity.
		Class<? extends Activity> cls = Class.forName("com.obtalor.gamecenter.sdk.offline.demo." + name)
				.asSubclass(Activity.class);
		// setup() takes the activity through its lifecycle up to visible, so its windows have a
		// size by the first report.
		activity = Robolectric.buildActivity(cls).setup().get();
		if (name.equals("LogTest")) {
			// LogTest leaves initialising to the game, which does it in its own onCreate
			SdkAPI.initGameCenter(activity);
		}
		// Lets work posted during start-up finish before the launch report, numbered 0.
		settle();
		report(0, "launch " + name);
		for (int i = 0; i < steps.size(); i++) {
			String step = steps.get(i);
			try {
				if (step.equals("back")) {
					pressBack();
				} else if (step.startsWith("wait:")) {
					// as a player waits for an animation (a spinning wheel) to end
					for (long end = System.currentTimeMillis() + Long.parseLong(step.substring(5)); System.currentTimeMillis() < end;) {
						// Both clocks move: the looper's by 50 ms, so posted and delayed work
						// runs, and wall time, so work on real threads can go on. The loop ends by
						// wall clock, so wait:1000 makes about 20 rounds.
						shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
						Thread.sleep(50);
					}
					settle();
				} else if (step.startsWith("type:")) {
					typeText(step.substring(5));
				} else if (step.startsWith("tap:")) {
					tap(step.substring(4));
				} else if (step.startsWith("call:")) {
					// settle afterwards so UI work the call posted is done before report draws the
					// windows.
					invoke(step.substring(5));
					settle();
				} else {
					throw new IllegalArgumentException("a step is tap:<label>, tap:@x,y, type:<text>, back, wait:<ms> or call:...");
				}
			} catch (Throwable e) {
				// A reflective call wraps the method's own exception in InvocationTargetException;
				// unwrapping reports the SDK's error rather than the wrapper.
				Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
				heard.add("failed: " + c);
				// Assertion and argument errors only get their message; any other error also gets
				// a trace.
				if (!(c instanceof AssertionError || c instanceof IllegalArgumentException)) {
					for (StackTraceElement t : c.getStackTrace()) {
						// The trace is cut at the first frame from reflection, the JDK,
						// Robolectric or these step classes, so only the frames above it print.
						if (t.getClassName().matches("(java\\.lang\\.reflect|jdk|org\\.robolectric|.*\\.(SdkTestBase|DemoRun))\\b.*")) {
							break;
						}
						heard.add("  at " + t);
					}
				}
				// Counted for the summary line; the loop continues with the next step.
				failed++;
			}
			// Runs after failing steps too; steps are numbered from 1 because the launch is 0.
			report(i + 1, step);
		}
		System.out.println("== done" + (failed == 0 ? "" : ", failed: " + failed + " step(s)"));
	}

	/** call:<Class>.<method>(<args>) on a public static method of a class in api/. */
	private void invoke(String text) throws Exception {
		// Group 1 is the class's simple name, group 2 the method and group 3 the raw argument
		// text. E.g. SdkAPI.showLotteryPage(1000, 100) gives SdkAPI, showLotteryPage and "1000,
		// 100"; () gives no arguments.
		Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(text.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("call:<Class>.<method>(<args>)");
		}
		List<String> args = new ArrayList<String>();
		// A token is either a double-quoted string with backslash escapes, where commas stay
		// inside, or a run without commas or whitespace. A quoted token is unescaped and kept with
		// only a leading quote mark, so value() can tell it from a bare word.
		Matcher a = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|[^,\\s]+").matcher(m.group(3));
		while (a.find()) {
			args.add(a.group(1) != null ? "\"" + a.group(1).replaceAll("\\\\(.)", "$1") : a.group());
		}
		Class<?> c = Class.forName("com.obtalor.gamecenter.sdk.offline.api." + m.group(1));
		// Methods are tried in getMethods order. The first public static one with the right number
		// of parameters whose parameters all accept the literals is called.
		for (Method method : c.getMethods()) {
			if (!method.getName().equals(m.group(2)) || !Modifier.isStatic(method.getModifiers())
					|| method.getParameterTypes().length != args.size()) {
				continue;
			}
			Object[] values = new Object[args.size()];
			try {
				for (int i = 0; i < values.length; i++) {
					values[i] = value(args.get(i), method.getParameterTypes()[i]);
				}
			} catch (IllegalArgumentException e) {
				// value throws IllegalArgumentException when a literal does not fit, which moves
				// on to the next overload of the same name.
				continue;
			}
			// An exception from the called method comes out as InvocationTargetException, which
			// run unwraps.
			Object ret = method.invoke(null, values);
			if (method.getReturnType() != void.class) {
				// The identity set holds the objects on the current printing path, so a cycle
				// prints a class name instead of recursing.
				heard.add("returned: " + show(ret, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>())));
			}
			return;
		}
		// Reached only when no overload matched both the arity and every literal.
		throw new IllegalArgumentException("no " + m.group(1) + "." + m.group(2) + " takes " + args);
	}

	/**
	 * The SDK's own objects (Protocol, Account, ...) field by field; a Context, a View or an object
	 * already on the path by its class name; anything else as its string.
	 */
	private static String show(Object o, Set<Object> path) throws IllegalAccessException {
		// Only classes under com.obtalor. are expanded field by field; null and every other object
		// go through String.valueOf.
		if (o == null || !o.getClass().getName().startsWith("com.obtalor.")) {
			return String.valueOf(o);
		}
		// path.add returns false for an object already being printed higher up, which cuts cycles.
		if (o instanceof Context || o instanceof View || !path.add(o)) {
			return o.getClass().getName();
		}
		StringBuilder b = new StringBuilder(o.getClass().getSimpleName()).append("{");
		for (Field f : o.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				// The separator is left out right after the opening brace, so fields print as
				// Name{a=1, b=x}.
				b.append(b.charAt(b.length() - 1) == '{' ? "" : ", ").append(f.getName()).append("=").append(show(f.get(o), path));
			}
		}
		// Removed on the way back up, so the same object reached again through another field is
		// expanded again; only a real cycle is cut.
		path.remove(o);
		return b.append("}").toString();
	}

	/** A literal for a parameter: "text", 12, true, null, activity, or listener (a printing proxy). */
	private Object value(String arg, Class<?> type) {
		// A quoted token fits only a String parameter; for any other type it falls through to the
		// throw.
		if (arg.startsWith("\"")) {
			if (type == String.class) {
				return arg.substring(1);
			}
		} else if (arg.equals("null") && !type.isPrimitive()) {
			return null;
		} else if (arg.equals("activity") && type.isInstance(activity)) {
			return activity;
		} else if (arg.equals("listener") && type.isInterface()) {
			return listener(type);
		} else if (type == boolean.class && arg.matches("true|false")) {
			return Boolean.valueOf(arg);
		} else if (arg.matches("-?\\d+")) {
			if (type == int.class) {
				return Integer.valueOf(arg);
			} else if (type == long.class) {
				return Long.valueOf(arg);
			}
		}
		// Integer literals reach this too, so 12 fills a float parameter as 12.0. Exponents and a
		// leading dot are not accepted.
		if (arg.matches("-?\\d+(\\.\\d+)?")) {
			if (type == float.class) {
				return Float.valueOf(arg);
			} else if (type == double.class) {
				return Double.valueOf(arg);
			}
		}
		// This exception is what makes invoke try the next overload.
		throw new IllegalArgumentException(arg);
	}

	private Object listener(final Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Object methods are answered locally, so the proxy works as a map key and prints:
				// equals by identity, hashCode by identity hash, and toString as "listener".
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0]
							: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
				}
				heard.add("listener " + type.getSimpleName() + "." + method.getName()
						+ (args == null ? "()" : Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)")));
				Class<?> r = method.getReturnType();
				// A boolean method answers false, and a method returning void or an object gets
				// null.
				return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
			}
		});
	}

	/** Prints what reached the game since the last step and saves the windows. */
	private void report(int n, String step) throws Exception {
		System.out.println("== " + n + " " + step);
		List<String> lines = new ArrayList<String>();
		// Each shared log is read under its own lock, from the saved index to its end, and the
		// index is advanced.
		synchronized (Backend.calls) {
			for (; calls < Backend.calls.size(); calls++) {
				lines.add(Backend.calls.get(calls).endpoint);
			}
		}
		if (!lines.isEmpty()) {
			System.out.println("  backend: " + String.join(", ", lines));
		}
		synchronized (UnityPlayer.messages) {
			for (; messages < UnityPlayer.messages.size(); messages++) {
				String[] msg = UnityPlayer.messages.get(messages);
				System.out.println("  unity " + msg[0] + "." + msg[1] + ": " + msg[2]);
			}
		}
		synchronized (heard) {
			for (String s : heard) {
				System.out.println("  " + s);
			}
			// heard is cleared, while the other logs keep growing and are tracked by their
			// counters instead.
			heard.clear();
		}
		// The application's shown toasts add up across steps, hence the toasts index.
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("  toast: " + toastText(shown.get(toasts)));
		}
		if (activity.isFinishing() && !finished) {
			finished = true;
			System.out.println("  activity finished");
		}
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = 0; i < windows.size(); i++) {
			View v = windows.get(i);
			// Hidden or zero-sized windows are skipped; createBitmap would reject a zero width or
			// height.
			if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
				continue;
			}
			String title = v.getClass().getSimpleName();
			if (v == activity.getWindow().getDecorView()) {
				title = activity.getClass().getSimpleName();
			}
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && v == d.getWindow().getDecorView()) {
					// The regex drops everything up to the last dot, so a nested dialog class
					// keeps its Outer$Inner form.
					title = d.getClass().getName().replaceAll(".*\\.", "");
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bitmap));
			// E.g. step 3's second window, titled SignDialog, is saved as 03-1-SignDialog.png; the
			// two-digit step number keeps the files in order up to 99.
			File f = new File(String.format("target/screens/%02d-%d-%s.png", n, i, title));
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  screen: " + f.getPath());
		}
	}
}
