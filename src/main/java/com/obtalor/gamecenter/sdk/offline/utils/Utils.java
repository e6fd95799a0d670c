/*
 * Static helpers that identify the game and its channel and build request URLs. formatUrl appends
 * app id, API level, locale, channel id, app version and the login token to a URL, getting the
 * channel id through getChannelId and getCid. Channel and game ids come from the asset properties
 * file cha.chg, which getProperties loads and static fields cache. When its MM_channid key is "1",
 * the channel id comes instead from preferences, a class-path resource and a background HTTP
 * lookup. Other helpers unpack and open local web pages, and read package and version info,
 * manifest meta-data and the file_infos preferences.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.AccountAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.ImageLoadBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.Account;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class Utils {
    private static final HashMap<String, String> values = new HashMap<String, String>();


    /** 
     * 取得运营商简称 (CM / CU / CT)
     * @return 运营商简称
     */  
    public static String getOpName(){
		TelephonyManager tm = (TelephonyManager) Global.gameContext.getSystemService(Context.TELEPHONY_SERVICE);
		String opName = tm.getSimOperatorName();
		// imsi 不读取，始终为空，因此默认返回 CM
		String imsi = "";
		String shortName = "CM";
		if(imsi != null && !"".equals(imsi)){
			// Prefix checks run in order, so anything matching neither the first group nor the
			// second, including an unknown operator name, ends as CT.
			if(imsi.startsWith("46000") || imsi.startsWith("46002") || opName.equals("中国移动") || imsi.startsWith("46007")){
            	//中国移动
                shortName =  "CM";
            }else if(imsi.startsWith("46001") || opName.equals("中国联通")){
            	//中国联通
            	shortName =  "CU";
            }else{
            	//中国电信
            	shortName =  "CT";
            }
		}
		
		return shortName;
    }
    
    /** 
     * check app is installed 
     * true is install  
     * false is no 
     * @param context 
     * @param packname 
     * @return boolean 
     */  
    public static boolean getPackage(Context context,String packname) {    
        // Installed means getPackageInfo returned a non-null PackageInfo without throwing; a
        // missing package, any other Exception or even an Error all yield false instead of
        // propagating.
        try {  
            PackageManager pm = context.getPackageManager();    
            PackageInfo packageInfo = pm.getPackageInfo(packname, PackageManager.GET_ACTIVITIES);  
            if(packageInfo==null){  
                return false ;   
            }    
        }catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace(); 
            return false ;   
        }catch (Exception lk) {
              return false ; 
        }catch (Error er) {
            return false ; 
        }
     
        return true;  
    }
    /**
     * CHECK G URL
     * @param googleUrl
     * @return boolean
     */
    public static boolean checkisGooglePlayUrl(String googleUrl){
      	// Only null and the empty string are rejected; the text is not checked for any host or
      	// scheme, so "abc" also returns true.
      	if( googleUrl != null && !"".equals(googleUrl)) 
         {
            return true;
         }
            
         return false;
    }

  
 
    /**
     * open Google Order
     * @param context
     */
    public static void openGooglePlay(Context context , String url){

            Intent webIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url)); 
            // Limiting the intent to this package means startActivity throws
            // ActivityNotFoundException when that app is absent, rather than offering another
            // handler; isInstallGooglePlay can be checked first.
            webIntent.setPackage("com.android.vending");
            PendingIntent.getActivity(context, 0, webIntent, 0); 
            context.startActivity(webIntent);	           
    }

    public static String getChannelId(Context context) {
        // The second argument only appears in log messages, so "unknown" just labels calls made
        // without a URL.
        return getChannelId(context, "unknown");
    }
    /**
     * 取得渠道id
     * 
     * @param context
     * @return channelId
     */
    public static String getChannelId(Context context, String url) {
        String channelId = "";
        // Any exception from getCid becomes an empty channel id, so callers get "" rather than an
        // exception; a missing channelId key can still make getCid return null.
        try {
        	Log.d("debug", "start get channel id " + url); 
            channelId = getCid(context);
            Log.d("debug", "channelId is :" + channelId+" -- "+url);
        } catch (Exception e) {
            channelId = "";
            e.printStackTrace();
            Log.e("debug", "getchannelId" + "url:"+url +  e.toString());
        }
        return channelId;
    }


    /**
     * 取得配置文件中游戏id
     * 
     * @param context
     * @return getAppId
     */
    public static String getAppId(Context context) {
        String appId = null;
        try {
        	Log.d("debug", "start get app id "); 
            appId = getGameId(context);
            Log.d("debug", "appId is :" + appId+" -- ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("debug", "getAppId" +  e.toString());
        }
        return appId;
    }

    /**
     * 格式化url,追加通用参数<br>
     * 参数有: appid, api, language, country, channel_id, version, versionCode, token
     * 
     * @param url
     * @return
     */
    public static String formatUrl(String url) {
        // Appending "?" first lets addParam treat the URL as ready for its first pair: "a/b"
        // becomes "a/b?appid=7", while "a/b?x=1" gets "&appid=7" added.
        if (!url.contains("?")) {
            url += "?";
        }
        url = addParam(url, "appid", String.valueOf(Global.appId));
        url = addParam(url, "api", String.valueOf(Constants.api));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        
        String channelId  = Utils.getChannelId(Global.gameContext, url);
        url = addParam(url, "channel_id", channelId);
        
        url = addParam(url, "version", Utils.getVersion(Global.gameContext));
        url = addParam(url, "versionCode",
                String.valueOf(Utils.getVersionCode(Global.gameContext)));
        
        String token="";
        // Token precedence is the current account, then the last saved login record, else empty.
        // With no current account, a fast login starts on a new thread and is not awaited, so this
        // URL carries the saved record's token even if that login succeeds later.
        Account account = AccountAPI.getCurrentAccount();
        if(account!=null){
	        token = account.token.value;
        }
        else{
        	account = AccountAPI.getLastLoginRecord(Global.gameContext);
        	if(account==null){
        		token="";
        	}	else{
        		token = AccountAPI.getLastLoginRecord(Global.gameContext).token.value;
        	}
        	
        	//请求快速登录
        	new Thread(){
        		@Override
        		public void run() {
        			SingleAPI.fastLogin();	
        		}
        	}.start();	
        }
        url = addParam(url, "token", token);

        return url;
    }

    /**
     * 追加参数
     * 
     * @param url
     * @param key
     * @param value
     * @return
     */
    private static String addParam(String url, String key, String value) {
        // A separator is added only when the URL does not already end in "&" or "?": "a?" plus
        // appid=7 gives "a?appid=7", and that plus api=3 gives "a?appid=7&api=3".
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        url += key + "=" + value;
        return url;
    }

    /**
     * Text found between the channel tags of mmiap.xml, cached so that getCid reads the resource
     * only while this is empty.
     */
    private static String localMsg = "";

    public static void getResp() {

        try {
            // The resource is looked up on the class path, not in assets. A missing resource
            // leaves inputStream null, and missing tags make indexOf return -1 so substring
            // throws. Neither is an IOException, so both reach getCid, which wraps its call in a
            // catch for Exception.
            ClassLoader loader = Utils.class.getClassLoader();
            InputStream inputStream = loader.getResourceAsStream("mmiap.xml");

            int count = inputStream.available();
            byte[] inBuf = new byte[count];
            inputStream.read(inBuf);
            inputStream.close();
            String jsonString = new String(inBuf);

            int start = jsonString.indexOf("<channel>");
            int end = jsonString.indexOf("</channel>");
            // Skipping 9 characters, the length of "<channel>", puts start on the first character
            // of the enclosed text, which substring takes up to the closing tag.
            start += 9;
            localMsg = jsonString.substring(start, end);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Set once the background lookup in getCid has returned, whether or not it produced an id; if
     * the request throws, it stays false, so the next call made while networked retries.
     */
    private static boolean isLoadChannelId = false;

    public static String getCid(final Context context) {

        // The MM_channid flag is loaded once; getMM_channid turns a missing value into "0", so
        // only an explicit "1" selects the preferences-and-lookup path.
        if (TextUtils.isEmpty(isMM_channid)) {
            getMM_channid(context);
        }

        if (isMM_channid == null || !isMM_channid.equals("1")) {  
            // 是否用mm计费点 true用(1,否则不读mm计费点)
            // 当没有使用mm计费点时
            if (TextUtils.isEmpty(chanid)) {
            	// The channelId property is cached in chanid; a missing key leaves it null, which
            	// TextUtils.isEmpty treats as empty, so the file is read again on the next call.
            	Properties properties = getProperties(context);
            	chanid = properties.getProperty("channelId");
            } 
        } else {
            // 当使用mm计费点时
            if (TextUtils.isEmpty(localMsg)) {
                try {
                    getResp();
                } catch (Exception e) {
                    localMsg = "";
                    e.printStackTrace();
                }
            }

            try {
                // Every call on this path reloads chanid from the mmid_file preferences, falling
                // back to a fixed id when nothing is stored. The value returned now is that stored
                // or fallback id; the lookup started below reaches preferences and chanid only
                // later, for later calls to pick up.
                final SharedPreferences spf = context.getSharedPreferences(
                        "mmid_file", Context.MODE_PRIVATE);
                chanid = spf.getString("mmid_key", "");
                if ("".equals(chanid)) {
                    chanid = "0001582";
                }
                if (SysCaller.isNetWorking(context)) {
                    if (!isLoadChannelId) {
                        // The thread writes the static chanid directly and persists a non-empty
                        // answer under mmid_key, so the mapped id reaches later calls through both
                        // the field and the preferences.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    chanid = HttpClientUtil
                                            .getString("http://data.sdkvendor.example/sp/mm2channel.php?mmid="
                                                    + localMsg);
                                    isLoadChannelId = true;
                                    if (chanid != null && !"".equals(chanid)) {
                                        SharedPreferences.Editor edit = spf.edit();
                                        edit.putString("mmid_key", chanid);
                                        edit.commit();
                                    } else {

                                        chanid = "0001582";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                }
            } catch (Exception e) {

                chanid = "0001582";

                e.printStackTrace();
            }
        }
        return chanid;
    }

    private static String chanid = "";
    /**
     * Raw MM_channid flag from cha.chg: "1" means the preferences-and-lookup path in getCid, and
     * anything else means the channelId property.
     */
    private static String isMM_channid = "";

    public static String getMM_channid(final Context context) {

        // After the first call the flag is at least "0", so the properties file is not opened for
        // it again.
        if (TextUtils.isEmpty(isMM_channid)) {
        	Properties properties = getProperties(context);
        	isMM_channid = properties.getProperty("MM_channid");
        } 

        if (isMM_channid == null || "".equals(isMM_channid)) {
            isMM_channid = "0";
        }

        return isMM_channid;
    }

    private static String gameid = "";

    public static String getGameId(final Context context) {
    	 
    	// gameId is cached once found; while it is missing, getProperty returns null and every
    	// call rereads cha.chg.
    	if(TextUtils.isEmpty(gameid)){
    		Properties properties = getProperties(context);
    		gameid = properties.getProperty("gameId");
    	}
    	 

        return gameid;
    }

	private static Properties getProperties(Context context) {
		try {
			// cha.chg is read from the app's assets in java.util.Properties format; the finally
			// block closes the stream even when load fails.
			InputStream is = context.getAssets().open("cha.chg");
            Properties properties = new Properties();
            try {
                properties.load(is);
            } finally {
                is.close();
            }
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
        }
		// An unreadable cha.chg reads as empty, so callers find each key missing.
		return new Properties();
	}
    
    /**
     * 打开webPage.该函数会自动判断当前文件是否已经upk.如果没有则会首先进行unpkg操作 <br>
     * 然后打开相对位置(INDEX_URL)对应的文件
     * 
     * @param context
     * @param webPageView
     *            负责显示的webview
     * @param downloadPath
     *            下载后的压缩包所在位置
     * @param INDEX_URL
     *            主页相对位置
     * @param isForceUnpkg
     *            是否强制载入.
     */
    public static void openWebPage(Context context, WebView webPageView,
            String downloadPath, String INDEX_URL, boolean isForceUnpkg) {
        String IndexPath = WebPageDownLoader.getWebPagePath(context)
                + INDEX_URL;
        File f_path = new File(IndexPath);
        try {
           MD5Util.getFileMD5String(f_path);
        } catch (IOException e) {
           Log.printStackTrace(e);
        }

        // The index file's presence decides whether to unpack: if it is absent or isForceUnpkg is
        // set, the stored web page record is removed and downloadPath is unzipped into the web
        // page directory before loading.
        if (!f_path.exists() || isForceUnpkg) {
            // 本地不存在 则进行解压

            new ImageLoadBiz().removeWebPageRecord(context);

            FileUtil.unZip(context, downloadPath,
                    WebPageDownLoader.getWebPagePath(context));
            Log.d("debug", "unpkg " + downloadPath);
        }  

        webPageView.loadUrl("file:///" + IndexPath);
    }
    
    /**
     * 取得webPage本地地址.该函数会自动判断当前文件是否已经upk.如果没有则会首先进行unpkg操作 <br>
     * 返回相对位置(INDEX_URL)对应文件的file://地址
     * 
     * @param context
     * @param downloadPath
     *            下载后的压缩包所在位置
     * @param INDEX_URL
     *            主页相对位置
     * @param isForceUnpkg
     *            是否强制载入.
     */
    public static String getLocalUrl(Context context,
            String downloadPath, String INDEX_URL, boolean isForceUnpkg) {
        String IndexPath = WebPageDownLoader.getWebPagePath(context)
                + INDEX_URL;
        File f_path = new File(IndexPath);
        if (!f_path.exists() || isForceUnpkg) {
            // 本地不存在 则进行解压
            new ImageLoadBiz().removeWebPageRecord(context);
            FileUtil.unZip(context, downloadPath,
                    WebPageDownLoader.getWebPagePath(context));
        }
        return "file://" + IndexPath;
    }

    /**
     * 是否安装googleplay
     * 
     * @param context
     * @return boolean
     */
    public static boolean isInstallGooglePlay(Context context) {
        return SysCaller.isInstall(context, "com.android.vending");
    }

    /**
     * 
     * @param context
     * @param key
     * @param valule
     */
    public final static void saveInfo(Context context, String key, String valule) {
        // saveInfo and getInfo share the private file_infos preferences; commit writes
        // synchronously, so a getInfo right afterwards sees the value.
        SharedPreferences settings = context.getSharedPreferences(
                "file_infos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, valule);
        editor.commit();
    }

    /**
     * 
     * @param context
     * @param key
     * @param defaultValue
     * @return 保存的值
     */
    public final static String getInfo(Context context, String key,
            String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "file_infos", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * 取得当前包的版本号，有可能返回空""
     *
     * @param context
     * @return getVersion
     */
    public final static String getVersion(Context context) {
        // 取得包管理器
        PackageManager pm = context.getPackageManager();
        // Any failure is logged and answered with "", which formatUrl then sends as an empty
        // version.
        try {
            // getPackageInfo的第一个参数代表包名
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return info.versionName;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return "";
    }

    /**
     * 取得版本号
     * 
     * @param context
     * @return int
     */
    public final static int getVersionCode(Context context) {
        // 取得包管理器
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo的第一个参数代表包名
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return info.versionCode;
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return -1;
    }

    /**
     * 取得AndroidManifest.xml里面的数据.<br>
     * 返回值为keys和metaData组成的HashMap.<br>
     * 注意如果keys的某一项在AndroidManifest.xml中没有定义则改项会被忽略
     *
     * @param ctx
     *            内容
     * @param pkgName
     *            包名
     * @param keys
     *            键值
     * @return HashMap
     */
    public static HashMap<String, String> getMetaData(Context ctx, String pkgName,
                                                      ArrayList<String> keys) {
        // Only keys present in the manifest meta-data end up in the map, and an unknown package or
        // absent meta-data gives an empty map. Bundle.getString returns null for values that are
        // not strings, so such a key maps to null.
        HashMap<String, String> result = new HashMap<String, String>();

        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = pInfo.applicationInfo.metaData;
            if (bundle != null) {
                int size = keys.size();
                String key = "";
                String value = "";

                for (int i = 0; i < size; i++) {
                    key = keys.get(i);
                    if (bundle.containsKey(key)) {
                        value = bundle.getString(key);
                        result.put(key, value);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
