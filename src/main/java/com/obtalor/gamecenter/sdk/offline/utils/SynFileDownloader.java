/*
 * Fetches one URL through HttpClientUtil's connection setup and keeps the body under the target
 * name only once it has arrived whole. The data goes to a temporary file for this thread, is
 * checked against the reply's announced length, and is then renamed. Every exception is swallowed
 * after the temporary file is deleted, so callers can only learn the outcome by checking whether
 * the target file exists.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads url to dirPath + fileName on the calling thread (dirPath ends with "/").
 * Failures are logged; the file then does not exist, since the data goes to a temporary file
 * that is renamed only when complete.
 */
public class SynFileDownloader {
	private static final String TAG = "SynFileDownloader";

	private String fileName;
	private String url;
	private String dirPath;

	public SynFileDownloader(String fileName, String url, String dirPath) {
		this.fileName = fileName;
		this.url = url;
		this.dirPath = dirPath;
	}

	public void download() {
		File file = new File(dirPath + fileName);
		// one temporary file per thread, so parallel downloads of one name do not mix
		File tempFile = new File(dirPath + fileName + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = HttpClientUtil.open(url);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " -> HTTP " + code);
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(tempFile);
			try {
				HttpClientUtil.copy(is, os);
			} finally {
				os.close();
				is.close();
			}
			// a reply cut off midway ends like a complete one: only its announced length tells
			long length = conn.getContentLengthLong();
			// A length of -1, when no Content-Length was sent, skips the check; 1000 announced
			// against 900 written fails.
			if (length >= 0 && tempFile.length() != length) {
				throw new IOException(url + " -> " + tempFile.length() + " of " + length + " bytes");
			}
			// renameTo reports failure by returning false rather than throwing, so it is turned
			// into an exception here to reach the cleanup.
			if (!tempFile.renameTo(file)) {
				throw new IOException("cannot rename " + tempFile);
			}
			Log.d(TAG, url + " -> " + file);
		} catch (Exception e) {
			Log.printStackTrace(e);
			// After a successful rename the temporary name no longer exists; on failure this
			// removes the partial data.
			tempFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
