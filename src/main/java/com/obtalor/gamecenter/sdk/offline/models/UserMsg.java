/*
 * Models an inbox message read from JSON and keeps its read state in shared preferences.
 * saveUserMsg loads the stored JSON array, rebuilds each entry through the JSON constructor, flags
 * matching entries as read and writes the array back via toJson. Global.gameContext must be set
 * before saving.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMsg {
	public int id;
	public String content;
	public String time;
	public String reward;
	public String baomin;
	public int type;
	public int isRead = 0; // 0表示未读，1表示已读
	public int uuid = 0;

	public UserMsg() {
	}
	
	public UserMsg(JSONObject json) {
		try {
			if (json.has("id")) {
				this.id = json.getInt("id");
			}
			if (json.has("content")) {
				this.content = json.getString("content");
			}
			if (json.has("time")) {
				this.time = json.getString("time");
			}
			if (json.has("reward")) {
				this.reward = json.getString("reward");
			}
			if (json.has("type")) {
				this.type = json.getInt("type");
			}
			if (json.has("baomin")) {
				this.baomin = json.getString("baomin");
			}
			if (json.has("isRead")) {
				this.isRead = json.getInt("isRead");
			}
			if (json.has("uuid")) {
				this.uuid = json.getInt("uuid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores this and serialises only the list given. Null string fields are dropped from each
	 * object, and a null list yields an empty string.
	 */
	public String toJson(ArrayList<UserMsg> msgList){
        try {
            JSONArray arr = new JSONArray();
            for(int i=0;i<msgList.size();i++){
            	UserMsg msg = msgList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", msg.id);
                obj.put("content", msg.content);
                obj.put("time",  msg.time);
                obj.put("reward",  msg.reward);
                obj.put("type",  msg.type);
                obj.put("baomin",  msg.baomin);
                obj.put("isRead",  msg.isRead);
                obj.put("uuid",  msg.uuid);
                arr.put(obj);
            }
            return arr.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
	
	/**
	 * Marks every stored message whose id equals the argument as read, duplicates included. An id
	 * with no match leaves the entries unchanged but still rewrites the store.
	 */
	public void saveUserMsg(int id){
		SharedPreferences sharedPf = Global.gameContext.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE);
		String json = sharedPf.getString("user_msg", "");
		ArrayList<UserMsg> msgList = new ArrayList<UserMsg>();
		if(!"".equals(json)){
			try {
				JSONArray arr = new JSONArray(json);
                for(int i=0;i<arr.length();i++){
                	JSONObject msgObj = arr.getJSONObject(i);
                	UserMsg localMsg = new UserMsg(msgObj);
                	if(localMsg.id == id){
                		localMsg.isRead = 1;
                	}
                	msgList.add(localMsg);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With nothing stored, the list is empty and "[]" is saved.
		String jsonNew = this.toJson(msgList);
		if (sharedPf != null) {
			SharedPreferences.Editor spe = sharedPf.edit();
			spe.putString("user_msg", jsonNew);
			// commit writes synchronously on the calling thread.
			spe.commit();
		}
	}
}
