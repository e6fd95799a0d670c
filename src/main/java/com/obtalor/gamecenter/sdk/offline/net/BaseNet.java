/*
 * Builds the common device, app and network form parameters that every request class posts, and
 * reads the shared status/msg head of JSON replies. Subclasses call getBasicParams, append their
 * own pairs and hand the list to HttpClientUtil. getBasicParams gathers its values from the other
 * helpers here: getNetType, GetUuid, getOpName, getChannelId, and the signature chain getSinging →
 * getSingInfo → parseSignature. It also reads, and may set, the shared static Global.appId, and
 * sends the static usbStatus field.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.models.ProtocolHead;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.USBUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {
	private static final String PARAM_STATUS = "status";
	private static final String PARAM_MSG = "msg";
	protected Context mContext = null;

	/**
	 * Filled lazily by getChannelId and kept per instance; it stays null if no channel id is
	 * found, and "channel_id" is then posted with a null value.
	 */
	public String channelId = null;
	public static String mmid = null;
	/**
	 * Static and shared by every instance; posted as "usb", and 0 until something assigns it.
	 */
	public static int usbStatus = 0;


	public BaseNet(Context context) {
		mContext = context;
	}

	/*
	 *    1：三大运营商分别对应联通（CU）、电信（CT）、移动（CM）
	 */
	public String getOpName() {
		// Only the SIM operator codes listed below map to CU or CT; any other non-empty code falls
		// back to "CM", for example "310260" gives "CM". A null or empty code, or any exception
		// while reading it, gives "NOSIM".
		String opName = "";
		try {
			TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String strSimOperator = tManager.getSimOperator();
			if (strSimOperator != null && !"".equals(strSimOperator)) {
				if (strSimOperator.equals("46000") || strSimOperator.equals("46002") || strSimOperator.equals("46007")) {
					opName = "CM"; // 中国移动
				} else if (strSimOperator.equals("46001") || strSimOperator.equals("46006")) {
					opName = "CU"; // 中国联通
				} else if (strSimOperator.equals("46003") || strSimOperator.equals("46005")) {
					opName = "CT"; // 中国电信
				} else {
					opName = "CM";
				}
			}else{
				opName = "NOSIM";
			}
		} catch (Exception e) {
			opName = "NOSIM";
			e.printStackTrace();
		}
		return opName;
	}

	/**
	 * 
	 * @return 一些基础的参数
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams() {
		// The url only prefixes the debug log lines, so passing null here logs the literal "null".
		return getBasicParams(null);
	}

	protected ArrayList<BasicNameValuePair> getBasicParams(String url) {

		USBUtil.getInstance(mContext);

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<BasicNameValuePair> basicParams = new ArrayList<BasicNameValuePair>();

		basicParams.add(new BasicNameValuePair("android_version", String.valueOf(Build.VERSION.RELEASE)));
		// A failure while reading the display only drops screen_width and screen_height; the rest
		// of the list is still built.
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			basicParams.add(new BasicNameValuePair("screen_width", String.valueOf(dm.widthPixels)));
			basicParams.add(new BasicNameValuePair("screen_height", String.valueOf(dm.heightPixels)));
		} catch (Exception e) {
			Log.printStackTrace(e);
		}

		if (SysCaller.isInstall(mContext, "com.android.vending")) {
			basicParams.add(new BasicNameValuePair("has_google_market", String.valueOf(1)));
		}
		else {
			basicParams.add(new BasicNameValuePair("has_google_market", String.valueOf(0)));
		}

		basicParams.add(new BasicNameValuePair("operator", tm.getSimOperator()));
		basicParams.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		basicParams.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
		// A throw here only drops the imsi pair; the imei read below has no such guard, so its
		// exceptions reach the caller.
		try {
			basicParams.add(new BasicNameValuePair("imsi", tm.getSubscriberId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		basicParams.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		basicParams.add(new BasicNameValuePair("sdkVer", "1"));
		basicParams.add(new BasicNameValuePair("regTime", String.valueOf(Global.regTime)));
		basicParams.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
		basicParams.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));
		// A negative appId means it has not been loaded yet; it is read once from Utils.getAppId
		// and cached in Global for all instances. A non-numeric value makes Integer.valueOf throw
		// out of this method.
		if (Global.appId < 0)
			Global.appId = Integer.valueOf(Utils.getAppId(mContext));
		basicParams.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));
		basicParams.add(new BasicNameValuePair("uuid", GetUuid()));
		basicParams.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
		basicParams.add(new BasicNameValuePair("mobile", Build.MODEL));
		basicParams.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
		basicParams.add(new BasicNameValuePair("singing", getSinging()));
		// The lookup is repeated on every call for as long as channelId is still null or empty.
		if (channelId == null || "".equals(channelId)) {
			getChannelId();
		}
		basicParams.add(new BasicNameValuePair("gameid", String.valueOf(Global.gameId)));
		basicParams.add(new BasicNameValuePair("opName", getOpName()));
		basicParams.add(new BasicNameValuePair("channel_id", channelId));
		basicParams.add(new BasicNameValuePair("guid", SdkAPI.getUid()));
		basicParams.add(new BasicNameValuePair("usb", String.valueOf(usbStatus)));
		// This reads through Global.gameContext rather than mContext, so Global.gameContext must
		// be set before any request is built.
		String androidid = Settings.Secure.getString(Global.gameContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		basicParams.add(new BasicNameValuePair("androidid", androidid));
		String iccid = tm.getSimSerialNumber();
		// Only iccid is mapped from null to an empty string; other device values such as imei may
		// still be posted as null.
		basicParams.add(new BasicNameValuePair("iccid", iccid == null ? "" : iccid));


		for (BasicNameValuePair p : basicParams) {
			Log.d("BaseNet", url + " ___ " + p.getName() +"_:_" + p.getValue());
		}
		return basicParams;
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for any other available network, and -1 when there is no active
	 * network or it is unavailable; posted as "net_type".
	 */
	public static int getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			}
			else {
				return 2;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Overwrites channelId only with a non-null result, so an earlier value survives a failed
	 * lookup.
	 */
	public void getChannelId() {
		String _channelId = Utils.getChannelId(mContext);
		if (null != _channelId) {
			channelId = _channelId;
		}
	}


	/**
	 * Returned by GetUuid whenever building the device UUID throws.
	 */
	public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
	/**
	 * Derives a repeatable UUID from device values. The high 64 bits are androidId.hashCode() and
	 * the low 64 bits are the device id hash shifted left 32, ORed with the SIM serial hash.
	 * Concatenating with "" turns a null value into "null", so missing values still hash. Because
	 * the serial hash is a sign-extended int, a negative serial hash sets all of the upper 32
	 * low-half bits.
	 */
	public String GetUuid() {
		String uuid = DEFAULT_UUID;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
		} catch (Exception e) {
			uuid = DEFAULT_UUID;		
		}	
		return uuid;
	}

	/**
	 * 解析返回的json对象  （status  msg）
	 * @param resJson
	 */
	protected ProtocolHead parseProtocolHead(JSONObject resJson) {
		// A missing key leaves that ProtocolHead field at its default. A wrong type, such as a
		// non-numeric status, or a null resJson throws, and the method then returns null, so
		// callers must check for null.
		try {
			ProtocolHead msg = new ProtocolHead();
			if (resJson.has(PARAM_STATUS)) {
				msg.status = resJson.getInt(PARAM_STATUS);
			}

			if (resJson.has(PARAM_MSG)) {
				msg.msg = resJson.getString(PARAM_MSG);
			}
			return msg;
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}

	private String getSinging() {
		return getSingInfo(mContext); 
	}

	/**
	 * Uses only the first signing certificate of the app's own package. It returns that
	 * certificate's serial number, or an empty string on any failure, including an empty
	 * signatures array.
	 */
	public static String getSingInfo(Context act) {

		String result = "";
		try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			result = parseSignature(sign.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses the DER bytes as an X.509 certificate and returns its serial number as a decimal
	 * string. Only CertificateException is caught here; other runtime errors reach the caller.
	 */
	public static String parseSignature(byte[] signature) {
		String result = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String signNumber = cert.getSerialNumber().toString();
			System.out.println("signNumber:" + signNumber);

			result = signNumber;

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return result;
	}
}
