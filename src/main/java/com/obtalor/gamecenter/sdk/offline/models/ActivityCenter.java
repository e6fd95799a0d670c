/*
 * Filled once in the constructor and never changed afterwards; there are no setters.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * One entry of the activity center: type 0 opens the activity page with this id, type 1 shares
 * (samll_type 0 shares with isShareFriend false, any other value with true). Absent keys keep 0 or "".
 */
public class ActivityCenter {
	/**
	 * id is read as text, so a numeric id in the JSON comes back as its decimal string, e.g. 12
	 * becomes "12".
	 */
	private String id;
	private int type;
	private int samll_type;
	private String imageUrl;
	private String content;
	private String shareUrl;
	private String reward;

	public ActivityCenter(JSONObject json) {
		id = json.optString("id", "");
		type = json.optInt("type");
		// The field and its getter keep the spelling samll_type, matching the JSON key; renaming
		// the key string makes the value read as 0.
		samll_type = json.optInt("samll_type");
		imageUrl = json.optString("imageUrl", "");
		content = json.optString("content", "");
		shareUrl = json.optString("shareUrl", "");
		reward = json.optString("reward", "");
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getSamll_type() {
		return samll_type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getContent() {
		return content;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getReward() {
		return reward;
	}
}
