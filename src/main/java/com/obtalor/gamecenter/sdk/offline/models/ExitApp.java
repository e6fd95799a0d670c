/*
 * Filled from JSON in the constructor. index is not read from the JSON and stays 0 until setIndex
 * is called.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * A game recommended on the exit dialog: small 1 marks the featured one. market is
 * "marketPackage;appPackage". Absent keys keep 0 or "".
 */
public class ExitApp {
	private int index;
	private int small;
	private String image;
	private String market;

	public ExitApp(JSONObject json) {
		// Only small, image and market are read; any other key in the JSON is ignored.
		small = json.optInt("small");
		image = json.optString("image", "");
		market = json.optString("market", "");
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSmall() {
		return small;
	}

	public String getImage() {
		return image;
	}

	public String getMarket() {
		return market;
	}
}
