/*
 * Hosts a WebView under a centered loading spinner, exposes a JavaScriptInterface to its pages as
 * "jsi", and routes every link through its own WebViewClient. Each URL is opened outside (market
 * links, links to another host), handed to an installed shop client app, or loaded in place. The
 * spinner shows when a page starts and hides when it finishes. A failed remote load is kept in
 * failedUrl and replaced by a local page; reloadFailedUrl retries it, filling token arguments from
 * the current account only when the host matches pageHost. A background fast login reports to
 * mHandler so the spinner only changes on the view's own thread.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.ui.brower.JavaScriptInterface;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

/**
 * app游戏中心SDK的内嵌web网页
 *
 */
public class LTWebView extends RelativeLayout {

	private Context mContext = null;

	private WebView ltWebView;

	private ProgressBar pbLoading;

	private ProgressDialog pdLoading = null;

	/**
	 * Set only in onReceivedError and read by reloadFailedUrl.
	 */
	private String failedUrl = null;

	/** Host of the first web page this view started: the SDK's own page. */
	private String pageHost = null;

	/**
	 * Created in init with this view as an argument and registered with the web view as "jsi".
	 */
	public JavaScriptInterface caller = null;

	private CookieManager manager = null;
	
	public LTWebView(Context context, onPageClose listener) {
		super(context);
		mContext = context;
		this.listener = listener;
		CookieSyncManager.createInstance(mContext); // Required once in app
		// prior to any sync or
		// query.
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true); // Default in ICS. Explicitly set it here
										// for earlier releases. May be
										// overkill.
		init();
	}

	public WebView getWebView() {
		return ltWebView;
	}

	/**
	 * The package manager throws when packname is not installed; that exception, and any Error, is
	 * caught and reported as false.
	 */
	public boolean IsPackInstalled(String packname) {
		boolean __isInstalled = false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				__isInstalled = true;
			}
		} catch (Exception ex) {
			__isInstalled = false;
		} catch (Error er) {
			__isInstalled = false;
		}
		return __isInstalled;
	}

	/**
	 * @param addr
	 *            : like :
	 *            'https://market.android.com/details?id=com.obtalor.gamecenter
	 *            .sdk.offline'
	 *            'https://a.m.taobao.com/i19003582398.htm?sid=12345678&u_channel=adsfsfas'
	 *            'https://detail.m.tmall.com/item.htm?id=19957242869'
	 * */
	public boolean OpenTaobaoTmallLink(String addr) {
		Log.d("debug", "OpenTaobaoTmallLink : " + addr);
		// Fires an ACTION_VIEW intent with the BROWSABLE and DEFAULT categories so any app
		// registered for the link can take it. Returns true once startActivity returns, and false
		// if parsing or launching throws, for example when no activity handles the URI or the URI
		// has no host for the domain check.
		try {
			Intent __inTent = new Intent(Intent.ACTION_VIEW);
			Uri __uri = Uri.parse(addr);
			__inTent.addCategory(Intent.CATEGORY_BROWSABLE);
			__inTent.addCategory(Intent.CATEGORY_DEFAULT);
			__inTent.setData(__uri);
			String __host = __uri.getHost();
			if (__host.trim().endsWith("taobao.com")
					|| __host.trim().endsWith(Constants.TMALL_DOMAIN)) {
				IsPackInstalled(Constants.TAOBAO_CLENT_PACK);
			}
			mContext.startActivity(__inTent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Error e) {
			e.printStackTrace();
			return false;
		}
	}

	public JavaScriptInterface getCaller() {
		return caller;
	}

	/**
	 * Called once from the constructor after cookies are set up; the web view is added before the
	 * spinner so the spinner is drawn on top of it.
	 */
	private void init() {
		// 加载pop view
		pbLoading = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(loadingLayoutParams);
		// The centering rule is added after the params were set on the bar, and it still applies
		// because the bar holds this same LayoutParams object.
		loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// setLayerType first appeared in API 11; on older platforms the call raises
		// NoSuchMethodError, which is caught so the view keeps its default layer.
		try {
			ltWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		WebSettings webSettings = ltWebView.getSettings();
		// 自适应
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 不显示缩放控件
		webSettings.setBuiltInZoomControls(false);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		// This second call replaces the OUTSIDE_OVERLAY style set above, so scroll bars end up
		// drawn inside the content.
		ltWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);
		// Registered before any page is loaded, so the first page can already reach "jsi".
		caller = new JavaScriptInterface(mContext, this);
		ltWebView.addJavascriptInterface(caller, "jsi");
		RelativeLayout.LayoutParams webviewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ltWebView.setLayoutParams(webviewLayoutParams);
		RelativeLayout.LayoutParams ltWebViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(ltWebViewLayoutParams);

		addView(ltWebView);
		addView(pbLoading);

		ltWebView.requestFocus();
	}

	private WebChromeClient ltWebChromeClient = new WebChromeClient() {
	};

	// 定义自己的webviewclient，处理页面跳转/加载
	private WebViewClient ltWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("debug", "to : " + url);
			// The first http(s) page started fixes pageHost for the life of this view; later
			// navigations never change it, and local file pages are skipped.
			if (pageHost == null && url.startsWith("http")) {
				pageHost = Uri.parse(url).getHost();
			}
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates on its own; every URL kept in
			// this view is loaded explicitly with view.loadUrl. The checks run in order: market,
			// other host, shop domains, then everything else.
			Log.d("debug", "shouldOverrideUrlLoading L " + url);

			// 从market打开url
			if (isMarketUrl(url)) {
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				openWithMarket(url);
				pbLoading.setVisibility(View.GONE);
				return true;
			}
			// a page of another site opens in the browser: its scripts would reach jsi here
			if (isOutsideUrl(view, url)) {
				SysCaller.callWebBrowser(mContext, url);
				return true;
			}
			// 判断淘宝天猫的地址
			if (url.contains("taobao.com")
					|| url.contains(Constants.TMALL_DOMAIN)) {
				// With the client installed the link goes to it through an intent; if that fails
				// or the client is absent, the page loads in this view instead.
				if (IsPackInstalled(Constants.TAOBAO_CLENT_PACK)) {
					// 已经安装了淘宝客户端
					boolean __openTmallTaobao = OpenTaobaoTmallLink(url);
					if (__openTmallTaobao) {
						return true;
					}
				}
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				view.loadUrl(url);
				return true;
			}
			// tel: 链接不在页面内加载
			if (url.indexOf("tel:") < 0) {
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				view.loadUrl(url);
			}

			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("debug", "errorCode : " + errorCode + " failingUrl : "
					+ failingUrl);
			// 本地页面加载失败时不处理
			if (failingUrl.contains("file:///"))
				return;
			failedUrl = failingUrl;
			if (getUrlParam(failingUrl, "flag") != null) {
				String loadUrl = Utils.getLocalUrl(mContext, "award.zip",
						"award/shiwu.html", true);
				// getUrlParamValue reads the part after '?' without a check; the non-null flag
				// result above proves that part exists. With no data value the URL ends in a bare
				// '?'.
				String data = getUrlParamValue(failingUrl, "data");
				loadUrl = loadUrl + "?" + (data == null ? "" : data);
				view.loadUrl(loadUrl);

			} else {
				Utils.openWebPage(mContext, ltWebView, "error.zip",
						"error/error.html", false);
			}
		}

		public void onPageFinished(WebView view, String url) {
			// Pairs with the show in onPageStarted and with the shows before each loadUrl in
			// shouldOverrideUrlLoading.
			pbLoading.setVisibility(View.GONE);
		}
	};

	private static final String PREFIX_MARKET = "market://";

	private boolean isMarketUrl(String url) {
		if (-1 == url.toLowerCase().indexOf(PREFIX_MARKET))
			return false;
		return true;
	}

	/**
	 * Market links go through the same SysCaller.callWebBrowser call used for other-host links.
	 */
	private void openWithMarket(String url) {
		SysCaller.callWebBrowser(mContext, url);
	}

	/** A web link to another host than the shown page's; local pages may link anywhere. */
	private boolean isOutsideUrl(WebView view, String url) {
		String cur = view.getUrl();
		String host = Uri.parse(url).getHost();
		return host != null && cur != null && !cur.startsWith("file:")
				&& !host.equalsIgnoreCase(Uri.parse(cur).getHost());
	}

	/**
	 * Strips one leading and one trailing '&' from failedUrl's query, splits it into pairs on '&'
	 * and splits each pair on the first '='. Values are kept as they are, except token arguments
	 * on pageHost, which take the current account's token. When the URL has no query, the method
	 * ends by loading failedUrl unchanged.
	 */
	public void reloadFailedUrl() {
		boolean isLoad = true;
		try {
			String[] data = failedUrl.split("[?]");
			String[] pairs = null;
			if (data.length > 1) {
				String param = data[1];
				if (param.startsWith("&")) {
					param = param.substring(1);
				}
				if (param.endsWith("&")) {
					param = param.substring(0, param.length() - 1);
				}
				pairs = param.split("[&]");
			}
			String[][] argus = new String[pairs.length][2];
			if (pairs != null && pairs.length > 0) {

				for (int i = 0; i < pairs.length; i++) {
					String param = pairs[i];
					String[] argu = param.split("[=]", 2);
					String key = argu[0];
					argus[i][0] = key;
					String value = "";
					// the account token goes only to the SDK page's own host
					if (key.contains("token") && pageHost != null
							&& pageHost.equalsIgnoreCase(Uri.parse(data[0]).getHost())) {
						try {
							Account account = AccountAPI.getCurrentAccount();
							if (account != null) {
								isLoad = true;
								value = account.token.value;
							}else{
								// 未登录时先快速登录
								isLoad = false;
								// Without an account the URL is not loaded now. The spinner shows,
								// fastLogin runs on a new thread, and the spinner hides when it
								// returns; this token value stays empty.
								mHandler.sendEmptyMessage(MSG_SHOW_LOAD);
								Thread thdloading = new Thread(){

									@Override
									public void run() {
										SingleAPI.fastLogin();
										mHandler.sendEmptyMessage(MSG_HIDE_LOAD);
									}
									
								};
								thdloading.start();
							}
						} catch (Exception ex) {
							Log.printStackTrace(ex);
						}
					} else {
						if (argu.length > 1) {
							value = argu[1];
						} else {
							value = "";
						}
					}
					argus[i][1] = value;
				}
				// Rebuilds the URL from data[0] with the arguments in their original order; when
				// isLoad is false the method returns without loading anything and skips the
				// fallback below.
				String newUrl = formatUrl(data[0], argus);
				if (newUrl != null){
					if(isLoad){
						ltWebView.loadUrl(newUrl);
					}
					return;
				}
			}
		} catch (Exception ex) {
			Log.printStackTrace(ex);
		}
		// Reached when the query could not be rebuilt, including a failedUrl with no '?', so the
		// original URL is retried as is.
		ltWebView.loadUrl(failedUrl);
	}

	public String formatUrl(String url, String[][] params) {
		String result = "";
		if (params != null && params.length > 0) {
			if (!url.contains("?")) {
				url += "?";
			}

			for (int i = 0; i < params.length; i++) {
				String[] param = params[i];
				String key = param[0];
				String value = "";
				if (param.length > 1) {
					value = param[1];
				}
				if (!url.endsWith("?") && !url.endsWith("&")) {
					url += "&";
				}
				result = key + "=" + value;
				url += result;
			}
			return url;
		}

		return url;
	}

	/**
	 * Returns the last '&'-separated query argument whose text contains name anywhere, in key or
	 * value. For "a?x=1&flag=2", name "flag" gives "flag=2", and "?data=noflag" would match too.
	 * Returns null when there is no '?' or no match.
	 */
	private String getUrlParam(String url, String name) {
		String result = null;
		String[] parts = url.split("[?]");
		if (parts.length < 2) {
			return null;
		}
		String params = parts[1];
		String[] argus = params.split("[&]");
		for (int i = 0; i < argus.length; i++) {
			String argu = argus[i];
			if (argu.contains(name)) {
				result = argu;
			}
		}
		return result;
	}

	/**
	 * Uses the same substring match as getUrlParam, then returns what follows the first '='; an
	 * argument without '=' gives null. The caller must ensure url contains '?', because the second
	 * part is read without a length check.
	 */
	private String getUrlParamValue(String url, String name) {
		String result = null;
		String params = url.split("[?]")[1];
		String[] argus = params.split("[&]");
		for (int i = 0; i < argus.length; i++) {
			String argu = argus[i];
			if (argu.contains(name)) {
				result = argu;
			}
		}
		if (result == null) {
			return null;
		}
		String[] p = result.split("[=]", 2);
		if (p.length > 1) {
			result = p[1];
		} else {
			result = null;
		}
		return result;
	}

	private static final int MSG_SHOW_LOAD = 1;
	private static final int MSG_HIDE_LOAD = 2;
	/**
	 * Built with the no-argument constructor, so it runs on the thread that created this view; the
	 * fast-login thread posts here instead of touching pbLoading itself.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SHOW_LOAD:
				pbLoading.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOAD:
				pbLoading.setVisibility(View.GONE);
				break;
			}
		}
		
	};

	public interface onPageClose {
		public void onClose();
	}

	private onPageClose listener;

	/**
	 * Forwards to the listener given to the constructor and does nothing if that listener was
	 * null.
	 */
	public void onPageClose() {
		if (listener != null) {
			listener.onClose();
		}
	}

}
