/*
 * Shows a full-screen dialog that hosts an LTWebView and loads a page URL passed in through an
 * Intent, with app, locale, display and account-token query parameters appended. The constructors
 * run loadResource, then setupWidgets, then init. loadResource reads the title and URL extras,
 * setupWidgets builds the view tree around the web view, and init sets up cookies, builds the
 * final URL, loads it and attaches button listeners. When the Intent asks for a default page, a
 * packaged local HTML page is loaded instead, with the remote URL carried in its query string. The
 * back key walks the web history and steps over local file pages, while dismiss stops loading and
 * clears the static instance reference.
 */
package com.obtalor.gamecenter.sdk.offline.ui.brower;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.LTWebView;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends BaseDialog; the width, height and getWidth used in setupWidgets are not declared here,
 * so they come from the parent class.
 */
public class BrowserDialog extends BaseDialog {
    private Context mContext = null;
    private RelativeLayout rlTop = null, rlCenter = null, rlRoot = null;
    private LTWebView mWebView = null;
    private ImageView ivBack = null, ivRefresh = null;
    private SDKDrawableUtil util = null;
    private TextView tvTitle = null;
    /**
     * Filled from the Intent extras by loadResource. strPageUrl must be non-null by the time init
     * runs, because init and formatUrl call contains on it, and init may append a flag parameter
     * to it in place.
     */
    private String strPageUrl = null, strPageTitle = null;
    private CookieManager manager = null;
    private Intent intent = null;
    /**
     * True only when the extras carry both default-page keys and the URL extra is non-null; init
     * then loads the packaged award page instead of strPageUrl directly.
     */
    private boolean isLoadDefaultPage = false;
    private String defaultPage = null;
    /**
     * Static, so a false set by one dialog's init is seen by every later dialog in the process;
     * nothing shown here sets it back to true.
     */
    public static boolean isShowErrorPage = true;
    /**
     * Read only by setupWidgets when deciding whether to add ivBack, so it has to be set before
     * that call.
     */
    private boolean isNeedExitButton=false;
    /**
     * Points at the most recently constructed dialog; assigned in the constructors and cleared in
     * dismiss.
     */
    public static Dialog instance = null;
    /**
     * Intent extra keys read by loadResource for the title text and the page URL.
     */
    public static final String HOME_PAGE_TITLE = "home_page_title";
    public static final String HOME_PAGE_URL = "home_page_url";
    public static final String SCREEN = "screen";
    public static final int SCORE_PAGE = 1, PRIZE_PAGE = 2, HISTORY_SCORE_PAGE = 3;



    public static final int RESULT_CODE = 1001;

    private static final int MSG_SHOW_TOAST = 8;


    /**
     * Bundle keys for two parallel string lists: formatUrl pairs entry i of the keys list with
     * entry i of the values list.
     */
    public static final String PARAM_KEYS = "param_key";
    public static final String PARAM_VALUES = "param_values";
    /**
     * Both keys must be present in the extras for init to consider the default page at all.
     */
    public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
    public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";
    /**
     * Order matters: loadResource must come before setupWidgets, which reads util and
     * strPageTitle, and setupWidgets must come before init, which loads into mWebView and wires
     * ivBack.
     */
    public BrowserDialog(Context context, Intent intent) {
        super(context, android.R.style.Theme_Panel);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext = context;
        this.intent = intent;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }

    /**
     * @param isNeedExitButton 是否需要退出按钮
     */
    public BrowserDialog(Context context, Intent intent,boolean isNeedExitButton) {
        super(context, android.R.style.Theme_Panel);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext = context;
        this.intent = intent;
        // Assigned before setupWidgets so that method can add ivBack; the two-argument constructor
        // leaves it false, so no close button is added there.
        this.isNeedExitButton=isNeedExitButton;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();
        instance = this;
        init();
    }

    /**
     * Relies on strPageUrl, mWebView and ivBack already being set by loadResource and
     * setupWidgets.
     */
    protected void init() {
        util = SDKDrawableUtil.getInstance(mContext);
        // createInstance must run before the cookie sync singleton is used; the cookie manager
        // then accepts cookies for pages the web view loads.
        CookieSyncManager.createInstance(mContext);
        manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        Bundle bundle = intent.getExtras();
        if(bundle != null && bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE) && bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {
            isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
            defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
            // A missing URL extra cancels the default page even when the flag is true; otherwise
            // error pages are switched off through the static flag.
            if(defaultPage == null) {
                isLoadDefaultPage = false;
            } else {
                isShowErrorPage = false;
            }
        }
        if(isLoadDefaultPage) {
            String loadUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
            if(!strPageUrl.contains("?")) {
                strPageUrl = strPageUrl + "?flag=1";
            } else {
                strPageUrl = strPageUrl + "&flag=1";
            }
            loadUrl += "?" + formatUrl(strPageUrl, bundle);
            mWebView.getWebView().loadUrl(loadUrl);
        } else {
            mWebView.getWebView().loadUrl(formatUrl(strPageUrl, bundle));
        }
        setFunction();
    }

