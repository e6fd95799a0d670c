/*
 * Lazily created singleton that turns the JSON from SdkAPI.getAddRank into a list of Rank objects:
 * the caller's own "myrank" entry first when present, then each "rank" entry in order. The list is
 * never null; a bad status, missing fields or an empty result give an empty list.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.models.Rank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankBiz {
	private static RankBiz instance = null;

	private RankBiz(){}
	public static RankBiz getInstance() {
		if(instance == null)
			instance = new RankBiz();
		return instance;
	}
	//增加关卡成绩并返回排行榜
	public ArrayList<Rank> getRankList(String type) {
		ArrayList<Rank> rankList = new ArrayList<Rank>();
		try {
			String result;
			result = SdkAPI.getAddRank(type);
			if(!"".equals(result)) {
				JSONObject json = new JSONObject(result);
				if(json.has("status")) {
					int status = json.getInt("status");
					if(status == 1) {
						if(json.has("data")) {
							JSONObject ret = json.getJSONObject("data");
							if(ret.has("myrank")) {
								// Index 0 holds the caller's rank only when myrank exists;
								// otherwise the board starts at index 0.
								JSONObject myRankJson = ret.getJSONObject("myrank");
								Rank myRank = new Rank(myRankJson);
								rankList.add(myRank);
							}
							if(ret.has("rank")) {
								JSONArray array = ret.getJSONArray("rank");
								if(array != null && array.length()>0) {
									for(int i=0;i<array.length();i++) {
										JSONObject rankJson = array.getJSONObject(i);
										Rank rank = new Rank(rankJson);
										rankList.add(rank);
									}
									return rankList;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception partway returns whatever was added so far, such as myrank alone.
			e.printStackTrace();
		}
		return rankList;
	}

}
