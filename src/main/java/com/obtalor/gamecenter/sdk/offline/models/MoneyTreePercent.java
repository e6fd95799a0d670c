/*
 * Pairs a reward type with a percentage held in pencent; type is meant to hold one of the TYPE_
 * constants 1 to 6, though the setter accepts any int.
 */
package com.obtalor.gamecenter.sdk.offline.models;

public class MoneyTreePercent {

	public static final int TYPE_DIAMONDS=1;
	public static final int TYPE_GOLD=2;
	public static final int TYPE_ROLE=3;
	public static final int TYPE_MOUNT=4;
	public static final int TYPE_PET=5;
	public static final int TYPE_PROP=6;
	private int pencent;
	private int type;

	public int getPencent() {
		return pencent;
	}

	public void setPencent(int pencent) {
		this.pencent = pencent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
