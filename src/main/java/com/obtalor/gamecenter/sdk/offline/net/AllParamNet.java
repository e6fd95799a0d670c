/*
 * Posts a token plus two counters computed on the device, the number of calls on the current day
 * and a bucket for days since registration, and returns the raw reply text or an empty string on
 * failure. Both counters derive dates from Global.curTime and Global.regTime as seconds, which
 * AccountNet fills when it parses an account reply, and format them in the device's default time
 * zone.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.config.URLConfig;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class AllParamNet extends BaseNet {
	
	/**
	 * The day-level pattern is used both to compare calendar days and to drop the time of day
	 * before subtracting.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public AllParamNet(Context context) {
		super(context);
	}

	public String getAllParam(String token) {
		String res = "";
		try {
			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("day_count", String.valueOf(getDayCount())));
			params.add(new BasicNameValuePair("reg_count", String.valueOf(getRegCount())));
			res = HttpClientUtil.postString(URLConfig.URL_GET_ALL_PARAM, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	//当天登录次数
	private int getDayCount(){
		// Each call counts as one more login today: if the stored day matches the current day the
		// stored count is incremented, otherwise the count restarts at 1 and the new day is
		// stored. Example: a stored count of 2 for the current day returns and stores 3.
		int dayCount = 1;
		boolean isTodayLogin = false;
		SharedPreferences spf = mContext.getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
		String curTime = format.format(new Date(Global.curTime * 1000L));
		String loginTime = spf.getString("login_time", "");
		
		if("".equals(loginTime)){
			isTodayLogin = false;
		}else if(curTime.equals(loginTime)){
			isTodayLogin = true;
		}else{
			isTodayLogin = false;
		}
		
		SharedPreferences.Editor edit = spf.edit();
		
		if(isTodayLogin){
			dayCount = spf.getInt("day_count", 0)+1;
			edit.putInt("day_count", dayCount);
		}else{
			edit.putInt("day_count", 1);
			edit.putString("login_time", curTime);
		}
		
		// commit writes synchronously, so the next call already sees the new count.
		edit.commit();
		
		return dayCount;
	}
	
	//注册至今的天数分档
	private int getRegCount(){
		String beginDateStr = format.format(new Date(Global.regTime * 1000L));
		String endDateStr = format.format(new Date(Global.curTime * 1000L));
		
		long day = 0;
		try {
			// Example: registration 10 calendar days before the current day gives day 10 and
			// bucket 5; a parse failure leaves day at 0 and gives bucket 0.
			day=(format.parse(endDateStr).getTime()-format.parse(beginDateStr).getTime())/ (24 * 60 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(day <= 0){
			//已有角色-1
			return 0;
		}
		
		if(day == 1){
			//1-7-1
			return 1;
		}else if(day == 2){
			//1-7-2
			return 2;
		}else if(day == 3){
			//1-7-3
			return 3;
		}
		
		if(day>3 && day <= 7){
			//1-7-4
			return 4;
		}else{
			//1-7-5
			return 5;
		}
	}

}
