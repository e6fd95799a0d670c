package com.obtalor.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * The nearby-player reply (NearByPlayerBiz.getIPUser). Nothing in the SDK reads its fields, so
 * none are kept.
 */
public class NearByPlayer {

	public NearByPlayer(JSONObject json) {
	}
}
