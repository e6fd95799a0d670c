package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

/**
 * Sends one death or settlement entry immediately, with all run statistics. Each send starts its
 * own thread.
 */
public class DeathLog extends BaseLog{

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.DEATH_TYPE;
			
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID, logid);
			clickJson.put(PARAM_SCORE, score);
			clickJson.put(PARAM_DISTANCE, distance);
			clickJson.put(PARAM_DEADROADNAME, deadRoadName);
			clickJson.put(PARAM_REVIEVECOUNT, revieveCount);
			// itemCosts and items are passed through as strings; a null value leaves the key out
			// of the JSON.
			clickJson.put(PARAM_ITEMCOSTS, itemCosts);
			clickJson.put(PARAM_DIAMONDNUM, diamondNum);
			clickJson.put(PARAM_RESULT, result);
			clickJson.put(PARAM_ITEMS, items);
			clickJson.put(PARAM_GAMESTAR, gameStar);
			clickJson.put(PARAM_COINCOLLECTION, coinCollection);
			clickJson.put(PARAM_GAMETIME, gameTime);
			clickJson.put(PARAM_PATH, path);
			clickJson.put(PARAM_HEROID, heroId);
			
			// An empty param is skipped, and a null param ends up absent too.
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);
			}
			
			final String strClick = clickJson.toString();
			log("death log ----> "+strClick);
			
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
