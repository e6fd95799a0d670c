/*
 * Wraps one JSON object in read-only fields that are filled once by the constructor and never
 * changed afterwards.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * The check-in activity state from the sign-in reply's data: count days signed of total, the
 * activity version, its url and the time text. Absent keys keep 0 or "".
 */
public class SignData {
	private int count;
	private int total;
	private int version;
	private String url;
	private String timeTitle;

	public SignData(JSONObject json) {
		// optInt yields 0 when a key is missing or not a number, so a count of 0 of a total of 0
		// means there was no data.
		count = json.optInt("count");
		total = json.optInt("total");
		version = json.optInt("version");
		url = json.optString("url", "");
		timeTitle = json.optString("timeTitle", "");
	}

	public int getCount() {
		return count;
	}

	public int getTotal() {
		return total;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getTimeTitle() {
		return timeTitle;
	}
}
