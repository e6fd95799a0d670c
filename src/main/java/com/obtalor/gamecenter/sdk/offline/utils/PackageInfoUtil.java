/*
 * Reads the game's own PackageInfo and adds the install time, the update time and the start date
 * of the signing certificate to a login parameter list. Platform times are in milliseconds and are
 * divided by 1000. The singleton keeps the context from its first getInstance call.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Install and signing facts of the game's own package. Times are in seconds, like the
 * server's regTime.
 */
public class PackageInfoUtil {
	private static PackageInfoUtil instance = null;
	private Context context;

	private PackageInfoUtil(Context context) {
		this.context = context;
	}

	public static PackageInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PackageInfoUtil(context);
		}
		return instance;
	}

	/**
	 * Adds the install, update and signing times to the login parameters.
	 */
	public List<BasicNameValuePair> getPackageInfo(List<BasicNameValuePair> params) throws PackageManager.NameNotFoundException {
		// NameNotFoundException goes to the caller. The list is changed in place and returned, so
		// the caller's own list grows by three pairs.
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// Integer division truncates, e.g. 1500999 ms gives 1500.
		params.add(new BasicNameValuePair("first_install_time", String.valueOf(info.firstInstallTime / 1000)));
		params.add(new BasicNameValuePair("last_update_time", String.valueOf(info.lastUpdateTime / 1000)));
		params.add(new BasicNameValuePair("sign_time", getPackageSignTime()));
		return params;
	}

	/**
	 * Start of validity of the signing certificate, in seconds; "" when it cannot be read.
	 */
	public String getPackageSignTime() {
		try {
			Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Only the first signature is read. Any failure, including an empty signature array,
			// lands in the catch and gives the empty result.
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));
			return String.valueOf(cert.getNotBefore().getTime() / 1000);
		} catch (Exception e) {
			Log.printStackTrace(e);
			return "";
		}
	}
}
