/*
 * The constructor takes a JSON object and reads nothing from it, so every instance is alike.
 */
package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * An app as the server describes it (AppNet.getAppInfo). The SDK only holds apps; it reads none of
 * their fields, so none are kept.
 */
public class App {

	public App(JSONObject json) {
	}
}
