/*
 * Pairs a token string with its expiration time; no unit or check is applied here.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class Token {
	public String value;
	public long expiredTime;
}
