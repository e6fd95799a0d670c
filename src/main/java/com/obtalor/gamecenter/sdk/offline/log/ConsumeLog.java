/*
 * Collects consume records into a static JSON batch rather than uploading each one. The first
 * sendLog starts a HomeWatcher on Global.gameContext whose listener calls sendConsumeLog, and
 * stores the callback name; later calls only append entries. sendConsumeLog posts the consume
 * batch and then PageLog's batch on one background thread, skipping any batch whose data array is
 * empty, and trims each batch only after a status 1 reply.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.HomeWatcher;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeLog extends BaseLog{
	/**
	 * Wrapper holding logid, version and a data array of entries; null until the first record is
	 * queued.
	 */
	public static JSONObject consumeJsonLog = null;
	public static HomeWatcher mHomeWatcher = null;
	/**
	 * Set by the first sendLog whose callback is not null; this class never replaces it after
	 * that, so every later upload reply goes to that name.
	 */
	public static String consumeLogCallback = null;

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.CONSUME_TYPE;
			
			JSONObject consumeJson = new JSONObject();
			consumeJson.put(PARAM_LOGID, logid);
			consumeJson.put(PARAM_ITEMID, itemId);
			consumeJson.put(PARAM_DISTANCE, distance);
			consumeJson.put(PARAM_CARDNUM, cardNum);
			consumeJson.put(PARAM_DIAMONDNUM, diamondNum);
			consumeJson.put(PARAM_HEROID, heroId);
			consumeJson.put(PARAM_PATH, path);
			consumeJson.put(PARAM_MAXLEVEL, maxLevel);
			
			if(!"".equals(param)){
				consumeJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				consumeJson.put(PARAM_PARAM2, param2);
			}
			
			// Entries are batched and sent when the home key is pressed
			try {
				if(consumeLogCallback == null){
					consumeLogCallback = callback;
				}
				// The watcher is created and started once; the static field stops later calls from
				// registering a second listener.
				if(mHomeWatcher == null){
					mHomeWatcher = new HomeWatcher(Global.gameContext);
					mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
						@Override
						public void onHomePressed() {
							sendConsumeLog();
						}
						@Override
						public void onHomeLongPressed() {}
					});
					mHomeWatcher.startWatch();
				}
				// The first entry creates the wrapper with logid 2 (CONSUME_TYPE) and version 2;
				// later entries append to its data array, so three sendLog calls give a data array
				// of three.
				if(consumeJsonLog == null){
					consumeJsonLog = new JSONObject();
					consumeJsonLog.put("logid",LogParam.CONSUME_TYPE);
					consumeJsonLog.put("version","2");
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(consumeJson);
					consumeJsonLog.put("data",jsonArray);
				}else{
					JSONArray jsonArray = consumeJsonLog.getJSONArray("data");
					jsonArray.put(consumeJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Recomputed at the start of every call and read by the upload thread it starts.
	 */
	private static boolean consumeBol = false;
	private static boolean pageBol = false;
	public static void sendConsumeLog(){
		consumeBol = false;
		pageBol = false;
		try {
			if(consumeJsonLog != null){
				JSONArray array = consumeJsonLog.getJSONArray("data");
				if(array != null && array.length()>0){
					consumeBol = true;
				}
			}
			if(PageLog.pageJsonLog != null){
				JSONArray array = PageLog.pageJsonLog.getJSONArray("data");
				if(array != null && array.length()>0){
					pageBol = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(consumeBol || pageBol){
			new Thread(){
				public void run() {
					try {
						String token = SdkAPI.getToken();         
						PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);					

						if(consumeBol){
							String consumeLog = consumeJsonLog.toString();
							Log.i("BaseLog", "consume log ----> "+consumeLog);
							String result = planeBiz.addRechargeLog(token, consumeLog);									
							// An empty reply ends the thread here, so the page batch is not sent
							// in that run either.
							if("".equals(result)){
								return;
							}
							// A reply that is not JSON throws, is printed by the outer catch, and
							// likewise skips the page upload.
							JSONObject json = new JSONObject(result);
							if(json != null && json.has("status")){
								int status = json.getInt("status");
								// Only status 1 drops the entries sent; any other reply keeps
								// them, and entries added during the upload wait for the next one.
								if(status == 1){
									JSONArray jsonArray = consumeJsonLog.getJSONArray("data");
									// The count comes from re-parsing the uploaded snapshot: if 3
									// entries were sent and 2 more arrived meanwhile, three
									// remove(0) calls leave those 2.
									for(int i = new JSONObject(consumeLog).getJSONArray("data").length(); i > 0; i--)
										jsonArray.remove(0);
									if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)					    
									    SingleAPI.sendMessageToUnity(consumeLogCallback,result);
								}
							}
						}
						
						if(pageBol){
							String pageLog = PageLog.pageJsonLog.toString();
							Log.i("BaseLog", "page log ----> "+pageLog);
							String result = planeBiz.addRechargeLog(token, pageLog);	
							if("".equals(result)){
								return;
							}
							JSONObject json = new JSONObject(result);
							if(json != null && json.has("status")){
								int status = json.getInt("status");
								if(status == 1){
									JSONArray jsonArray = PageLog.pageJsonLog.getJSONArray("data");
									for(int i = new JSONObject(pageLog).getJSONArray("data").length(); i > 0; i--)
										jsonArray.remove(0);
									if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)					    
									    SingleAPI.sendMessageToUnity(PageLog.pageLogCallback,result);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				  };
			}.start();
		}else{
			Log.i("BaseLog", "consume log ----> 不发送日志");
			Log.i("BaseLog", "page log ----> 不发送日志");
		}
	}
}
