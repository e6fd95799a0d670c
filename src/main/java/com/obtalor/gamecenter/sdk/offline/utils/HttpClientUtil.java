/*
 * Sends GET, form POST and multipart POST requests through one connection setup, reads 2xx bodies
 * as UTF-8 text and, in the JSON variants, parses them into a JSONObject. Every request goes
 * through open, an optional body write in post, then read, which checks the status and
 * disconnects. open and copy are package-visible and are reused by the downloaders in this
 * package.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP calls to the game-center server over HttpURLConnection.
 * Transport failures throw the java.net exceptions as they come (AccountNet maps them to
 * messages); a reply that is not 2xx gives null, and so does a body that is not a JSON object
 * for the JSON methods.
 */
public class HttpClientUtil {
	/**
	 * Timeouts are in milliseconds: 15 s to connect and 20 s for each read.
	 */
	private static final String TAG = "HttpClientUtil";
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * Posts params as a form and parses the reply.
	 */
	public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws IOException {
		// A non-2xx reply yields null from postString, and toJSON passes that null through.
		return toJSON(url, postString(url, params));
	}

	/**
	 * Posts params as a form (UTF-8, null values sent empty) and returns the body as received.
	 */
	public static String postString(String url, List<BasicNameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : params) {
			// Pairs are joined with '&', so name a with value "x y" and name b with a null value
			// give a=x+y&b=.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
			if (p.getValue() != null) {
				sb.append(URLEncoder.encode(p.getValue(), CHARSET));
			}
		}
		return post(url, "application/x-www-form-urlencoded; charset=" + CHARSET, sb.toString().getBytes(CHARSET));
	}

	public static JSONObject getJSON(String url) throws IOException {
		return toJSON(url, getString(url));
	}

	public static String getString(String url) throws IOException {
		return read(open(url));
	}

	/**
	 * Posts params and the file (as part "avatar") as multipart/form-data and parses the reply.
	 */
	public static JSONObject postImage(String url, File file, List<BasicNameValuePair> params) throws IOException {
		// Each part opens with "--" plus this boundary, and the body closes with the boundary
		// followed by "--".
		String boundary = "----GameCenter" + System.currentTimeMillis();
		// The whole body, file included, is built in memory so that post knows its exact length
		// for fixed-length streaming.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (BasicNameValuePair p : params) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
					+ "\"\r\n\r\n" + (p.getValue() == null ? "" : p.getValue()) + "\r\n").getBytes(CHARSET));
		}
		// The type is guessed from the file extension; an unknown extension gives null and falls
		// back to application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
				+ "\r\n\r\n").getBytes(CHARSET));
		InputStream is = new FileInputStream(file);
		try {
			copy(is, body);
		} finally {
			is.close();
		}
		// The leading CRLF ends the file's bytes before the closing boundary.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		return toJSON(url, post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
	}

	/**
	 * A connection with the SDK's timeouts, through the system's default proxy selection.
	 */
	static HttpURLConnection open(String url) throws IOException {
		// openConnection does not connect yet, so the timeouts and cache setting below still apply
		// to the request.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Copies until end of stream; neither stream is closed here, so callers close them.
		while ((len = is.read(buffer)) > 0) {
			os.write(buffer, 0, len);
		}
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// Fixed-length mode sends a Content-Length and streams the body as it is written, rather
		// than having the connection buffer it first.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} finally {
			os.close();
		}
		return read(conn);
	}

	/**
	 * The body of a 2xx reply as UTF-8 text; null for any other status.
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// For example, 200 and 201 are read, while 304 or 404 are logged and give null.
			if (code < 200 || code >= 300) {
				Log.e(TAG, conn.getURL() + " -> HTTP " + code);
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			try {
				copy(is, bos);
			} finally {
				is.close();
			}
			// The bytes are decoded as UTF-8 whatever charset the reply declares.
			return bos.toString(CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	private static JSONObject toJSON(String url, String body) {
		if (body == null) {
			return null;
		}
		try {
			// A JSON array or plain text fails here too, so callers only ever get an object or
			// null.
			return new JSONObject(body);
		} catch (JSONException e) {
			Log.e(TAG, url + " -> not a JSON object: " + body);
			return null;
		}
	}
}
