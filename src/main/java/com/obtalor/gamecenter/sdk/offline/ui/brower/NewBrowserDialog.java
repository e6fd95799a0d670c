package com.obtalor.gamecenter.sdk.offline.ui.brower;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {
	private Context mContext;
	private LTWebView mWebView = null;
	private SDKDrawableUtil util = null;
	private String strPageUrl = null;
	private CookieManager manager = null;
	private boolean isLoadDefaultPage = false;
	private String defaultPage = null;
	/**
	 * Static and shared by all instances; in this class it is only ever set to false, by init,
	 * when a default page URL is supplied.
	 */
	public static boolean isShowErrorPage = true;
	private Intent intent;
	/**
	 * Holds the most recently constructed dialog and is set back to null in dismiss, so other code
	 * can reach the open dialog.
	 */
	public static Dialog instance = null;

	/**
	 * Fullscreen translucent variant. The call order matters: setupWidgets uses util from
	 * loadResource for the frame image, and init needs both strPageUrl and the web view.
	 */
	public NewBrowserDialog(Context context,Intent intent) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		//去掉window标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = context;
		this.intent = intent;
		//去掉window标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	private boolean isNeedExitButton = false;
	public static final String HOME_PAGE_TITLE = "home_page_title";
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String SCREEN = "screen";
	public static final int SCORE_PAGE = 1;
	public static final int PRIZE_PAGE = 2;
	public static final int HISTORY_SCORE_PAGE = 3;
	public static final int RESULT_CODE = 1001;
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";

	/**
	 * Panel-themed variant that also records isNeedExitButton; otherwise it builds the dialog in
	 * the same order as the other constructor.
	 */
	public NewBrowserDialog(Context context,Intent intent,
			boolean isNeedExitButton) {
		super(context, android.R.style.Theme_Panel);
		//去掉window标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = context;
		this.intent = intent;
		this.isNeedExitButton = isNeedExitButton;
		//去掉window标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	protected void init() {
		util = SDKDrawableUtil.getInstance(mContext);
		// CookieSyncManager is created before CookieManager is fetched, as older platform versions
		// require before cookies can be used.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		//访问本地页面
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Default-page mode needs both extras. defaultPage is only tested for null, and a null
			// value cancels the mode even when the flag is true.
			if (bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
					&& bundle.containsKey(PARAM_DEFAULT_PAGE_URL)){
				isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
				defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
				if (defaultPage == null) {
					isLoadDefaultPage = false;
				} else {
					isShowErrorPage = false;
				}
			}
		}
		if (isLoadDefaultPage) {
			String loadUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
			if (!strPageUrl.contains("?")) {
				strPageUrl += "?flag="+1;
			} else {
				strPageUrl += "&flag="+1;
			}
			loadUrl += "?"+formatUrl(strPageUrl, bundle);
			mWebView.getWebView().loadUrl(loadUrl);
		} else {
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
		}

		setFunction();
	}

	public void setupWidgets() {
		RelativeLayout rlRoot = new RelativeLayout(mContext);
		rlRoot.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlRoot.setLayoutParams(rlRootParams);

		RelativeLayout rlCenter = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The margins are getWidth(40) with a frame or getWidth(60) without; formatUrl subtracts
		// getWidth(80) or getWidth(120) under the same flag when it reports the page size.
		if (Constants.isNeedFrame) {
			rlContentParams.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
		} else {
			rlContentParams.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
		}
		rlCenter.setLayoutParams(rlContentParams);
		
		RelativeLayout rlBg = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlBgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlBg.setLayoutParams(rlBgParams);
		// Only the framed layout gets a background image, read through util, so loadResource must
		// run before this method.
		if (Constants.isNeedFrame) {
			rlBg.setBackgroundDrawable(util.getDrawable("assets/adImg/draw_browser_bg.png", scale));
		}

		// Stops any earlier web view before replacing it, so a repeated call does not leave the
		// old one loading.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		// LTWebView's page-close callback dismisses the whole dialog.
		mWebView = new LTWebView(mContext,new LTWebView.onPageClose() {
			
			@Override
			public void onClose() {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(mWebViewParams);

		rlCenter.addView(mWebView);

		rlRoot.addView(rlCenter);
		// rlBg is added after rlCenter, so the frame image is drawn above the web view area.
		rlRoot.addView(rlBg);
		
		setContentView(rlRoot);
		Window window = getWindow();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Sizes the window attributes to the full screen in pixels.
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = dm.widthPixels;
		param.height = dm.heightPixels;
	}

	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	}

	private void setFunction() {

	}

	/**
	 * Adds "?" when the URL has no query, appends the caller's key and value pairs, then appends
	 * fixed app, device, carrier and account fields.
	 */
	private String formatUrl(String url, Bundle bundle) {
		if (!url.contains("?")) {
			url += "?";
		}
		if (bundle != null) {
			if (bundle.containsKey(PARAM_KEYS)&&bundle.containsKey(PARAM_VALUES)) {
				ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
				ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);
				String key = null;
				String value = null;
				// Pairs are matched by index up to the shorter list. For example, with three keys
				// and two values, only two parameters are added.
				int len = keys.size()>values.size()?values.size():keys.size();
				for (int i = 0; i < len; i++) {
					key = keys.get(i);
					value = values.get(i);
					url = addParam(url, key, value);
				}
			}
		}
		// The same app id is sent under two names, appid and app_id.
		url = addParam(url, "appid", String.valueOf(Global.appId));
		url = addParam(url, "app_id", String.valueOf(Global.appId));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version", Utils.getVersion(mContext));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The reported width and height are the screen size minus the dialog margins chosen by the
		// same flag as in setupWidgets.
		if (Constants.isNeedFrame) {
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(80)));
			url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(80)));
		} else {
			url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(120)));
			url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(120)));
		}
		url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
		url = addParam(url, "density", String.valueOf(dm.density));
		url = addParam(url, "opName",getOpName());
		url = addParam(url, "regTime", Global.regTime+"");
		url = addParam(url, "singing", getSinging());
		// The token comes from the current account, else from the last login record, else it is
		// empty. In both fallback cases fastLogin runs on a background thread, and the URL carries
		// the token available now without waiting for that login.
		Account account = AccountAPI.getCurrentAccount();
		String token = "";
		if (account != null) {
			token = account.token.value;
		}else{
			account=AccountAPI.getLastLoginRecord(mContext);
			if(account==null){
				token="";
			}else{
				token = AccountAPI.getLastLoginRecord(mContext).token.value;
			}

			new Thread() {
				public void run() {
					SingleAPI.fastLogin();
				};
			}.start();
		}
		url = addParam(url, "token", token);
		return url;
	}
	private String getSinging(){
		return getSingInfo(mContext);
	}

	/**
	 * Reads the first signing certificate of this package. Any exception, including an empty
	 * signature array, yields "".
	 */
	public String getSingInfo(Context act) {
		try{
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			return parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Returns the certificate's serial number as a decimal string; a parse failure yields "".
	 */
	public String parseSignature(byte[] signature) {

		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String signNumber=cert.getSerialNumber().toString();
			System.out.println("signNumber:"+signNumber);
			return signNumber;
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Maps groups of IMSI prefixes to "CM", "CU" or "CT". Any other non-empty IMSI also gives
	 * "CM", while null or empty gives "NOSIM"; a denied read leaves the IMSI null.
	 */
	public String getOpName() {
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = null;
		try {
			// a SecurityException where the app may not read it (Android 10 on)
			imsi = manager.getSubscriberId();
		} catch (SecurityException e) {
			Log.printStackTrace(e);
		}
		String opName="";
		if (imsi!=null&&!"".equals(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				opName = "CM";// 中国移动
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				opName = "CU";// 中国联通
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				opName = "CT";// 中国电信
			}else{
				opName = "CM";
			}
		}else{
			opName = "NOSIM";
		}
		return opName;
	}

	/**
	 * Inserts "&" unless the URL already ends with "&" or "?". For example, "a?" plus k=v gives
	 * "a?k=v", and adding k2=v2 then gives "a?k=v&k2=v2". Values are appended exactly as given.
	 */
	private String addParam(String url, String key, String value) {
		if (url.endsWith("&") || url.endsWith("?")) {
		} else {
			url += "&";
		}
		url += key+"="+value;
		return url;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back key-down events are handled here; every other key goes to the default dialog
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			WebBackForwardList list = mWebView.getWebView()
					.copyBackForwardList();
			int cur_index = list.getCurrentIndex();
			int step = 0;
			if (list == null || list.getSize() == 0
					|| list.getCurrentItem() == null
					|| list.getCurrentItem().getUrl() == null) {
				return super.onKeyDown(keyCode, event);
			}
			try {
				// When the current page is local and there are two or fewer history entries, Back
				// falls to default handling; otherwise the step jumps past the run of local pages.
				if (list.getCurrentItem().getUrl().contains("file:///")) {
					if (list.getSize() <= 2) {
						return super.onKeyDown(keyCode, event);
					} else {
						step = findStepShouldBack();
					}
				} else {
					// On a remote page the step is -1, or -2 when the previous entry is a local
					// page, so Back lands past that page. Example: at index 3 with a local page at
					// index 2, a step of -2 lands on index 1.
					if (cur_index >= 1) {
						if (list.getItemAtIndex(cur_index - 1).getUrl()
								.contains("file:///")) {
							step = -2;
						} else {
							step = -1;
						}
					} else {
						step = -1;
					}
				}
				// A negative step is checked with canGoBackOrForward first; if history cannot move
				// that far, Back falls to default handling.
				if (step < 0) {
					if (mWebView.getWebView().canGoBack()
							&& mWebView.getWebView().canGoBackOrForward(step)) {
						mWebView.getWebView().goBackOrForward(step);
					} else {
						return super.onKeyDown(keyCode, event);
					}
				} else {
					if (mWebView.getWebView().canGoBack()) {
						mWebView.getWebView().goBack();
					} else {
						return super.onKeyDown(keyCode, event);
					}
				}
			} catch (Exception e) {
				Log.printStackTrace(e);
				return super.onKeyDown(keyCode, event);
			}

			// Returning true consumes the Back key, so the dialog stays open while the web view
			// navigates.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int findStepShouldBack() {
		int step = 0;
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int cur_index = list.getCurrentIndex();
		for (int i = cur_index; i >= 0; i = i - 2) {
			if (list.getItemAtIndex(i).getUrl().contains("file:///")) {
				step -= 2;
			} else {
				break;
			}
		}
		return step;
	}

	@Override
	public void dismiss() {
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		instance = null;
		// Resets the shared Constants.isNeedFrame to true, so the next dialog uses the framed
		// layout unless a caller clears the flag first.
		Constants.isNeedFrame = true;
		super.dismiss();
	}
}
