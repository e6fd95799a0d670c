/*
 * Checks how the SDK's utilities fail: downloads, the avatar upload, the Home-key listener and the
 * log uploads. Most tests set http.proxyPort to a one-off local server made by server(), which
 * sends a chosen Content-Length and body, and then call Backend.start() in a finally block so
 * later requests reach the Backend again. Results are read from the files left on external
 * storage, the Backend's recorded calls, the shown dialogs and the receivers registered with
 * Robolectric, and the Unity messages.
 */
package com.obtalor.gamecenter.sdk.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.LogAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ExitGameDialog;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.SignDownloadUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The rules in the new utilities: downloads (SynFileDownloader), the avatar upload
 * (HttpClientUtil.postImage), the Home key (HomeWatcher) and the log batches kept until accepted.
 */
public class UtilsTest extends SdkTestBase {

	// SynFileDownloader: a download that fails, by 404 or cut off midway, leaves no file
	// behind, so the cache never takes a broken picture for a downloaded one
	@Test
	public void aFailedDownloadLeavesNoFile() throws Exception {
		startGame();
		ImageDownloader d = new ImageDownloader(activity);
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.PATH_APP_ICON);
		// One icon the Backend serves and one it answers with 404, both fetched through the
		// Backend.
		d.getPic("http://res.example/icon/act_icon.png");
		d.getPic("http://res.example/icon/missing.png");
		assertEquals("Not Found", call("missing.png").reply);
		// a reply that announces 5000 bytes and ends after 100
		HttpServer cut = server(5000, new String(new byte[100], StandardCharsets.ISO_8859_1));
		try {
			d.getPic("http://res.example/icon/cut.png");
		} finally {
			cut.stop(0);
			Backend.start();
		}
		// the folder holds the good download, and nothing (nor a partial file) of the failed ones
		assertTrue(new File(dir, "act_icon.png").exists());
		// A prefix check, so a partial file whose name only starts with the failed names is caught
		// too.
		for (String name : dir.list()) {
			assertFalse(name, name.startsWith("missing.png") || name.startsWith("cut.png"));
		}
	}

	// SignDownloadUtil: the check-in's game download cut off midway is not kept as the package
	@Test
	public void aCutCheckInDownloadIsNotKept() throws Exception {
		startGame();
		HttpServer cut = server(5000, new String(new byte[100], StandardCharsets.ISO_8859_1));
		try {
			SignDownloadUtil.getInstance(activity).updateGame();
			settle();
			// Accepts the offer; a second confirmation dialog is tapped through only if it was
			// shown.
			tap("免费获取");
			if (topDialog() != null) {
				tap("继续下载");
			}
		} finally {
			cut.stop(0);
			Backend.start();
		}
		// only the partial temp file may stay; nothing under the package's own name
		for (String name : new File(Environment.getExternalStorageDirectory(), Constants.PATH_DOWNLOAD).list()) {
			// Anything named after the package would mean the 100-byte stream was kept as a
			// complete download.
			assertTrue(name, name.startsWith("temp"));
		}
	}

	// postImage: the avatar goes up as multipart with the token and the file's
	// bytes; the account takes the avatar URL the backend answers
	@Test
	public void customAvatarReachesTheBackend() throws Exception {
		startGame();
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// The 300 bytes run through every byte value (0 to 255, then 0 to 43), so any text
		// conversion during the upload would change them.
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Files.write(png.toPath(), bytes);
		Protocol<String> p = AccountAPI.updateCustomAvatart(activity, AccountAPI.getCurrentAccount().username, png);
		Backend.Call c = call("updateAvatar");
		assertEquals(1, p.head.status);
		assertEquals(new JSONObject(c.reply).getString("avatar"), p.body);
		assertEquals(p.body, AccountAPI.getCurrentAccount().avatar);
		assertEquals(SdkAPI.getToken(), c.params.get("token"));
		// The Backend stores the multipart field as a string; turning it back into bytes with
		// ISO-8859-1 gives the raw file for the comparison.
		assertArrayEquals(bytes, c.params.get("avatar").getBytes(StandardCharsets.ISO_8859_1));
	}

	// HomeWatcher through BaseDialog: Home closes an SDK dialog, the recent-apps key does not;
	// a closed dialog stops listening
	@Test
	public void homeClosesTheDialogAndItsWatcherStops() {
		startGame();
		// Closes the dialogs left from start-up, so topDialog() and the receiver count depend only
		// on the exit dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			d.dismiss();
		}
		int before = receivers();
		SdkAPI.showExitGame();
		settle();
		assertTrue(topDialog() instanceof ExitGameDialog);
		// Showing the dialog registers exactly one receiver for the close-system-dialogs
		// broadcast.
		assertEquals(before + 1, receivers());
		home("recentapps");
		// The recent-apps reason is ignored; only "homekey" closes the dialog.
		assertTrue(topDialog() instanceof ExitGameDialog);
		home("homekey");
		assertNull(topDialog());
		// Closing the dialog unregisters its receiver, so the count is back to its value before
		// the dialog.
		assertEquals(before, receivers());
	}

	// ConsumeLog: only a reply with status 1 empties a batch; otherwise its entries wait for
	// the next upload
	@Test
	public void logBatchesWaitUntilTheBackendAccepts() throws Exception {
		startGame();
		// Two log kinds: id 2 for consumption and id 8 for page moves, each with one entry queued
		// below.
		LogAPI.initLogT(2);
		LogAPI.initLogT(8);
		LogAPI.setConsumeItemId(1);
		LogAPI.sendLogT(2, "consume");
		LogAPI.setPageTo("shop");
		LogAPI.sendLogT(8, "page");
		// Every upload in this step gets status 0, so both batches have to keep their entries.
		HttpServer busy = server(-1, "{\"status\":0}");
		try {
			SdkAPI.addOnlineLog();
			settle();
		} finally {
			busy.stop(0);
			Backend.start();
		}
		// The consumption callback only comes with an accepted upload.
		assertNull(unity("consume"));
		LogAPI.setConsumeItemId(2);
		// A second consumption entry joins the one kept, so the accepted batch must hold item 1
		// then item 2.
		LogAPI.sendLog(2);
		SdkAPI.addOnlineLog();
		settle();
		JSONArray consume = null, page = null;
		// The uploads made while the busy server answered never reached the Backend, so these are
		// the accepted ones; a log id of 2 marks consumption and any other id is the page log.
		for (Backend.Call c : Backend.calls) {
			if (c.endpoint.equals("addRechargeLog")) {
				JSONObject log = new JSONObject(c.params.get("score"));
				if (log.getInt("logid") == 2) {
					consume = log.getJSONArray("data");
				} else {
					page = log.getJSONArray("data");
				}
			}
		}
		assertEquals(2, consume.length());
		assertEquals(1, consume.getJSONObject(0).getInt("itemId"));
		assertEquals(2, consume.getJSONObject(1).getInt("itemId"));
		assertEquals("shop", page.getJSONObject(0).getString("to"));
		// The page callback gets the Backend's reply as it was sent.
		assertEquals(call("addRechargeLog").reply, unity("page"));
		assertNotNull(unity("consume"));
	}

	/**
	 * Another server made the HTTP proxy: it answers every request with 200, the given Content-Length
	 * (-1: the body's own) and the body.
	 */
	private static HttpServer server(final int length, final String body) throws Exception {
		// Port 0 takes a free port, read back through getAddress().
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Reads the request to its end so that the reply is not cut off by a reset.
				while (ex.getRequestBody().read(new byte[1024]) > 0) {
				}
				byte[] out = body.getBytes(StandardCharsets.ISO_8859_1);
				// A negative length announces the body's real size; any other value is sent as is,
				// so a larger one makes the reply end early.
				ex.sendResponseHeaders(200, length < 0 ? out.length : length);
				ex.getResponseBody().write(out);
				ex.getResponseBody().flush();
				ex.close();
			}
		});
		s.start();
		// Setting the proxy port here sends all the SDK's HTTP to this server until
		// Backend.start() points it back.
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		return s;
	}

	private void home(String reason) {
		// Sends the broadcast the Home and recent-apps keys produce; the "reason" extra tells them
		// apart.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		settle();
	}

	/** The receivers registered for the close-system-dialogs broadcast. */
	private static int receivers() {
		// Counted on the application, so the receiver a dialog registers shows here while the
		// dialog is open.
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size();
	}
}
