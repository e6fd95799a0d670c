/*
 * Caches recharge activity ads in the activity_ad_file preferences and shows one of them in an
 * ActivityDialog for a given position. getActivityData, or AllParamBiz writing the same key, fills
 * the activity_ad JSON string, and getLocalData parses it. refreshActivityData appends an ad id to
 * a semicolon-separated list of ads that must not be shown again. showInitAdByPosition filters by
 * that list, by today's reward record and by a shown-count map in Constants, then picks one
 * candidate at random.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.ActivityAd;
import com.obtalor.gamecenter.sdk.offline.net.ActivityNet;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.ActivityDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取单机游戏联网时候的活动广告信息
 */
public class ActivityBiz {

	private Context context;
	
	private static ActivityBiz instance = null;
	
	private SharedPreferences spf;
	
	private ActivityBiz(Context con){
		this.context = con;
		spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
	}
	
	public static ActivityBiz getInstance(Context con){
		// A later call replaces the stored context, so new dialogs use the most recent one. The
		// preferences object opened from the first context is kept.
		if(instance == null)
			instance = new ActivityBiz(con);
		else
			instance.context = con;
		return instance;
	}
	
	/**
	 * @description 获取服务器上的活动广告，本地存在则更新，无则为空
	 */
	public void getActivityData(String token){
		
		try{
			// Only status 1 with a non-empty data array is stored. Any other answer, such as an
			// empty array, a missing field or an exception, falls through and clears the cache to
			// an empty string.
			JSONObject result = new ActivityNet(context).getRechargeAD(token);
			JSONArray array = null;
			
			if(result != null && result.has("status")){
				int status = result.getInt("status");
				if(status == 1){
					if(result.has("data")){
						array = result.getJSONArray("data");
						
						if(array != null && array.length() > 0){
							SharedPreferences.Editor edit = spf.edit();
							edit.putString("activity_ad", array.toString());
							edit.commit();
							
							// Returning here skips the clearing below.
							return;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		//数据获取失败，做相应处理
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("activity_ad", "");
		edit.commit();
	}
	
	/**
	 * @description 获取本地存储的活动数据，为空 null
	 * @return 本地活动数据
	 */
	public ArrayList<ActivityAd> getLocalData(){
		
		try{
			if(spf == null)
				spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
			// An empty stored string means there are no ads. The method then returns null and
			// never an empty list; a stored "[]" or a parse error also gives null.
			String localValue = spf.getString("activity_ad", "");
			
			if(!"".equals(localValue)){
				JSONArray array = new JSONArray(localValue);
				ArrayList<ActivityAd> dataList = null;
				if(array != null && array.length() > 0){
					
					JSONObject jsonObject = null;
					ActivityAd data = null;
					
					dataList = new ArrayList<ActivityAd>();
					for(int i=0; i<array.length(); i++){
						
						jsonObject = array.getJSONObject(i);
						// Each element is parsed by ActivityAd, and a failure on any element
						// discards the whole list and returns null.
						data = new ActivityAd(null, jsonObject);
						dataList.add(data);
					}
					
					return dataList;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * @description 记录内容匹配的活动广告id，之后不再显示该广告
	 * @param key 广告的内容key
	 */
	public void refreshActivityData(String key){
		
		try{
			ArrayList<ActivityAd> dataList = getLocalData();
			if(dataList != null && dataList.size() > 0){
				
				for(ActivityAd ad : dataList){
					// Ads are matched by content, and only the first match's id is recorded. For
					// example, the stored list "5" becomes "5;9".
					if(ad.getContent().equals(key)){
						//只记录第一个匹配的广告
						if(spf == null)
							spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
						String acticityData = spf.getString("activity_ad_discount_key", "");
						
						SharedPreferences.Editor edit = spf.edit();
						if("".equals(acticityData)){
							edit.putString("activity_ad_discount_key", ad.getId()+"");
						}else{
							acticityData += ";" + ad.getId();
							edit.putString("activity_ad_discount_key", acticityData);
						}
						edit.commit();
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// On any error the whole do-not-show list is reset, so ads that were hidden earlier
			// become eligible again.
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("activity_ad_discount_key", "");
			edit.commit();
		}
	}
	
	
	/**
	 * @description 根据初始化传递过来的位置去显示游戏中的活动广告内容，没有则不显示
	 * @param activityid
	 */
	public void showInitAdByPosition(int activityid){
		
		try{
			ArrayList<ActivityAd> dataList = getLocalData();
			if(dataList != null && dataList.size() > 0){
				
				//过滤掉已经记录过的广告内容
				HashMap<Integer,Integer> activityMap = new HashMap<Integer,Integer>();
				try{
					if(spf == null)
						spf = context.getSharedPreferences("activity_ad_file", Activity.MODE_PRIVATE);
					String activityData = spf.getString("activity_ad_discount_key", "");
					if(!"".equals(activityData)){
						// The stored value "5;9" yields ids 5 and 9. A single non-numeric entry
						// throws, and the catch below then empties the whole filter.
						String[] adIds = activityData.split(";");
						for(String str : adIds){
							activityMap.put(Integer.parseInt(str), 1);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					activityMap = new HashMap<Integer,Integer>();
				}
				
				
				//符合的活动内容
				ArrayList<Integer> indexList = new ArrayList<Integer>();
				for(int i=0;i<dataList.size(); i++){
					ActivityAd ad = dataList.get(i);
					
					// Ads recorded by refreshActivityData are skipped for every position.
					if(activityMap.containsKey(ad.getId()))
						continue;
					
					if(ad.getSite() == activityid){
						
						//今天已经领取过奖励
						if(ad.getType() == 1){
							SharedPreferences spf = context.getSharedPreferences("reward", Activity.MODE_PRIVATE);
							String rewardTime = spf.getString("today_reward", "");
							long time = System.currentTimeMillis();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String strTime = sdf.format(new Date(time));
							if(rewardTime.equals(strTime)){
								String rewardId = spf.getString("reward_id", "");
								// reward_id is matched as a semicolon-delimited list whose entries
								// are the ad id followed by today's yyyy-MM-dd date. Prefixing a
								// semicolon lets the first entry match as well. The check applies
								// only when today_reward equals today.
								if((";" + rewardId).contains(";" + dataList.get(i).getId() + strTime + ";"))
									continue;
							}
						}
						//只显示次数小于两次的广告
						if(Constants.positionMap != null && Constants.positionMap.containsKey(ad.getId())){
							// Constants.positionMap holds a count per ad id, and an ad counted two
							// or more times is no longer offered.
							int times = Constants.positionMap.get(ad.getId());
							if(times >= 2)
								continue;
						}
						

						indexList.add(i);
					}
				}
							
				// With several candidates, one index is drawn uniformly; if showing it throws, the
				// first candidate is shown instead. With no candidates, nothing is shown.
				if(indexList.size() > 1){
					//随机去显示
					try{
						new ActivityDialog(context, dataList.get(indexList.get(new Random().nextInt(indexList.size())))).show();
						return;
					}catch(Exception e){
						e.printStackTrace();
					}
					
					//假如出错显示第一个
					new ActivityDialog(context, dataList.get(indexList.get(0))).show();
				}else if(indexList.size() == 1){
					new ActivityDialog(context, dataList.get(indexList.get(0))).show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
