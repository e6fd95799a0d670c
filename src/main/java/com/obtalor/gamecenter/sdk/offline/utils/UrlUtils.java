/*
 * Builds query strings for SDK web requests by appending identity, device, app and session values
 * to a URL. getUrlConfig adds only keys whose names do not already appear anywhere in the URL.
 * formatUrl always appends a fixed list through addParam, then a token from the current account.
 * With no current account, formatUrl falls back to the last login record and starts
 * SingleAPI.fastLogin on a background thread. Device values come from TelephonyManager, the
 * secure-settings ID and the host package's first signing certificate, and each falls back to a
 * fixed value when reading fails.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.models.Account;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.UUID;

public class UrlUtils {

	/**
	 * Created on first use and keeps the context from that first call.
	 */
	private static UrlUtils instance = null;

	private Context context = null;

	public static UrlUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UrlUtils(context);
		}
		return instance;
	}

	private UrlUtils(Context context) {
		this.context = context;
	}

	/**
	 * getUrlConfig
	 * 
	 * @param url
	 * @return
	 */
	public String getUrlConfig(String url) {
		// The checks are plain substring tests anywhere in the URL: "h?uuid=x" already contains
		// "uid", so no uid is appended, and a URL lacking "?" becomes "h?&uid=...".
		if (!url.contains("?")) {
			url += "?";
		}
		if (!url.contains("uid")) {
			url += "&uid=" + SdkAPI.getUid();
		}
		if (!url.contains("channel_id")) {
			url += "&channel_id=" + SdkAPI.getChannelId();
		}
		if (!url.contains("app_id")) {
			url += "&app_id=" + String.valueOf(Global.appId);
		}
		if (!url.contains("token")) {
			url += "&token=" + SdkAPI.getToken();
		}
		if (!url.contains("uuid")) {
			url += "&uuid=" + getUuid();
		}
		return url;
	}

	/**
	 * formatUrl
	 * 
	 * @param url
	 * @return
	 */
	public String formatUrl(String url) {
		// Nothing here checks for existing keys, so a URL that already carries one of them gets it
		// twice.
		if (!url.contains("?")) {
			url += "?";
		}
		url = addParam(url, "uuid", getUuid());
		url = addParam(url, "uid", SdkAPI.getUid());
		url = addParam(url, "app_id", String.valueOf(Global.appId));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(context));
		url = addParam(url, "version", Utils.getVersion(context));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
		url = addParam(url, "opName", getOpName());
		url = addParam(url, "regTime", String.valueOf(Global.regTime));
		url = addParam(url, "singing", getSinging());

		// The token comes from the current account, then from the last login record, and is empty
		// when neither exists.
		Account account = AccountAPI.getCurrentAccount();
		String token = "";
		if (account != null) {
			token = account.token.value;
		} else {
			account = AccountAPI.getLastLoginRecord(context);
			if (account == null) {
				token = "";
			} else {
				token = AccountAPI.getLastLoginRecord(context).token.value;
			}

			// Started whenever there is no current account, even when a last-login token was
			// found; the URL is returned without waiting for it.
			new Thread() {
				@Override
				public void run() {
					SingleAPI.fastLogin();
				}
			}.start();
		}
		url = addParam(url, "token", token);
		return url;
	}

	private String getSinging() {
		return getSingInfo(context);
	}

	/**
	 * Only the first signature is used; any failure, including a package with no signatures,
	 * returns an empty string.
	 */
	public String getSingInfo(Context act) {
		try {
			PackageManager pm = act.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			return parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Returns the certificate's serial number as a decimal string, or an empty string if the bytes
	 * do not parse as X.509.
	 */
	public String parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String signNumber = cert.getSerialNumber().toString();
			System.out.println("signNumber:" + signNumber);
			return signNumber;
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getOpName() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try {
			// a SecurityException where the app may not read it (Android 10 on)
			imsi = manager.getSubscriberId();
		} catch (SecurityException e) {
			Log.printStackTrace(e);
		}
		String opName = "";
		// A null or empty value gives "NOSIM", the listed prefixes give their codes, and any other
		// value falls back to "CM".
		if (imsi == null || "".equals(imsi)) {
			opName = "NOSIM";
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			opName = "CM";
		} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			opName = "CU";
		} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
			opName = "CT";
		} else {
			opName = "CM";
		}

		return opName;
	}

	/**
	 * A separator is inserted unless the URL already ends in "&" or "?": "a?" becomes "a?uuid=v",
	 * then "a?uuid=v&uid=w". Keys and values are appended without encoding.
	 */
	private String addParam(String url, String key, String value) {
		if (!url.endsWith("&") && !url.endsWith("?")) {
			url += "&";
		}
		url += key + "=" + value;
		return url;
	}

	/**
	 * Public and mutable; returned whenever reading the device values throws.
	 */
	public String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";

	public String getUuid() {
		String uniqueId = DEFAULT_UUID;
		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null result into the text "null", so hashCode below
			// never meets a null.
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the settings ID's hash, and the low 64 bits combine the
			// device hash shifted up 32 with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uniqueId = deviceUuid.toString();
		} catch (Exception e) {
			// Any exception, such as a missing permission, yields the default value.
			uniqueId = DEFAULT_UUID;
		}
		return uniqueId;
	}

}
