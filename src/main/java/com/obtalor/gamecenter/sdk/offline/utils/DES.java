/*
 * Encrypts strings with the key held by the instance, building a fresh key and cipher on every
 * call, so calls share no cipher state.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 bytes of the key; the result is Base64 (NO_WRAP).
 */
public class DES {
	private String key;

	public DES(String key) {
		this.key = key;
	}

	public String encrypt(String str) throws Exception {
		// DESKeySpec throws InvalidKeyException when the key's UTF-8 form is shorter than 8 bytes.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		// A 5-byte input pads to 8 bytes of ciphertext, which Base64 turns into 12 characters.
		return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
