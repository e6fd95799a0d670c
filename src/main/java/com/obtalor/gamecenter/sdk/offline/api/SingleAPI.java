/*
 * Gives game code static calls for a quick offline login, for showing a web page in a browser
 * dialog, and for sending string messages to Unity objects. Every call relies on the shared
 * Global.gameContext. fastLogin returns null while that context is unset. The dialog is shown only
 * when the context is an Activity, and it is posted to that Activity's UI thread.
 * showWebViewByDialog keeps only the first Bundle it is given, and the private overloads pack the
 * url and parameters into an Intent for NewBrowserDialog.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.AccountBiz;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SingleAPI {
	/**
	 * 单机版快速登陆，未初始化时返回null
	 */
	public static Protocol<Account> fastLogin(){
		// Global.gameContext must be set before this is called; otherwise the caller gets null
		// instead of a Protocol.
		if (!checkIsInit()) {
			return null;
		}
			AccountBiz accountBiz = new AccountBiz(Global.gameContext);
			return accountBiz.fastLogin(null, null);
	}
	
	/**
	 * 以弹窗方式打开网页
	 * @param url  
	 * @param inputParam  要传递的参数
	 */
	private static void openUrlWithDialog(String url,HashMap<String, String> inputParam,Bundle extras){
		// darkExit defaults to false.
		openUrlWithDialog(url, inputParam, extras,false);
	}
	
	/**
	 * 以弹窗方式打开网页
	 * @param url  
	 * @param inputParam  要传递的参数
	 */
	private static void openUrlWithDialog(String url,HashMap<String, String> inputParam,Bundle extras,final boolean darkExit){
		final Context context = Global.gameContext;
		final Intent intent  = new Intent();
		// Parameters travel as two parallel string lists, so the key at index i in param_key pairs
		// with the value at index i in param_values. A pair with a null key or a null value is
		// dropped, which keeps both lists the same length.
		if (inputParam!=null && !inputParam.isEmpty()) {
			 HashMap<String, String> map = inputParam;
			 ArrayList<String> paramKeys = new ArrayList<String>();
			 ArrayList<String> paramValues = new ArrayList<String>();
	         Iterator it = map.keySet().iterator();
	         if (it != null) {
	        	while(it.hasNext()){
	        		try {
	        			String key = (String) it.next();
						String value = map.get(key);
						if(key != null && value != null){
							paramKeys.add(key);
							paramValues.add(value);
						}
					} catch (Exception e) {
						Log.e("debug", e.toString());
					}
	        	}
	         }
	         // If every pair was dropped, neither list extra is added. For example, the map {"a":
	         // null} gives an Intent holding only home_page_url.
	         if (paramKeys.size() > 0 && paramValues.size() > 0) {
	        	 intent.putStringArrayListExtra("param_key", paramKeys);
	        	 intent.putStringArrayListExtra("param_values", paramValues);
			}
		}
         intent.putExtra("home_page_url", url);
         if(extras!=null){
        	// Bundle entries are merged after home_page_url, so a bundle key with that name
        	// replaces the url.
        	intent.putExtras(extras); 
         }
         
         // With a context that is not an Activity, nothing is shown and no error is reported.
         if (context instanceof Activity) {
        	 ((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
		             new NewBrowserDialog(context, intent,darkExit).show();
				}
			});
		}
	}
	
	/**
	 * 以弹窗方式打开网页
	 * @param url   
	 * @param inputParam  要传递的参数
	 */
	public static void showWebViewByDialog(String url,HashMap<String, String> inputParam,Bundle ...extras){
        //只使用第一个Bundle
		Bundle firstExtras = null;
		// The varargs may be omitted or null, in which case no extras are attached. Any Bundle
		// after the first is ignored.
		if(null!=extras && extras.length>0){
			firstExtras = extras[0];
		}
		
		openUrlWithDialog( url, inputParam,firstExtras);
	}
	
	/**
	 * Initialised means only that Global.gameContext is non-null.
	 */
	private static boolean  checkIsInit(){
		boolean isInit = true;
		if (Global.gameContext==null) {
			isInit = false;
		}
		return isInit;
	}
	
	/**
	 * 发送Message到Unity的SDKLinkUI对象
	 * @param callbackName 回调名称
	 * @param msg 其他
	 */
	public static void sendMessageToUnity(String callbackName,String msg){
		try {
			// A null or empty callback name is logged and skipped, so nothing reaches Unity.
			if (callbackName==null || "".equals(callbackName)) {
				log("callbackName is null");
				return;
			}
			log("send msg to "+callbackName + " and message is "+msg);
			// The target object is always SDKLinkUI. Exceptions from the Unity bridge are caught
			// and logged and never reach the caller.
			UnityPlayer.UnitySendMessage("SDKLinkUI", callbackName, msg);
			log("send finish ");
		} catch (Exception e) {
			log("send error "+ e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送Message到Unity
	 * @param objName Unity中的对象名称
	 * @param callbackName 回调名称
	 * @param msg 其他
	 */
	public static void sendMessageToUnity(String objName,String callbackName,String msg){
		try {
			if (callbackName==null || "".equals(callbackName)) {
				log("callbackName is null");
				return;
			}
			log("send msg to "+callbackName + " and message is "+msg);
			// Only callbackName is checked; objName is passed on as given.
			UnityPlayer.UnitySendMessage(objName, callbackName, msg);
			log("send finish ");
		} catch (Exception e) {
			log("send error "+ e.toString());
			e.printStackTrace();
		}
	}
	
	private static void log(String msg){
		// All bridge messages are logged at info level under the "Unity" tag.
		Log.i("Unity",msg);
	}
	
}
