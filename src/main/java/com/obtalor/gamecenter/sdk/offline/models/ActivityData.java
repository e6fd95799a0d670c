/*
 * Mutable holder with setters only. Its single output is toJson, which reads the fields of the
 * object passed in, so the receiver itself can be any instance.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * The player values the game sets through SdkAPI.setPlayer*; toJson gives the activityList text
 * handed to the activity pages (and read back for totalPrice).
 */
public class ActivityData {
	private int score;
	private String data;
	private int dayCharge;
	private int totalPrice;
	private int level;
	private String dropCount;

	public void setScore(int score) {
		this.score = score;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDayCharge(int dayCharge) {
		this.dayCharge = dayCharge;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDropCount(String dropCount) {
		this.dropCount = dropCount;
	}

	/**
	 * Serializes the given data, not this object. Unset strings are left out; "" on failure.
	 */
	public String toJson(ActivityData activityData) {
		// The four int fields are always written, as 0 when never set; for example, calling only
		// setScore(5) gives score 5 and zeros for dayCharge, totalPrice and level. A null argument
		// throws inside the try and yields "".
		try {
			JSONObject json = new JSONObject();
			json.put("score", activityData.score);
			json.put("data", activityData.data);
			json.put("dayCharge", activityData.dayCharge);
			json.put("totalPrice", activityData.totalPrice);
			json.put("level", activityData.level);
			json.put("dropCount", activityData.dropCount);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
