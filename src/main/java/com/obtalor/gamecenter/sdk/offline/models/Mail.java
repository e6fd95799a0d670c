/*
 * Public-field model of one mail, built empty or from JSON and written back as a JSON array by
 * toJson. Both directions use the same seven keys, so the fields of a cached list come back
 * unchanged after a write and a re-read.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One mail: title and content are HTML, type picks what opening it does with value (a reward, a
 * URL, a package...). isRead and isReward are 0/1 flags kept in the local cache.
 */
public class Mail {
	public int id;
	public String title = "";
	public String content = "";
	public int type;
	public String value = "";
	public int isRead = 0; // 0 未读，1 已读
	public int isReward = 0; // 0 未领取，1 已领取

	public Mail() {
	}

	/**
	 * Absent keys keep their defaults. A parse error is logged, and the fields after it stay
	 * unset.
	 */
	public Mail(JSONObject json) {
		try {
			// has is checked first because getInt and getString throw on a missing key.
			if (json.has("id")) {
				this.id = json.getInt("id");
			}
			if (json.has("title")) {
				this.title = json.getString("title");
			}
			if (json.has("content")) {
				this.content = json.getString("content");
			}
			if (json.has("type")) {
				this.type = json.getInt("type");
			}
			if (json.has("value")) {
				this.value = json.getString("value");
			}
			if (json.has("isRead")) {
				this.isRead = json.getInt("isRead");
			}
			if (json.has("isReward")) {
				this.isReward = json.getInt("isReward");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the given list, not this mail, in the form the JSON constructor reads. "" on
	 * failure.
	 */
	public String toJson(ArrayList<Mail> mailList) {
		try {
			JSONArray arr = new JSONArray();
			// The list is read by index. An empty list gives "[]", and a null list or null element
			// throws inside the try and yields "".
			for (int i = 0; i < mailList.size(); i++) {
				Mail mail = mailList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", mail.id);
				obj.put("title", mail.title);
				obj.put("content", mail.content);
				obj.put("type", mail.type);
				obj.put("value", mail.value);
				obj.put("isRead", mail.isRead);
				obj.put("isReward", mail.isReward);
				arr.put(obj);
			}
			return arr.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
