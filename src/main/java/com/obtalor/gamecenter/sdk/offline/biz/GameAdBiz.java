/*
 * Keeps the list of init-screen ads, built from a JSON array (passed in or fetched through
 * PlaneBiz) and mirrored as a string under "init_ad" in the private preferences file
 * "init_ad_file". loadNetData caches and parses the array and starts image downloads, while
 * getLocalData rebuilds the list from the cache. showInitAd filters the ads by time since
 * registration and spending before opening a GameAdNewDialog. checkData sends a check for each
 * type-6 ad, and isShowAd drops the ads answered false and rewrites the cache.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.models.AdData;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {
	private static GameAdBiz instance = null;
	private ArrayList<AdData> dataList = null;
	private Context context = null;
	private ImageDownloader downloader = null;
	private SharedPreferences spf = null;
	private GameAdBiz(Context context){
		this.context = context;
		spf = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	}
	
	/**
	 * Creates the instance on the first call only, so the context from that call is the one later
	 * used for preferences, downloads and PlaneBiz.
	 */
	public static GameAdBiz getInstance(Context context){
		if(instance == null)
			instance = new GameAdBiz(context);
		return instance;
	}
	
	/**
	 * The raw string is stored before parsing, so a failure while building AdData objects nulls
	 * the list but leaves the string cached. Each ad gets its array position as its first
	 * argument, so the third element becomes AdData(2, obj).
	 */
	public void loadNetData(JSONArray jsonArr){		
		try {		
			
			if(jsonArr != null && jsonArr.length() > 0){
				dataList = new ArrayList<AdData>();
				
				SharedPreferences.Editor editor = spf.edit();
				String arrStr = jsonArr.toString();
				editor.putString("init_ad", arrStr);
				editor.commit();
				
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					AdData data = new AdData(i, obj);
					dataList.add(data);
					
				}
				if(dataList.size() > 0)
					loadPic();
			}else{
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", "");
				editor.commit();
				dataList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList =null;
		}
	}
	
	public void loadNetData(){		
		try {	
			JSONArray jsonArr = new PlaneBiz(context).getAdList();
			if(jsonArr != null && jsonArr.length() > 0){
				dataList = new ArrayList<AdData>();
				
				SharedPreferences.Editor editor = spf.edit();
				String arrStr = jsonArr.toString();
				editor.putString("init_ad", arrStr);
				editor.commit();
				
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					AdData data = new AdData(i, obj);
					dataList.add(data);
					
				}
				if(dataList.size() > 0)
					loadPic();
			}else{
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", "");
				editor.commit();
				dataList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dataList =null;
		}
	}
	
	/**
	 * Makes a new ImageDownloader on each call and requests the image of every ad in the list.
	 */
	private void loadPic(){
		downloader = new ImageDownloader(context);
		
		for (AdData ad : dataList) {
			
			String image = ad.getImage();
			downloader.getPic(image);
		}
	}
	
	public ArrayList<AdData> getDataList(){
		
		return dataList;
	}
	/**
	 * An empty cached string, or text that fails to parse, gives a null list. A stored array with
	 * no elements leaves the current list as it was.
	 */
	public void getLocalData(){
		try {
			String arrStr = spf.getString("init_ad", "");
			
			if("".equals(arrStr)){
				dataList =null;
			}else{
				JSONArray jsonArr = new JSONArray(arrStr);
				if(jsonArr != null && jsonArr.length() > 0){
					dataList = new ArrayList<AdData>();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject obj = jsonArr.getJSONObject(i);
						AdData data = new AdData(i, obj);
						dataList.add(data);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			dataList =null;
		}
	}
	
	public void showInitAd() {
		try {
			long nowTime = System.currentTimeMillis();
			nowTime = nowTime / 1000;
			// Current time in seconds minus Global.regTime, compared below with payTime days in
			// seconds; a payTime of 2 needs 2*24*60*60 = 172800.
			long space = nowTime - Global.regTime;
			ArrayList<AdData> adList = null;
			GameAdBiz biz = GameAdBiz.getInstance(Global.gameContext);
			ArrayList<AdData> dataAdList = biz.getDataList();
			if(dataAdList != null && dataAdList.size() > 0 ){
				adList = new ArrayList<AdData>();
				for(AdData adData : dataAdList){
					// Pay rules: a negative pay keeps the ad only when Global.totalPrice is 0 or
					// less, zero keeps it always, and a positive pay needs totalPrice at least
					// that amount (pay 30 passes with 50, fails with 20). Space equal to the
					// threshold passes here.
					if(space < adData.getPayTime() * 24 * 60 * 60)
						continue;
					if(adData.getPay() < 0){
						if(Global.totalPrice <= 0){
							adList.add(adData);
						}else{
							continue;
						}
					}else if(adData.getPay() == 0){
						adList.add(adData);
					} else{
						if(Global.totalPrice >= adData.getPay()){
							adList.add(adData);
						}else {
							continue;
						}
					}
				}
				if(adList != null && adList.size() > 0){
					for (int i = 0; i < adList.size(); i++) {
						adList.get(i).setIndex(i);
					}
					
				}else{
					return;
				}
				new GameAdNewDialog(Global.gameContext, adList).show();
			}else{
				getInstance(Global.gameContext).getLocalData();
				dataAdList = getInstance(Global.gameContext).getDataList();
				if(dataAdList != null && dataAdList.size() > 0 ){
					adList = new ArrayList<AdData>();
					for(AdData adData : dataAdList){
						
						// In this branch the test is strict, so space equal to the threshold
						// excludes the ad.
						if(space > (adData.getPayTime() * 24 * 60 * 60)){
							if(adData.getPay() < 0){
								if(Global.totalPrice <= 0){
									adList.add(adData);
								}else{
									continue;
								}
							}else if(adData.getPay() == 0){
								adList.add(adData);
							} else{
								if(Global.totalPrice >= adData.getPay()){
									adList.add(adData);
								}else {
									continue;
								}
							}
						}
						
					}
					
				}else{
					/**
					 * 如果没有广告则走老的流程
					 */
					SdkAPI.showInitAdByPositionT(0);
				}
				// After the cache fallback adList is still null, so the method returns without
				// opening a dialog.
				if(adList != null && adList.size() > 0){
					for (int i = 0; i < adList.size(); i++) {
						adList.get(i).setIndex(i);
					}
				}else{
					return;
				}
				new GameAdNewDialog(Global.gameContext, adList).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ads answered false in isShowAd, held here until checkData has finished and then removed in
	 * one batch.
	 */
	private ArrayList<AdData> tmp = new ArrayList<AdData>();
	private boolean isCheckEnd = false;
	/**
	 * Sends "IsCanDoCharge" to Unity as "validate|id|isShowAd" for each type-6 ad whose validate
	 * is not empty. isCheckEnd becomes true once all of them have been sent.
	 */
	public void checkData(){
		try {
			if(dataList == null || dataList.size() == 0){
				getLocalData();
			}
			if(dataList != null && dataList.size() > 0){
				isCheckEnd = false;
				int size = dataList.size();
				for (int i=0;i<size;i++) {
					AdData adData = dataList.get(i);
					if(adData.getType() == 6 ){
						
						if(!"".equals(adData.getValidate())){
							String validate = adData.getValidate()+"|"+adData.getId()+"|"+"isShowAd";
							SingleAPI.sendMessageToUnity("IsCanDoCharge", validate);
						}
					}
				}
				isCheckEnd = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True answers are ignored. For false, the first ad whose id equals index is queued, and once
	 * isCheckEnd is set the queue is removed from the list and the rest is written back to
	 * "init_ad". Replies that arrive before checkData finishes stay queued until a later call.
	 */
	public synchronized void isShowAd(int index, boolean isShowAd) {
		if(isShowAd)
			return;
		if(dataList == null || dataList.size() == 0   ){
			getLocalData();
		}
		if(dataList != null && dataList.size() > 0){
			for(AdData adData : dataList){
				
				if(adData.getId() == index){
					tmp.add(adData);
					break;
				}else{
					continue;
				}
			}
			if(isCheckEnd && tmp !=null && tmp.size()>0){
				dataList.removeAll(tmp);
				tmp.clear();
				AdData adData = new AdData();
				String arr = adData.adToJson(dataList);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("init_ad", arr);
				editor.commit();
			}
				
		}
		
	}
	
}
