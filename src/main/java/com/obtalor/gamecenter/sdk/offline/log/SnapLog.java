/*
 * Builds one entry from the inherited hero, item, type, level and pet fields, with logid forced to
 * the snap type. It then uploads the entry through PlaneBiz.addRechargeLog, the same path
 * OutputLog uses.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

/**
 * Sends one card-draw snapshot entry (hero, items, type, level, pet) immediately on its own thread.
 */
public class SnapLog extends BaseLog{

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.SNAP_TYPE;
			
			JSONObject snapJson = new JSONObject();
			snapJson.put(PARAM_LOGID, logid);
			snapJson.put(PARAM_HEROID, heroId);
			snapJson.put(PARAM_ITEMS, items);
			snapJson.put(PARAM_TYPE, type);
			snapJson.put(PARAM_LEVEL, level);
			snapJson.put(PARAM_PETID, petId);
			
			// param and param2 are added only when not empty, so the server sees them absent
			// rather than blank.
			if(!"".equals(param)){
				snapJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				snapJson.put(PARAM_PARAM2, param2);
			}
			
			final String strSnap = snapJson.toString();
			log("snap log ----> "+strSnap);
			
			// The JSON is built on the caller's thread, and its errors are printed by the catch
			// below. The token lookup and upload run later on the worker, and the reply reaches
			// Unity only when curDeveloperType is UNITY_DEVELOPER.
			new Thread(){
				public void run() {
					String token = SdkAPI.getToken();
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);
					String result = planeBiz.addRechargeLog(token, strSnap);
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
						SingleAPI.sendMessageToUnity(callback,result);
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
