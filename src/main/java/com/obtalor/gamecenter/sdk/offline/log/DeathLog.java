/*
 * Builds one death record from the score, distance, revive, item, star, coin, time, path and hero
 * fields and uploads it immediately on a background thread, handing the server reply to Unity when
 * the developer type is Unity.
 */
package com.obtalor.gamecenter.sdk.offline.log;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONObject;

public class DeathLog extends BaseLog{

	@Override
	public void sendLog(final String callback) {
		try {
			logid = LogParam.DEATH_TYPE;
			
			JSONObject deathJson = new JSONObject();
			deathJson.put(PARAM_LOGID, logid);
			deathJson.put(PARAM_SCORE, score);
			deathJson.put(PARAM_DISTANCE, distance);
			deathJson.put(PARAM_DEADROADNAME, deadRoadName);
			deathJson.put(PARAM_REVIEVECOUNT, revieveCount);
			// itemCosts, items and heroId are Strings; any left null is omitted from the JSON,
			// since org.json drops a key put with null.
			deathJson.put(PARAM_ITEMCOSTS, itemCosts);
			deathJson.put(PARAM_DIAMONDNUM, diamondNum);
			deathJson.put(PARAM_RESULT, result);
			deathJson.put(PARAM_ITEMS, items);
			deathJson.put(PARAM_GAMESTAR, gameStar);
			deathJson.put(PARAM_COINCOLLECTION, coinCollection);
			deathJson.put(PARAM_GAMETIME, gameTime);
			deathJson.put(PARAM_PATH, path);
			deathJson.put(PARAM_HEROID, heroId);
			
			if(!"".equals(param)){
				deathJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				deathJson.put(PARAM_PARAM2, param2);
			}
			
			final String strDeath = deathJson.toString();
			log("death log ----> "+strDeath);
			
			// The thread captures only the finished string and the final callback, so the PlaneBiz
			// upload runs off the caller's thread.
			new Thread(){
				public void run() {
					String token = SdkAPI.getToken();         
					PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);					
					String result = planeBiz.addRechargeLog(token, strDeath);					
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)					    
						 SingleAPI.sendMessageToUnity(callback,result);
				  };
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
