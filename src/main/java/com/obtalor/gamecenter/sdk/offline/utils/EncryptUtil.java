/*
 * Offers three string transforms. encrypt returns DES.encrypt of the text under the fixed
 * SECRETCODE, or null if that throws. passport_key XORs the text against a key-derived string.
 * passport_decrypt Base64-decodes the text and strips the derived key from it.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.util.Base64;

public class EncryptUtil {
	private final static String SECRETCODE = "YOUR_DES_KEY";
	
	public static String encrypt(String str){
		DES des = new DES(SECRETCODE);
		try {
			String result = des.encrypt(str);
			Log.e("score", str+"=="+result);
			return des.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static String passport_key(String txt, String encrypt_key) {
		String encrypt_key_data = MD5Util.getMD5String(encrypt_key);
        int ctr = 0;
        String tmp = "";
        for (int i = 0; i < txt.length(); i++) {
            // The key string is reused cyclically: ctr wraps to 0 once it reaches the string's
            // length.
            ctr = ctr == encrypt_key_data.length() ? 0 : ctr;
            int v1 = txt.charAt(i) ^ encrypt_key_data.charAt(ctr);
            // Each XOR value is appended as decimal digits with no separator, e.g. 'A' (65)
            // against '0' (48) gives 113.
            tmp +=  String.valueOf(v1);
            ctr++;
        }
        return tmp;
    }
	public static String passport_decrypt(String txt, String encrypt_key) {
		String data = new String(Base64.decode(txt, Base64.DEFAULT));
		String key = MD5Util.getMD5String(encrypt_key);
		data.substring(key.length());
		String result = "";
		// replaceAll treats key as a regular expression and removes every match.
		result = data.replaceAll(key, "");
		return result;
	}
	
}
