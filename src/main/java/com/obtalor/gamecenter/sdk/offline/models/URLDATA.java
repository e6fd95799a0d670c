/*
 * A titled link: the JSON key name fills title and url fills url. Missing keys or a null object
 * leave the fields null.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

public class URLDATA {

	public String title;
	public String url;
	public URLDATA(){}
	
	public URLDATA(JSONObject json) {

		try {

			if (json.has("name")) {
				title = json.getString("name");
			}

			if (json.has("url")) {
				url = json.getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
