/*
 * Carries one ad parsed from JSON, plus its list position. The JSON constructor and adToJson use
 * the same six keys, so a list written by adToJson can be parsed back entry by entry. index is not
 * among those keys and must be supplied again by position.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A start-up ad. It shows payTime days after registration, to players whose total charge fits pay
 * (below 0: none yet, 0: anyone, above 0: at least pay). Type 6 is a pay point checked through
 * validate.
 */
public class AdData {
	private int index;
	private int id;
	private int type;
	/**
	 * The string fields start as "" so the no-argument constructor never leaves them null.
	 */
	private String image = "";
	private int pay;
	private int payTime;
	private String validate = "";

	public AdData() {
	}

	/**
	 * index is the position in the list. Absent keys keep 0 or "".
	 */
	public AdData(int index, JSONObject json) {
		this.index = index;
		id = json.optInt("id");
		type = json.optInt("type");
		image = json.optString("image", "");
		pay = json.optInt("pay");
		payTime = json.optInt("payTime");
		validate = json.optString("validate", "");
	}

	/**
	 * Serializes the given list, under the keys the constructor reads; "" on failure.
	 */
	public String adToJson(ArrayList<AdData> list) {
		// An empty list gives "[]"; a null list throws inside the try and yields "".
		try {
			JSONArray arr = new JSONArray();
			for (AdData ad : list) {
				JSONObject obj = new JSONObject();
				obj.put("id", ad.id);
				obj.put("type", ad.type);
				obj.put("image", ad.image);
				obj.put("pay", ad.pay);
				obj.put("payTime", ad.payTime);
				obj.put("validate", ad.validate);
				arr.put(obj);
			}
			return arr.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public int getPay() {
		return pay;
	}

	public int getPayTime() {
		return payTime;
	}

	public String getValidate() {
		return validate;
	}
}