    /**
     * Returns early while strPageTitle is non-empty. For a URL containing weibo it rebuilds the
     * top bar with reFreshTop, which leaves strPageTitle empty so later calls are not blocked; for
     * any other URL it removes the top bar from rlRoot.
     */
    public void setUrl(String url) {
        if (checkValidate(strPageTitle)) {
            return;
        }
        boolean open = false;
        if (url.contains("weibo")) {
            boolean checkPoint = true;
            if (checkPoint) {
                reFreshTop();
                open = false;
            }
        } else {
            if (rlRoot == null)
                return;
            rlRoot.removeView(rlTop);
        }
    }

    /**
     * 描述： 刷新头部
     */
    private void reFreshTop() {
        // 重置头部UI
        if (rlRoot == null)
            return;
        // Removing first keeps the addView below from failing, since Android will not add a view
        // that already has a parent.
        rlRoot.removeView(rlTop);
        strPageTitle = Res.getString(mContext, "lab_hot_weibo");
        tvTitle.setText(strPageTitle);
        rlRoot.addView(rlTop);
        ivBack.setImageDrawable(util.getDrawable("assets/pic/iv_home.png"));
        // Cleared after the title is shown so that setUrl's early return does not block the next
        // call.
        strPageTitle = "";
        // 设置返回键监听事件
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Builds rlRoot with rlCenter holding the web view and, when isNeedExitButton is set, the
     * close button, then makes rlRoot the content view. rlTop is created but not added here;
     * reFreshTop adds it later.
     */
    public void setupWidgets() {
        // 设置Title参数
        tvTitle = new TextView(mContext);
        tvTitle.setText(strPageTitle);
        tvTitle.setTextSize(20);
        tvTitle.setTextColor(Color.WHITE);
        // 设置RelativeLayout参数
        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 设置TextView的布局属性
        tvTitle.setLayoutParams(tvTitleParams);
        rlRoot = new RelativeLayout(mContext);
        rlRoot.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlRoot.setLayoutParams(rlRootParams);
        rlTop = new RelativeLayout(mContext);
        rlTop.setPadding(0, 0, 0, 0);
        rlTop.setId(Res.id.rl_top);
        // Paramenter
        RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlTopParams.setMargins(0, 0, 0, 0);
        rlTop.setLayoutParams(rlTopParams);

        rlCenter = new RelativeLayout(mContext);
        rlCenter.setPadding(0, 0, 0, 0);
        rlCenter.setId(Res.id.rl_center);
        // Paramenter
        RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Positioned by id below rl_top and above rl_bottom inside rlRoot.
        rlContentParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
        rlContentParams.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
        rlContentParams.setMargins(0, 0, 0, 0);
        rlCenter.setLayoutParams(rlContentParams);

        ivBack = new ImageView(mContext); // 设置ImageView参数
        // Landscape, where width exceeds height, gets the landscape close icon; otherwise the
        // other icon is used.
        if (width > height) {
            ivBack.setImageDrawable(util
                    .getDrawable("assets/adImg/ad_close_landscape.png"));
        } else {
            ivBack.setImageDrawable(util
                    .getDrawable("assets/adImg/chacha.png"));
        }
        RelativeLayout.LayoutParams ivBackParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivBackParams.setMargins(getWidth(20), getWidth(20), getWidth(20),
                getWidth(20));
        ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The close button sits at the top right of rlCenter, drawn over the web view, with a
        // margin of getWidth(20) on every side.
        ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivBack.setLayoutParams(ivBackParams);

        ivRefresh = new ImageView(mContext);
        RelativeLayout.LayoutParams ivRefreshParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivRefreshParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivRefreshParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ivRefresh.setLayoutParams(ivRefreshParams);

        // Only true if setupWidgets runs again on the same dialog, since the field starts null;
        // the old web view is stopped before a new one replaces it.
        if (mWebView!=null){
            mWebView.getWebView().stopLoading();
            mWebView = null;
        }
        // 设置WebView 参数
        mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
            @Override
            public void onClose() {
                BrowserDialog.this.dismiss();
            }
        });
        RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(mWebViewParams);
        rlCenter.addView(mWebView);
        if(isNeedExitButton){
               rlCenter.addView(ivBack);
        }

