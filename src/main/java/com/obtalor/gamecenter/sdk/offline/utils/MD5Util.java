/*
 * Computes MD5 over either a string's UTF-8 bytes or a file's contents read in 8 KB blocks, and
 * formats both results with the same hex routine. Each call gets its own MessageDigest, so calls
 * on different threads share no digest state.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex strings.
 */
public class MD5Util {

	public static String getMD5String(String s) {
		return toHex(newDigest().digest(s.getBytes(Charset.forName("UTF-8"))));
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md = newDigest();
		// The stream is closed even when a read fails; the IOException then reaches the caller.
		InputStream is = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return toHex(md.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte gives exactly two digits, high nibble first, and the masks keep a negative
			// byte from sign-extending: (byte) 0xA5 gives "a5" and 0x05 gives "05".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
