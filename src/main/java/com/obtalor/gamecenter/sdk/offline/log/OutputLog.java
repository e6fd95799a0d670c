/*
 * Builds one JSON entry from the inherited log fields, with logid forced to the output type, and
 * uploads it from a new thread through PlaneBiz.addRechargeLog. Only Unity developers get the
 * server reply, which is passed on under callback.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

/**
 * Sends one item-output entry (type, items, gamemode) immediately on its own thread.
 */
public class OutputLog extends BaseLog{

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.OUTPUT_TYPE;
			
			JSONObject outputJson = new JSONObject();
			outputJson.put(PARAM_LOGID, logid);
			outputJson.put(PARAM_TYPE, type);
			outputJson.put(PARAM_ITEMS, items);
			outputJson.put(PARAM_GAMEMODE, gamemode);
			
			// An empty param or param2 is left out of the entry rather than sent as an empty
			// string.
			if(!"".equals(param)){
				outputJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				outputJson.put(PARAM_PARAM2, param2);
			}
			
			final String strOutput = outputJson.toString();
			log("output log ----> "+strOutput);
			
			new Thread(){
				public void run() {
					// The token is read on the worker thread at send time, not when the entry is
					// built. Exceptions thrown inside run are not caught by the surrounding try.
					String token = SdkAPI.getToken();
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);
					String result = planeBiz.addRechargeLog(token, strOutput);
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
						SingleAPI.sendMessageToUnity(callback,result);
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