        rlRoot.addView(rlCenter);
        setContentView(rlRoot);
        // 使子窗口大小和屏幕分辨率一至
        Window window = getWindow();
        // Copies the display's full pixel size into the window's layout attributes so the dialog
        // matches the screen.
        DisplayMetrics dm =mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = dm.widthPixels;
        param.height = dm.heightPixels;
    }

    public void loadResource() {
        // Fetched here as well as in init because setupWidgets needs util before init runs.
        util = SDKDrawableUtil.getInstance(mContext);
        strPageTitle = intent.getStringExtra(HOME_PAGE_TITLE);
        strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
    }

    private void setFunction() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Actions that end or leave the touch clear the pressed background, and every
                // other action, such as down or move, shows it. Returning false lets the click
                // listener still receive the tap.
                if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT
                        || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivBack.setBackgroundDrawable(null);
                } else {
                    ivBack.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
                }
                return false;
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads whatever page the web view currently shows, not necessarily the starting
                // URL.
                mWebView.getWebView().reload();
            }
        });
        ivRefresh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT
                        || event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ivRefresh.setBackgroundDrawable(null);
                } else {
                    ivRefresh.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
                }
                return false;
            }
        });
    }

    private String formatUrl(String url, Bundle bundle) {
        if(!url.contains("?"))
            url += "?";
        if(bundle != null && bundle.containsKey(PARAM_KEYS) && bundle.containsKey(PARAM_VALUES)) {
            ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
            ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);
            // Only pairs up to the shorter list: with keys [a, b, c] and values [1, 2] it adds a=1
            // and b=2 and drops c.
            int len = (keys.size() > values.size() ? values.size() : keys.size());
            for(int i = 0; i < len; i++) {
                String key = keys.get(i);
                String value = values.get(i);
                url = addParam(url, key, value);
            }
        }

        url = addParam(url, "appid", String.valueOf(Global.appId));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(mContext));
        url = addParam(url, "version", Utils.getVersion(mContext));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(mContext)));

        // Width, height and density come from the default display's real metrics at the time the
        // URL is built.
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        url = addParam(url, "width", String.valueOf(dm.widthPixels));
        url = addParam(url, "height", String.valueOf(dm.heightPixels));
        url = addParam(url, "densityDpi", String.valueOf(dm.densityDpi));
        url = addParam(url, "density", String.valueOf(dm.density));
        String token = "";
        // The token comes from the logged-in account when there is one. Otherwise it comes from
        // the last login record, or stays empty if there is none, and in both of those cases a
        // background fastLogin is started. The URL is returned without waiting for that thread.
        Account account = AccountAPI.getCurrentAccount();
        if(account != null)
            token = account.token.value;
        else {
            account = AccountAPI.getLastLoginRecord(mContext);
            if(account == null)
                token = "";
            else
                token = AccountAPI.getLastLoginRecord(mContext).token.value;
            new Thread() {
                public void run() {
                    SingleAPI.fastLogin();
                }
            }.start();
        }
        url = addParam(url, "token", token);
        return url;
    }

    private String addParam(String url, String key, String value) {
        if(!url.endsWith("&") && !url.endsWith("?"))
            url += "&";
        url += (key + "=" + value);
        return url;
    }

    /**
     * True for any non-null, non-empty string.
     */
    private boolean checkValidate(String msg) {
        if (msg != null && !"".equals(msg)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
            int step = 0;
            int cur_index = list.getCurrentIndex();
            // Empty history, or a current entry with no URL, falls through to the default back
            // handling.
            if(list == null || list.getSize() == 0 || list.getCurrentItem() == null ||
                    list.getCurrentItem().getUrl() == null) {
                return super.onKeyDown(keyCode, event);
            }
            try {
                // Current page is a local file page: with two or fewer history entries the default
                // handling is used; otherwise findStepShouldBack computes how far to go.
                if(list.getCurrentItem().getUrl().contains("file:///")) {
                    if(list.getSize() <= 2) {
                        return super.onKeyDown(keyCode, event);
                    }
                    step = findStepShouldBack();
                } else {
                    // Remote page: a local file page just before it is skipped with a step of -2.
                    // Example: history [remote, file, remote] at index 2 gives -2 and lands on
                    // index 0.
                    if(cur_index >= 1) {
                        if(list.getItemAtIndex(cur_index - 1).getUrl().contains("file:///"))
                            step = -2;
                        else
                            step = -1;
                    } else {
                        step = -1;
                    }
                }
                if(step < 0) {
                    // Moves only when the web view confirms the step is in range; a step past the
                    // first entry falls to the default handling.
                    if(mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(step)) {
                        mWebView.getWebView().goBackOrForward(step);
                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else {
                    if(mWebView.getWebView().canGoBack()) {
                        mWebView.getWebView().goBack();
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any failure while reading history entries, such as a null URL on an earlier
                // item, falls back to the default handling.
                Log.printStackTrace(e);
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starting at the current entry, steps back two entries at a time while the checked entry is a
     * local file page, adding -2 each time, so only every second entry is checked. Example:
     * history [remote, remote, file, remote, file] at index 4 gives -2 at index 4, -4 at index 2,
     * then stops at the remote index 0 and returns -4.
     */
    private int findStepShouldBack() {
        int step = 0;
        WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
        int cur_index = list.getCurrentIndex();
        for(int i = cur_index; i >= 0; ) {
            if(list.getItemAtIndex(i).getUrl().contains("file:///"))
                i -= 2;
            else
                break;
            step -= 2;
        }
        return step;
    }

    /**
     * Stops any page load before closing and clears instance so the static reference does not
     * outlive the dialog.
     */
    @Override
    public void dismiss() {
        if(mWebView.getWebView() != null)
            mWebView.getWebView().stopLoading();
        instance = null;
        super.dismiss();
    }
}
