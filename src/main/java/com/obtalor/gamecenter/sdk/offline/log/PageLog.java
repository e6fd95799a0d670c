/*
 * Appends one page-jump entry per sendLog call to a static batch instead of sending it. The first
 * call creates the batch object with logid, version "2" and a data array holding the entry; later
 * calls push onto that same array.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.listener.HomeWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page jump entries are batched like consume entries: they pile up in the static pageJsonLog,
 * which ConsumeLog.sendConsumeLog uploads on the home key or SdkAPI.addOnlineLog.
 */
public class PageLog extends BaseLog{
	public static JSONObject pageJsonLog = null;
	public static String pageLogCallback = null;

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.PAGE_TYPE;
			
			JSONObject pageJson = new JSONObject();
			pageJson.put(PARAM_LOGID, logid);
			pageJson.put(PARAM_TYPE, type);
			pageJson.put(PARAM_FROM, from);
			pageJson.put(PARAM_TO, to);
			pageJson.put(PARAM_REMARK, remark);
			
			if(!"".equals(param)){
				pageJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				pageJson.put(PARAM_PARAM2, param2);
			}
			log("page log add ----> "+pageJson.toString());
			
			// Only the first callback is kept, as for the consume batch.
			if(pageLogCallback == null){
				pageLogCallback = callback;
			}
			// Null means no batch is pending. For example, three calls from that state give one
			// object whose data array holds three entries in call order.
			if(pageJsonLog == null){
				pageJsonLog = new JSONObject();
				pageJsonLog.put("logid",LogParam.PAGE_TYPE);
				pageJsonLog.put("version","2");
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(pageJson);
				pageJsonLog.put("data",jsonArray);
			}else{
				pageJsonLog.getJSONArray("data").put(pageJson);
			}
			// One home watcher per process, shared with ConsumeLog, uploads both batches.
			if(ConsumeLog.mHomeWatcher == null){
				ConsumeLog.mHomeWatcher = new HomeWatcher(Global.gameContext);
				// Only the short Home press triggers the upload, because the long-press handler is
				// empty and the recent-apps key sends nothing. The watcher is started once here
				// and never stopped.
				ConsumeLog.mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						ConsumeLog.sendConsumeLog();
					}
					@Override
					public void onHomeLongPressed() {}
				});
				ConsumeLog.mHomeWatcher.startWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
