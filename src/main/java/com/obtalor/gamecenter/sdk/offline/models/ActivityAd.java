/*
 * The constructor copies four keys from the JSON once, and the getters only return them; there are
 * no setters.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import android.content.Context;

import org.json.JSONObject;

/**
 * An in-game activity ad from the getRecharge list: site is the position it shows at, type 1 is a
 * daily reward, content is the reward or discount handed to the game.
 */
public class ActivityAd {
	private int id;
	private int site;
	private int type;
	private String content;

	/**
	 * The context is not used; the only caller passes null. Absent keys keep 0 or "".
	 */
	public ActivityAd(Context context, JSONObject json) {
		// A null json throws here, at the first optInt.
		id = json.optInt("id");
		site = json.optInt("site");
		type = json.optInt("type");
		content = json.optString("content", "");
	}

	public int getId() {
		return id;
	}

	public int getSite() {
		return site;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
