/*
 * Builds one charge record from the inherited fields and uploads it at once on a background
 * thread, forwarding the server reply to Unity when the developer type is Unity.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class ChargeLog extends BaseLog{
	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.CHARGE_TYPE;
			
			JSONObject chargeJson = new JSONObject();
			chargeJson.put(PARAM_LOGID, logid);
			chargeJson.put(PARAM_MONEY, money);
			chargeJson.put(PARAM_CHARGEID, chargeId);
			chargeJson.put(PARAM_LEVEL, level);
			chargeJson.put(PARAM_HEROID, heroId);
			chargeJson.put(PARAM_PATH, path);
			chargeJson.put(PARAM_MAXLEVEL, maxLevel);
			
			// An empty param is left out; a null one is left out too, since org.json's put with a
			// null value removes the key.
			if(!"".equals(param)){
				chargeJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				chargeJson.put(PARAM_PARAM2, param2);
			}
			
			// The JSON becomes a string before the thread starts, so setters called after sendLog
			// returns do not change what is uploaded.
			final String strCharge = chargeJson.toString();
			log("charge log ----> " + strCharge);
			
			new Thread(){
				public void run() {
					String token = SdkAPI.getToken();         
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);					
					String result = planeBiz.addRechargeLog(token, strCharge);					
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)					    
						 SingleAPI.sendMessageToUnity(callback,result);
				  };
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
