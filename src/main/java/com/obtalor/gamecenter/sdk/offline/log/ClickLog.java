/*
 * Builds one click record from the page and id fields and uploads it at once on a background
 * thread through PlaneBiz.addRechargeLog, passing the reply to Unity for Unity developers.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ClickLog extends BaseLog{
	
	@Override
	public void sendLog(final String callback) {
		// A JSON error while building is caught and printed before any thread is started, so
		// nothing is sent for that call.
		try {
			logid = LogParam.CLICK_TYPE;
			
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_PAGE, page);
			clickJson.put(PARAM_ID, id);
			
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);
			}
			
			final String strClick = clickJson.toString();
			log("click log ----> "+strClick);
			
			new Thread(){
				public void run() {
					String token = SdkAPI.getToken();         
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);					
					String result = planeBiz.addRechargeLog(token, strClick);					
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)					    
						 SingleAPI.sendMessageToUnity(callback,result);
				  };
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
