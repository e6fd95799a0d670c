package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ChargeLog extends BaseLog{
	/**
	 * Builds one charge entry from the current fields and sends it right away on a new thread.
	 */
	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.CHARGE_TYPE;
			
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			// The float widens to double, so 0.1f appears in the JSON as 0.10000000149011612.
			clickJson.put(PARAM_MONEY, money);
			clickJson.put(PARAM_CHARGEID, chargeId);
			clickJson.put(PARAM_LEVEL, level);
			clickJson.put(PARAM_HEROID, heroId);
			clickJson.put(PARAM_PATH, path);
			clickJson.put(PARAM_MAXLEVEL, maxLevel);
			
			// An empty param is left out; a null one is also absent, because org.json drops a key
			// put with null.
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);
			}
			
			final String strClick = clickJson.toString();
			log("charge log ----> " + strClick);
			
			// The network call runs off the caller's thread. The reply goes back to Unity only
			// when curDeveloperType is 1.
			new Thread(){
				public void run() {
					String token = SdkAPI.getToken();         
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);					
					String result = planeBiz.addRechargeLog(token, strClick);					
					if (Constants.curDeveloperType == 1)					    
						 SingleAPI.sendMessageToUnity(callback,result);
				  };
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
